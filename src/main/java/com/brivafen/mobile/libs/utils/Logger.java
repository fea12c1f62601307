/*
 * Singleton reached through qLog that logs info and error lines under the tag "giftbag"; i accepts
 * any object via String.valueOf.
 */
package com.brivafen.mobile.libs.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "giftbag";
	private static Logger logger = new Logger();

	public static Logger qLog() {
		return logger;
	}

	public void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
