/*
 * Builds a Version from a response's status and its data object's url, ver, iv and is_forced
 * fields.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.Version;
import com.brivafen.mobile.libs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析版本 更新信息
 *
 */
public class ReolveVersion {
	/** 日志 */
	Logger logger = Logger.qLog();

	public Version reolve(String jsonStr) {
		JSONObject jsonObject;
		Version version = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			// The Version exists before status and data are read, so a missing status or data
			// object returns it only partly filled. Absent url or ver become "", and absent iv or
			// is_forced become 0.
			version = new Version();
			version.setStatus(jsonObject.getInt("status"));
			JSONObject data = jsonObject.getJSONObject("data");
			version.setDown_url(data.optString("url"));
			version.setVersionName(data.optString("ver"));
			version.setVersionCode(data.optInt("iv"));
			version.setIs_forced(data.optInt("is_forced"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return version;
	}

}
