// Stand-in for the WeChat SDK's WXMediaMessage: a shared message with title, description and thumbnail.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject mediaObject) {
	}

	/**
	 * Does nothing here, where WeChat's SDK stores the thumbnail as compressed bytes in the
	 * message.
	 */
	public void setThumbImage(Bitmap thumb) {
	}
}
