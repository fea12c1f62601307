/*
 * One comment under a post, with the commenter's nick, the text and a time; Tipsbar holds a list
 * of these in postcomment.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

/** dateline 为秒 */
public class PostComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nick;
	private String comment;
	private long dateline;

	public String getNick() {
		return nick;
	}

	public String getComment() {
		return comment;
	}

	public long getDateline() {
		return dateline;
	}
}
