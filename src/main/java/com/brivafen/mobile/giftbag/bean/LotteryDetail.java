/*
 * Carries one lottery gift's detail as read from JSON, through plain accessors with no logic.
 * Unlike most beans here it declares no serialVersionUID, so the JVM derives one from the class
 * shape, and any field change makes earlier serialized copies unreadable.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

public class LotteryDetail  implements Serializable{
	/**
	 * Fields are package-private, so code in this package can read or write them without the
	 * accessors; id is a String here, whereas Gift stores its id as an int.
	 */
	String id;
	String card_name;
	String img;
	String gamename;
	String yy_terrace;
	String end_date;
	/**
	 * integral stays a String, while the two counters below are ints that read 0 when their keys
	 * are absent.
	 */
	String integral;
	int surp_free_num;
	int pay_integ_num;
	String rule_desc;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getYy_terrace() {
		return yy_terrace;
	}
	public void setYy_terrace(String yy_terrace) {
		this.yy_terrace = yy_terrace;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public int getSurp_free_num() {
		return surp_free_num;
	}
	public void setSurp_free_num(int surp_free_num) {
		this.surp_free_num = surp_free_num;
	}
	public int getPay_integ_num() {
		return pay_integ_num;
	}
	public void setPay_integ_num(int pay_integ_num) {
		this.pay_integ_num = pay_integ_num;
	}
	public String getRule_desc() {
		return rule_desc;
	}
	public void setRule_desc(String rule_desc) {
		this.rule_desc = rule_desc;
	}
}
