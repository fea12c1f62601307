/*
 * Serializable pair of a string mem and a long time; nothing here fixes the unit or clock of time
 * or links it to mem.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;

public class Memory extends BaseBean implements Serializable {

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
