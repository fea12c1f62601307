/*
 * Pairs one Gamebar in forum with a list of Tipsbar entries in thread; both stay null when the
 * JSON lacks them, so callers should check before iterating.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.List;

public class Threads extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private Gamebar forum;
	
	private List<Tipsbar> thread;

	public Gamebar getForum() {
		return forum;
	}

	public void setForum(Gamebar forum) {
		this.forum = forum;
	}

	public List<Tipsbar> getThread() {
		return thread;
	}

	public void setThread(List<Tipsbar> thread) {
		this.thread = thread;
	}
	
}
