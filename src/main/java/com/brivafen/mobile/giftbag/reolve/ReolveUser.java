/*
 * Builds a User from the status, sid and msg fields of a JSON response.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户
 *
 */
public class ReolveUser {

    /** 日志 */
    Logger logger = Logger.qLog();

    public User reolve(String jsonStr) {
        JSONObject jsonObject;
        User user = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            // The User is created before status is read, so a missing status returns a User with
            // default fields, while text that is not JSON returns null. An absent sid or msg
            // becomes "".
            user = new User();
            user.setStatus(jsonObject.getInt("status"));
            user.setSid(jsonObject.optString("sid"));
            logger.e("sid:" + user.getSid());
            user.setMsg(jsonObject.optString("msg"));
            logger.e("msg:" + user.getMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
}
