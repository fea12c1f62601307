/*
 * Serializable bean of eight plain int fields: two is_ flags, a medal, a growth value, coin
 * amounts for today and tomorrow, a reg_num count and a tree level, each with a getter and setter
 * and no checks.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;

public class SignInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int is_regi;
	/**
	 * is_growth_value is separate from growth_value below; setting either leaves the other
	 * untouched.
	 */
	private int is_growth_value;
	private int medal;
	private int growth_value; // 成长值
	/**
	 * today_coins and tomorrow_coins are stored independently; neither is derived from the other,
	 * from reg_num or from tree_level.
	 */
	private int today_coins;
	private int tomorrow_coins;
	private int reg_num;
	private int tree_level;

	public int getIs_regi() {
		return is_regi;
	}

	public void setIs_regi(int is_regi) {
		this.is_regi = is_regi;
	}

	public int getIs_growth_value() {
		return is_growth_value;
	}

	public void setIs_growth_value(int is_growth_value) {
		this.is_growth_value = is_growth_value;
	}

	public int getReg_num() {
		return reg_num;
	}

	public void setReg_num(int reg_num) {
		this.reg_num = reg_num;
	}

	public int getGrowth_value() {
		return growth_value;
	}

	public void setGrowth_value(int growth_value) {
		this.growth_value = growth_value;
	}

	public int getToday_coins() {
		return today_coins;
	}

	public void setToday_coins(int today_coins) {
		this.today_coins = today_coins;
	}

	public int getTomorrow_coins() {
		return tomorrow_coins;
	}

	public void setTomorrow_coins(int tomorrow_coins) {
		this.tomorrow_coins = tomorrow_coins;
	}

	public int getMedal() {
		return medal;
	}

	public void setMedal(int medal) {
		this.medal = medal;
	}

	public int getTree_level() {
		return tree_level;
	}

	public void setTree_level(int tree_level) {
		this.tree_level = tree_level;
	}
	
	

}
