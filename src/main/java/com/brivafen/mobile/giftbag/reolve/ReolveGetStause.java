/*
 * Reads the integer status field from a JSON response.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析礼包状态
 *
 */
public class ReolveGetStause {
    /** 日志 */
    Logger logger = Logger.qLog();

    public int reolve(String jsonStr) {
        JSONObject jsonObject;
        // -100 is returned when the text is not JSON or has no integer status.
        int status = -100;
        try {
            jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getInt("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
