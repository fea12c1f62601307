/*
 * Game-bar message row carrying the sender's nick and avatar, the thread and post ids, subject,
 * message text and a dateline, plus the account it is stored under. Every field has a setter, so a
 * row can be built by hand as well as parsed.
 */
package com.brivafen.mobile.giftbag.bean;

/** 游戏吧消息；msg_id 来自 "id"，account 为所属账号，按账号存入数据库 */
public class MsgGamebar extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String msg_id;
	private String nick;
	private String user_img;
	private int tid;
	private String subject;
	private long dateline;
	private String message;
	private int pid;
	/**
	 * Write-only here: it has a setter but no getter in this class.
	 */
	private String account;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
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

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
