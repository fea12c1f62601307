/*
 * Wraps the default SharedPreferences for string and int values; reads return null or 0 when a key
 * is missing.
 */
package com.brivafen.mobile.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPreferences(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void setPreferences(Context context, String key, String value) {
		// commit writes synchronously, so a call waits until the value is stored.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getIntPreferences(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void setIntPreferences(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}
}
