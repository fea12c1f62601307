/*
 * Deserializes a JSON string into a Detail<Vow> with Gson.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.Vow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解析愿望详情
 *
 */
public class ReolveVowDetail {

	protected Gson gson = new Gson();

	public Detail<Vow> reolve(String jsonStr) {
		Detail<Vow> detail = null;
		try {
			// The captured type lets Gson build Vow objects. Any exception leaves the result null.
			Type type = new TypeToken<Detail<Vow>>() {
			}.getType();
			detail = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
}
