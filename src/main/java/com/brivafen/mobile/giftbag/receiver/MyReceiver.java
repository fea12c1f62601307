/*
 * Handles JPush broadcasts by action. Registration ids, custom messages and rich-push callbacks
 * are only logged, and a received notification sets the "newinfo" preference to "1". An opened
 * notification is reported back to JPush and then opens a screen. reolveJson parses the extra JSON
 * into a gid and stores its "flag" in the static mFlag, which onReceive then reads to choose
 * between the wish detail and gift detail screens, so the parse must happen before mFlag is read.
 */
package com.brivafen.mobile.giftbag.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.brivafen.mobile.giftbag.activity.WelcomeActivity;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push推送接受器
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private static final String GAME = "game";
	private static final String WISHING = "wishing";

	/** 日志 */
	Logger logger = Logger.qLog();

	/**
	 * Shared by all receiver instances, this holds the flag of the most recently parsed opened
	 * notification and defaults to GAME.
	 */
	private static String mFlag = GAME;

	@Override
	public void onReceive(Context context, Intent intent) {
		// printBundle iterates over the extras directly, so this log line needs a non-null bundle.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver]接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver]接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver]接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver]接收到推送下来的通知的ID: " + notifactionId);
			// 设置是否有新消息提示
			PreferencesUtils.setPreferences(context, "newinfo", "1");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 上报通知被打开
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// 打开自定义的Activity
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String gid = reolveJson(json);
			// optString gives "" for a missing gid, and absent or unparsable extra JSON gives null. In
			// either case nothing is opened.
			if ("".equals(gid) || gid == null) {
				return;
			}
			Intent gIntent;
			if (PhoneUtils.isRunning(context, context.getPackageName())) {
				// A WISHING flag sends the id as an int extra "vid", so gid must be numeric here;
				// a gid such as "abc" makes parseInt throw.
				if (mFlag.equals(WISHING)) {
					gIntent = new Intent(context,VowDetailActivity.class);
					gIntent.putExtra("vid", Integer.parseInt(gid));
				} else {
					gIntent = new Intent(context,GiftDetailActivity.class);
					gIntent.putExtra("gid",gid+"");
				}
				
				logger.e("后台运行");
			} else {
				// 重新启动
				gIntent = new Intent(context, WelcomeActivity.class);
				// When the app has to restart, the welcome screen receives both the flag and the
				// gid instead of a detail screen being opened directly.
				gIntent.putExtra("flag", mFlag);
				gIntent.putExtra("gid",gid+"");
				logger.e("重新启动");
			}
			// NEW_TASK is required because the activity is started from a receiver's context
			// rather than from an activity.
			gIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			logger.e("gid:" + gid);
			context.startActivity(gIntent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到 RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * mFlag is reset to GAME before anything else, so a push without a flag never inherits the
	 * flag of an earlier push. For example, {"gid":"9","flag":"wishing"} returns "9" and sets
	 * mFlag to WISHING, and {"gid":"9"} returns "9" with mFlag left as GAME.
	 */
	private String reolveJson(String mJson) {
		JSONObject jsonObject;
		String gid = null;
		// 未带flag的推送按游戏处理
		mFlag = GAME;
		if (mJson == null) {
			return null;
		}
		try {
			jsonObject = new JSONObject(mJson);
			gid = jsonObject.optString("gid");
			if (jsonObject.has("flag")) {
				mFlag = jsonObject.optString("flag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gid;

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int, so it is read with getInt, and every other
			// key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
