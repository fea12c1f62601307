/*
 * Deserializes a JSON string into a Data<Gift, Gift> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Data;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析保存信息
 *
 */
public class ReolveSave {

    /** 日志 */
    Logger logger = Logger.qLog();
    protected Gson gson = new Gson();

    public Data<Gift, Gift> reolve(String jsonStr) {
        Data<Gift, Gift> data = null;
        try {
            Type type = new TypeToken<Data<Gift, Gift>>() {
            }.getType();
            // The TypeToken keeps both Gift type arguments at runtime. Any parsing exception is
            // printed, and the method then returns null.
            data = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
