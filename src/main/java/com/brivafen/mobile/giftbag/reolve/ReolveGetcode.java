/*
 * Builds a Code from the status, code and message fields of a JSON response.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Code;
import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析验证码
 *
 */
public class ReolveGetcode {
    /** 日志 */
    Logger logger = Logger.qLog();

    public Code reolve(String jsonStr) {
        JSONObject jsonObject;
        Code code = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            // The Code is created before status is read, so a missing status still returns a Code
            // with default fields, while text that is not JSON returns null. An absent code
            // becomes "" and an absent message becomes 0.
            code = new Code();
            code.setStatus(jsonObject.getInt("status"));
            code.setCode((jsonObject.optString("code")));
            code.setMsg(jsonObject.optInt("message"));
            logger.i("code.getStatus():" + code.getStatus());
            logger.i("code.getMsg():" + code.getMsg());
            logger.i("code.getCode():" + code.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }
}
