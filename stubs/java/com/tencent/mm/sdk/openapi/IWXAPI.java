// Stand-in for the WeChat SDK's IWXAPI: accepts registration and share requests; no WeChat app is opened.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {

	public boolean registerApp(String appId) {
		return true;
	}

	/**
	 * Always true here, even with no WeChat installed, where WeChat's SDK returns false when the
	 * request cannot be sent.
	 */
	public boolean sendReq(SendMessageToWX.Req req) {
		return true;
	}
}
