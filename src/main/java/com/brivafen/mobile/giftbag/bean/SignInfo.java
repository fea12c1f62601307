/*
 * Holds the result of a sign-in request as decoded from JSON, including the growth value and coins
 * it grants. Every field is an int with plain accessors, so any key the response omits reads as 0,
 * and a caller cannot tell that apart from a real zero.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

public class SignInfo  extends BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * is_regi and is_growth_value are stored exactly as sent; nothing here limits them to 0 or 1.
	 */
	private int is_regi;
	private int is_growth_value;
	private int reg_num;
	private int growth_value;//签到获得的成长值
	private int today_coins;//签到获得的金币
	private int tomorrow_coins;//让用户签到多获得的金币
	private int medal;//用户的勋章【暂时不用处理】
	private int tree_level;//当前摇钱树的等级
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
