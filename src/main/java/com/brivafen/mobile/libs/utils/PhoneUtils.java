/*
 * Stateless helpers over system services and plain string formatting; nothing is kept between
 * calls.
 */
package com.brivafen.mobile.libs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneUtils {

	/** 秒级时间戳转日期 */
	public static String getStrTime(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(seconds) * 1000L));
	}

	/** 复制到剪切板 */
	@SuppressWarnings("deprecation")
	public static void copy(String text, Context context) {
		((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	/** 应用是否有任务在运行 */
	public static boolean isRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running tasks are checked, matched by the package of each task's base
		// activity.
		for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(100)) {
			if (packageName.equals(info.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** 秒数转为 X天X小时X分X秒 */
	public static String formatDuring(long seconds) {
		long days = seconds / 86400;
		// Example: 90061 seconds gives 1天, then 3661 / 3600 = 1小时, 61 / 60 = 1分 and 1秒; the day
		// part is left out when zero, hours always appear.
		return (days > 0 ? days + "天" : "") + seconds % 86400 / 3600 + "小时"
				+ seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
	}

	/** 秒数转为 X天X小时 */
	public static String formatDuringDay(long seconds) {
		// Unlike formatDuring, zero days still prints "0天", and minutes and seconds are dropped.
		return seconds / 86400 + "天" + seconds % 86400 / 3600 + "小时";
	}

	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits; null input throws.
		return mobile.matches("^1[3-9]\\d{9}$");
	}
}
