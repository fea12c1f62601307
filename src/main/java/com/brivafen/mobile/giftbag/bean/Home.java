/*
 * Groups three parts of a home-screen payload: pinned Gift entries in top, Gamebar entries in bbs,
 * and gift as a ComList of Gift. Each part is reachable both as a public field and through its
 * accessors, and stays null when its key is missing.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.List;

public class  Home implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Gift> top;//置顶的送码礼包
	public List<Gamebar> bbs;
	public ComList<Gift> gift;
	public List<Gift> getTop() {
		return top;
	}
	public void setTop(List<Gift> top) {
		this.top = top;
	}
	public List<Gamebar> getBbs() {
		return bbs;
	}
	public void setBbs(List<Gamebar> bbs) {
		this.bbs = bbs;
	}
	public ComList<Gift> getGift() {
		return gift;
	}
	public void setGift(ComList<Gift> gift) {
		this.gift = gift;
	}
	
}
