/*
 * Deserializes a JSON string into a Detail<SignInfo> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.SignInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析用户签到列表
 *
 */
public class ReolveSignInfo {

    protected Gson gson = new Gson();

    public Detail<SignInfo> reolve(String jsonStr) {
        Detail<SignInfo> detail = null;
        try {
            // The captured type lets Gson build SignInfo objects. Malformed input makes the method
            // return null.
            Type type = new TypeToken<Detail<SignInfo>>() {
            }.getType();
            detail = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
