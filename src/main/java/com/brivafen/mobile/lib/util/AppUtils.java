/*
 * Formats timestamps as "yyyy-MM-dd HH:mm" in the default time zone and reads the MAC address
 * through PhoneUtils.
 */
package com.brivafen.mobile.lib.util;

import android.content.Context;

import com.brivafen.mobile.libs.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

	/** 秒级时间戳 */
	public static String formatDate(String seconds) {
		// Seconds times 1000 gives milliseconds; non-numeric text throws NumberFormatException.
		return formatDate(new Date(Long.parseLong(seconds) * 1000L));
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public static String getMacAddress(Context context) {
		return PhoneUtils.getMac(context);
	}
}
