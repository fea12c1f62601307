// Stand-in for the ad SDK's DeviceInfoUtil: the points, kept locally in SharedPreferences "daltalix".
package com.daltalix.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoUtil {
	private static DeviceInfoUtil instance = new DeviceInfoUtil();

	public static DeviceInfoUtil getInstance(Context context) {
		return instance;
	}

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("daltalix", Context.MODE_PRIVATE);
	}

	public int getPoints(Context context) {
		return prefs(context).getInt("points", 0);
	}

	public String getPointsName(Context context) {
		return "积分";
	}
}
