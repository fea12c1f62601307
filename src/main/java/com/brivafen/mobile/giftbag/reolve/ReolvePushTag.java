/*
 * Deserializes a JSON string into a Detail<PushTag> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.PushTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析推送Tag列表
 *
 */
public class ReolvePushTag {

    protected Gson gson = new Gson();

    public Detail<PushTag> reolve(String jsonStr) {
        Detail<PushTag> detail = null;
        try {
            Type type = new TypeToken<Detail<PushTag>>() {
            }.getType();
            // The captured type lets Gson build PushTag objects. Malformed input makes the method
            // return null.
            detail = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
