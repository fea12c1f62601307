// Stand-in for the ad SDK's AppLogger: writes to logcat.
package com.daltalix.ui.util;

import android.util.Log;

public class AppLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
