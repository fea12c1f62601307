/*
 * Singleton that writes debug lines under the tag "giftbag"; a null message prints as "null".
 */
package com.brivafen.mobile.lib.log;

import android.util.Log;

public class Logger {
	private static Logger logger = new Logger();

	public static Logger getInstance() {
		return logger;
	}

	public void debug(String msg) {
		Log.d("giftbag", String.valueOf(msg));
	}
}
