/*
 * Wish entry parsed from JSON with counters, a completion flag, game id, two image URLs, title,
 * content and an end date; only num, need_num and is_ok can be changed after parsing.
 */
package com.brivafen.mobile.giftbag.entity;

/** id 为愿望池id；end_date 为秒 */
public class Vow extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int id;
	private int num;
	private int w_num;
	private int need_num;
	private int is_ok;
	private int g_id;
	private String pic;
	private String img;
	private String title;
	private String content;
	/**
	 * Kept as a String even though it holds seconds, so callers convert it before formatting.
	 */
	private String end_date;

	public int getId() {
		return id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getW_num() {
		return w_num;
	}

	public int getNeed_num() {
		return need_num;
	}

	public void setNeed_num(int need_num) {
		this.need_num = need_num;
	}

	public int getIs_ok() {
		return is_ok;
	}

	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}

	public int getG_id() {
		return g_id;
	}

	public String getPic() {
		return pic;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getEnd_date() {
		return end_date;
	}
}
