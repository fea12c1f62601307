/*
 * Serializable item shared by thread lists, reply floors and the user's own posts, so fields a
 * screen does not use stay null or zero there. TipsAdapter reads user_img, subject, nick, dateline
 * and replies to fill its rows.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 帖子、回复（楼层）与我的帖子列表项；dateline 为秒 */
public class Tipsbar implements Serializable {
	private static final long serialVersionUID = 1L;
	private int tid;
	private int pid;
	/**
	 * Settable after parsing, unlike most fields, which only have getters.
	 */
	private int position;
	private long dateline;
	private String subject;
	private String title;
	private String message;
	private String nick;
	private String user_img;
	private String share_url;
	/**
	 * Comments nested under this floor; null when the reply has no postcomment key.
	 */
	private ArrayList<PostComment> postcomment;
	private String icon;
	private String name;
	/**
	 * TipsAdapter prints this after the prefix "回复 ".
	 */
	private int replies;
	private String thread_url;
	/**
	 * Held as a String, unlike the integer tid and pid.
	 */
	private String gameid;

	public int getTid() {
		return tid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getSubject() {
		return subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getShare_url() {
		return share_url;
	}

	public ArrayList<PostComment> getPostcomment() {
		return postcomment;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getReplies() {
		return replies;
	}

	public String getThread_url() {
		return thread_url;
	}

	public String getGameid() {
		return gameid;
	}
}
