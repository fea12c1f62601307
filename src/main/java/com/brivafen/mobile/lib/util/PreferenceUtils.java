/*
 * Reads string settings, sending the login sid to App and every other key to PreferencesUtils.
 */
package com.brivafen.mobile.lib.util;

import android.content.Context;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

public class PreferenceUtils {

	/** 登录的sid保存在App的用户中 */
	public static String getString(Context context, String key) {
		// Any key other than "sid" comes from default shared preferences, null when absent.
		return "sid".equals(key) ? App.getInstance().getSid() : PreferencesUtils.getPreferences(context, key);
	}
}
