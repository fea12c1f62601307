/*
 * Parses a JSON string into an MList of Attention with Gson; any exception is printed and null is
 * returned, so callers must check for null.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Attention;
import com.brivafen.mobile.giftbag.entity.MList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析关注列表
 *
 */
public class ReolveAttentionList {

	protected Gson gson = new Gson();

	public MList<Attention> reolve(String jsonStr) {
		MList<Attention> list = null;
		try {
			// The anonymous TypeToken subclass keeps the generic argument, which a plain class
			// literal would lose.
			Type type = new TypeToken<MList<Attention>>() {
			}.getType();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
