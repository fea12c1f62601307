/*
 * Wish message row; MsgListFragment passes w_id as the int extra "vid" when it opens
 * VowDetailActivity.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;

/** w_id 为愿望池id */
public class VowMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int w_id;
	private String title;
	private String game_pic;

	public int getW_id() {
		return w_id;
	}

	public String getTitle() {
		return title;
	}

	public String getGame_pic() {
		return game_pic;
	}
}
