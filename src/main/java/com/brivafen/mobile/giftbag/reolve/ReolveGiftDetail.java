/*
 * Deserializes a JSON string into a Detail<Gift> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析礼包详情
 *
 */
public class ReolveGiftDetail {
    /** 日志 */
    Logger logger = Logger.qLog();

    protected Gson gson = new Gson();

    public Detail<Gift> reolve(String jsonStr) {
        Detail<Gift> detail = null;
        try {
            // The TypeToken subclass keeps the Gift type argument at runtime for Gson. Malformed
            // JSON makes the method return null, and empty input also yields null.
            Type type = new TypeToken<Detail<Gift>>() {
            }.getType();
            detail = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
