/*
 * Reads a JSON string into an MList of Gift with Gson; parsing failures are printed and leave the
 * result null.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析礼包消息
 *
 */
public class ReolveMessage {

	protected Gson gson = new Gson();

	public MList<Gift> reolve(String jsonStr) {
		MList<Gift> list = null;
		try {
			// The TypeToken carries MList<Gift> at runtime so each element is built as a Gift.
			Type type = new TypeToken<MList<Gift>>() {
			}.getType();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
