/*
 * Deserializes a JSON string into a Detail<User> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析用户信息
 *
 */
public class ReolveUserInfo {

    protected Gson gson = new Gson();

    public Detail<User> reolve(String jsonStr) {
        Detail<User> detail = null;
        try {
            // The captured type lets Gson build User objects. Malformed input makes the method
            // return null.
            Type type = new TypeToken<Detail<User>>() {
            }.getType();
            detail = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
