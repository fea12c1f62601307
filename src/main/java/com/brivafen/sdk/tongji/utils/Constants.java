/*
 * Static holders for an access token key and an app id, each set through its own setter.
 */
package com.brivafen.sdk.tongji.utils;

public class Constants {
	private static String access_token_key;
	private static String appid;

	public static void setAccess_token_key(String key) {
		access_token_key = key;
	}

	public static void setAppid(String id) {
		appid = id;
	}
}
