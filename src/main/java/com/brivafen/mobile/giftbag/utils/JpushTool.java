/*
 * Stateless helpers: a connectivity check delegated to HttpClientConn and a short-duration toast.
 */
package com.brivafen.mobile.giftbag.utils;

import android.content.Context;
import android.widget.Toast;

import com.brivafen.mobile.libs.net.HttpClientConn;

/**
 * 极光推送设置时用到的网络判断和提示
 */
public class JpushTool {

	public static boolean isConnected(Context context) {
		return HttpClientConn.isConnect(context);
	}

	public static void showToast(String toast, Context context) {
		// Toasts must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
