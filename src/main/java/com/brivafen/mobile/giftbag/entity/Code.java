/*
 * Mutable, non-Serializable result holder with an integer status, a string code and an integer
 * error code msg, each with a getter and setter.
 */
package com.brivafen.mobile.giftbag.entity;

public class Code {
	private int status;
	private String code;
	/** 来自 "message" 的整数错误码 */
	private int msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}
}
