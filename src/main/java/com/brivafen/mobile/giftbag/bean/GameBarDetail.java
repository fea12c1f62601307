/*
 * Holds a Gamebar record together with a user id, an sid string, the attention string, counts,
 * paging numbers and two lists of Tipsbar entries. Values go in and out through plain setters and
 * getters, with no checks and no copying.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏论坛
 *
 */
public class GameBarDetail extends BaseBean implements Serializable {

	/**
	 * Java serialization also writes the nested Gamebar and the Tipsbar lists, so their element
	 * classes must be Serializable for writing this object to succeed.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;

	/**
	 * This record has its own attention String, kept separately from the one in this class;
	 * setting one does not change the other.
	 */
	private Gamebar forum;

	private String sid;

	// 是否关注
	private String attention;

	// 关注数量
	private int count_attention;

	// 帖子总数
	private int total;

	//总页数
	private int paper;

	//本页
	private int page;

	private int gift;

	// 帖子列表
	private List<Tipsbar> list;

	// 置顶帖子列表
	private List<Tipsbar> stick;


	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}



	public Gamebar getForum() {
		return forum;
	}

	public void setForum(Gamebar forum) {
		this.forum = forum;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public int getCount_attention() {
		return count_attention;
	}

	public void setCount_attention(int count_attention) {
		this.count_attention = count_attention;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * paper and page are independent ints, and nothing here keeps page within 1 to paper.
	 */
	public int getPaper() {
		return paper;
	}

	public void setPaper(int paper) {
		this.paper = paper;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	/**
	 * Returns the stored list itself, which is null until setList runs; getStick behaves the same
	 * way.
	 */
	public List<Tipsbar> getList() {
		return list;
	}

	public void setList(List<Tipsbar> list) {
		this.list = list;
	}

	public List<Tipsbar> getStick() {
		return stick;
	}

	public void setStick(List<Tipsbar> stick) {
		this.stick = stick;
	}

}
