/*
 * Serializable pair of string-id sets with setters; as Sets they hold each id once, and either
 * stays null until assigned.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;
import java.util.Set;

/** g: 关注的游戏id，w: 许愿的愿望id */
public class PushTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private Set<String> g;
	private Set<String> w;

	public Set<String> getG() {
		return g;
	}

	public void setG(Set<String> g) {
		this.g = g;
	}

	public Set<String> getW() {
		return w;
	}

	public void setW(Set<String> w) {
		this.w = w;
	}
}
