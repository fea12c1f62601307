/*
 * Serializable bean holding a uid, a game id, a watch_num count and the game's name and picture
 * string, with plain getters and setters and no checks.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;

public class Attention extends BaseBean implements Serializable {

	/**
	 * Changing this value makes Java serialization reject instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private int game_id;
	private int watch_num;
	private String game_name;
	private String game_pic;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getGame_id() {
		return game_id;
	}
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}
	public int getWatch_num() {
		return watch_num;
	}
	public void setWatch_num(int watch_num) {
		this.watch_num = watch_num;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getGame_pic() {
		return game_pic;
	}
	public void setGame_pic(String game_pic) {
		this.game_pic = game_pic;
	}
	
	
}
