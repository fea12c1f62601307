/*
 * Single static check that defers network availability to HttpClientConn.
 */
package com.brivafen.mobile.lib.net;

import android.content.Context;

import com.brivafen.mobile.libs.net.HttpClientConn;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return HttpClientConn.isConnect(context);
	}
}
