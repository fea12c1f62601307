/*
 * Logged-in user profile parsed from JSON, inheriting status and message. MsgListFragment sends
 * sid as the "sid" query parameter of its requests, and sends an empty string when no user is
 * current. Only sid, msg, u_nick and sex have setters; profile text, head, birthday, mobile,
 * integral and the two reward counters are read-only after parsing.
 */
package com.brivafen.mobile.giftbag.entity;

public class User extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String msg;
	private String u_nick;
	private String nick;
	private String signature;
	private String head;
	private String sex;
	private String birthday;
	private String mobile;
	private int integral;
	private int head_reward;
	private int mobile_reward;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getU_nick() {
		return u_nick;
	}

	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}

	public String getNick() {
		return nick;
	}

	public String getSignature() {
		return signature;
	}

	public String getHead() {
		return head;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public int getIntegral() {
		return integral;
	}

	public int getHead_reward() {
		return head_reward;
	}

	public int getMobile_reward() {
		return mobile_reward;
	}
}
