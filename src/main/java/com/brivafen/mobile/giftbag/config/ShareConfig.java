/*
 * WeChat app id and secret as public static, non-final fields, so code may reassign them.
 */
package com.brivafen.mobile.giftbag.config;

public class ShareConfig {

	public static String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

}
