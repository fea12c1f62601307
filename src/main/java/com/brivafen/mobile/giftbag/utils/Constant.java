/*
 * Two mutable static strings holding the WeChat and QQ application IDs.
 */
package com.brivafen.mobile.giftbag.utils;

public class Constant {

	public static String FRIENDS_ID = "YOUR_WECHAT_APP_ID";
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	

}
