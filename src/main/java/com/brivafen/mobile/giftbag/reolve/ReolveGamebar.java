/*
 * Turns a JSON string into an MList of Gamebar through Gson and hands back null after printing the
 * error whenever parsing throws.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.bean.Gamebar;
import com.brivafen.mobile.giftbag.entity.MList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析我的游戏吧
 *
 */
public class ReolveGamebar {

	protected Gson gson = new Gson();

	public MList<Gamebar> reolve(String jsonStr) {
		MList<Gamebar> list = null;
		try {
			// Capturing the full generic type lets Gson build Gamebar elements, not untyped maps.
			Type type = new TypeToken<MList<Gamebar>>() {
			}.getType();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
