/*
 * Read-only notice with title, content and pubdate; Serializable, so it fits into an Intent extra.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

/** pubdate 为秒 */
public class MsgNotification implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private long pubdate;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getPubdate() {
		return pubdate;
	}
}
