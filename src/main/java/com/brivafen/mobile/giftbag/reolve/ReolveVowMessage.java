/*
 * Converts a JSON string into an MList of VowMessage via Gson, returning null after printing the
 * trace if parsing fails.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.VowMessage;
import com.brivafen.mobile.giftbag.entity.MList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析许愿消息
 *
 */
public class ReolveVowMessage {

	protected Gson gson = new Gson();

	public MList<VowMessage> reolve(String jsonStr) {
		MList<VowMessage> list = null;
		try {
			// The generic type is captured here so Gson can create VowMessage elements.
			Type type = new TypeToken<MList<VowMessage>>() {
			}.getType();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
