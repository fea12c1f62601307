// Stand-in for the QQ SDK's Tencent: accepts a QQ share and tells its listener it completed; no QQ app is opened.
package com.tencent.tauth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	/**
	 * Does nothing here, where the QQ SDK hands the activity result on to the share listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
