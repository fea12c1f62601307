/*
 * Lazily caches the system AlarmManager in a static field, taken from the first context passed to
 * the private getter.
 */
package com.brivafen.mobile.giftbag.receiver;

import android.app.AlarmManager;
import android.content.Context;

/**
 * 闹钟提醒工具类
 * 
 */
public class AlarmUtil {

	private static AlarmManager mAlarmManager;
	
	
	private static AlarmManager getAlarmaInstance(Context appContext){
		if (mAlarmManager == null){
			mAlarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		}
		return mAlarmManager;
	}
}
