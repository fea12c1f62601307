/*
 * Two string-id sets, games and wishes, with setters; being Sets, each holds an id once, and both
 * stay null until set.
 */
package com.brivafen.mobile.giftbag.entity;

import java.util.Set;

public class AttentionGames {
	private Set<String> games;
	private Set<String> wishes;

	public Set<String> getGames() {
		return games;
	}

	public void setGames(Set<String> games) {
		this.games = games;
	}

	public Set<String> getWishes() {
		return wishes;
	}

	public void setWishes(Set<String> wishes) {
		this.wishes = wishes;
	}
}
