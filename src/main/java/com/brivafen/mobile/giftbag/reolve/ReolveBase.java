/*
 * Deserializes a JSON string into a BaseBean with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 基本解析类
 *
 */
public class ReolveBase {

    protected Gson gson = new Gson();

    /**
     * 解析为BaseBean
     *
     * @param jsonStr
     * @return BaseBean
     */
    public BaseBean reolve(String jsonStr) {
        // This stays null when Gson throws on malformed JSON, and Gson also returns null for empty
        // input.
        BaseBean baseBean = null;
        try {
            Type type = new TypeToken<BaseBean>() {
            }.getType();
            baseBean = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseBean;
    }
}
