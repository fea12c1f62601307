package com.brivafen.mobile.lib.util;

import android.util.Log;

/**
 * Singleton that logs info, debug and error lines under one tag; null messages print as "null".
 */
public class Logger {
	private static final String TAG = "giftbag";
	private static Logger logger = new Logger();

	public static Logger getInstance() {
		return logger;
	}

	public void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
