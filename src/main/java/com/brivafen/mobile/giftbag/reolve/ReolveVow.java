/*
 * Builds an MList of Vow from JSON through Gson, yielding null when any exception is thrown during
 * parsing.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Vow;
import com.brivafen.mobile.giftbag.entity.MList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析愿望列表
 *
 */
public class ReolveVow {

	protected Gson gson = new Gson();

	public MList<Vow> reolve(String jsonStr) {
		MList<Vow> list = null;
		try {
			// An anonymous TypeToken subclass is needed because generic arguments are erased
			// otherwise.
			Type type = new TypeToken<MList<Vow>>() {
			}.getType();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
