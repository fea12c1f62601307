/*
 * Extracts data.key from a status response, returning it only when status is 1.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析key值
 *
 */
public class ReolveGetKey {
    /** 日志 */
    Logger logger = Logger.qLog();

    public String reolve(String jsonStr) {
        JSONObject jsonObject;
        // Null is returned for any other status, and also when status, data or key is missing or
        // the text is not JSON, because getInt, getJSONObject and getString throw JSONException.
        String key = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                key = data.getString("key");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }
}
