/*
 * Pairs a string value with a long time value; neither setter checks its input, and time stays 0
 * until it is set.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

public class Memory extends BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String mem;
	private long time;
	
	public String getMem() {
		return mem;
	}
	public void setMem(String mem) {
		this.mem = mem;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
}
