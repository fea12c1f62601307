// Stand-in for the ad SDK's CommonUtil: the ad server's address and the SDK's toast.
package com.daltalix.ui.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {

	public static String getBaseUrl() {
		return "http://ads.example/";
	}

	public static String getApiPath() {
		return "api/";
	}

	public static String getMosaicPath() {
		return "api/mosaic";
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
