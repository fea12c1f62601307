/*
 * Deserializes a JSON string into a Common<Gift, Gift> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Common;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析首页
 *
 */
public class ReolveHome {
    /** 日志 */
    Logger logger = Logger.qLog();
    protected Gson gson = new Gson();

    public Common<Gift, Gift> reolve(String jsonStr) {
        Common<Gift, Gift> common = null;
        try {
            // Capturing both type arguments lets Gson create Gift objects in both generic slots.
            // Any exception while parsing is printed and leaves the method returning null.
            Type type = new TypeToken<Common<Gift, Gift>>() {
            }.getType();
            common = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return common;
    }

}
