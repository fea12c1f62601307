package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析礼包开放时间
 *
 */
public class ReolveIsopen {
    /** 日志 */
    Logger logger = Logger.qLog();

    /**
     * Maps a status response to an opening time: status 2 returns the begin_date string, and
     * status 1 returns "open".
     */
    public String reolve(String jsonStr) {
        JSONObject jsonObject;

        // Any other status, a missing field or text that is not JSON leaves this null, giving
        // three outcomes: a date, "open", or null.
        String time = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("status");
            if (status == 2) {
                time = jsonObject.getString("begin_date");
            } else if (status == 1) {
                time = "open";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }
}
