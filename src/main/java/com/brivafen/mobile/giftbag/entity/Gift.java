/*
 * Serializable record of one gift entry with ids, several name and picture strings, date strings,
 * card counts, int flags and a points cost, each exposed by a plain getter and setter with no
 * checks, conversion or fallback between fields. Only gid carries a Gson key mapping.
 */
package com.brivafen.mobile.giftbag.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Gift extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * gift_id, aid, game_id and gid are four separate ids; none is derived from another.
	 */
	private int gift_id;
	private int aid;
	private String img;
	private int game_id;
	private String name;
	private String card_name;
	/**
	 * gamename and game_name are distinct fields, as are pic, game_pic and img; each getter
	 * returns only its own field, so an unset one yields null even when a similar one is filled.
	 */
	private String gift_name;
	private String gamename;
	private String game_name;
	private String yy_terrace;
	private String pic;
	private String game_pic;
	private String sortrank;
	private String direction;
	private String content;
	/**
	 * Flags such as is_tao, is_watch, is_end and is_get are ints, not booleans, so any integer is
	 * kept as given; a key absent from the JSON leaves 0, which can't be told apart from an
	 * explicit 0.
	 */
	private int is_tao;
	private int is_watch;
	/**
	 * Dates and times (begin_date, end_date, tao_time, pushTime) stay raw strings; nothing here
	 * parses or compares them.
	 */
	private String begin_date;
	private int type;
	private String end_date;
	private String forum_url;
	/**
	 * card_surplus and card_count are set independently; nothing here keeps the surplus at or
	 * below the count.
	 */
	private int card_surplus;
	private int card_count;
	/**
	 * attention is a String while is_watch is an int; they are stored separately and never synced.
	 */
	private String code;
	/**
	 * pic_tag is an int kept apart from the picture strings; this class does not link it to any of
	 * them.
	 */
	private int pic_tag;
	private String attention;
	private String pushTime;
	private String url;
	private int is_end;
	private int is_get;
	@SerializedName("id")
	private int gid;
	private int fh_type;
	private String tao_time;
	private int points_needed;

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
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

	public String getCard_name() {
		return card_name;
	}

	/**
	 * Prints every field except forum_url, in its own order, so a new field appears in logs only
	 * if it is added here by hand.
	 */
	@Override
	public String toString() {
		return "Gift [gid=" + gid + ", aid=" + aid + ", gift_id=" + gift_id
				+ ", game_id=" + game_id + ", name=" + name + ", card_name="
				+ card_name + ", gift_name=" + gift_name + ", gamename="
				+ gamename + ", game_name=" + game_name + ", yy_terrace="
				+ yy_terrace + ", pic=" + pic + ", game_pic=" + game_pic
				+ ", img=" + img + ", sortrank=" + sortrank + ", content="
				+ content + ", direction=" + direction + ", begin_date="
				+ begin_date + ", end_date=" + end_date + ", card_surplus="
				+ card_surplus + ", card_count=" + card_count + ", code="
				+ code + ", pic_tag=" + pic_tag + ", is_end=" + is_end
				+ ", is_get=" + is_get + ", is_tao=" + is_tao + ", is_watch="
				+ is_watch + ", tao_time=" + tao_time + ", attention="
				+ attention + ", pushTime=" + pushTime + ", url=" + url
				+ ", fh_type=" + fh_type + ", points_needed=" + points_needed
				+ ", type=" + type + "]";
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

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIs_watch() {
		return is_watch;
	}

	public void setIs_watch(int is_watch) {
		this.is_watch = is_watch;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getCard_surplus() {
		return card_surplus;
	}

	public void setCard_surplus(int card_surplus) {
		this.card_surplus = card_surplus;
	}

	public int getCard_count() {
		return card_count;
	}

	public void setCard_count(int card_count) {
		this.card_count = card_count;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPic_tag() {
		return pic_tag;
	}

	public void setPic_tag(int pic_tag) {
		this.pic_tag = pic_tag;
	}

	public int getGame_id() {
		return game_id;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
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

	public String getSortrank() {
		return sortrank;
	}

	public void setSortrank(String sortrank) {
		this.sortrank = sortrank;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public int getIs_end() {
		return is_end;
	}

	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}

	public int getIs_get() {
		return is_get;
	}

	public void setIs_get(int is_get) {
		this.is_get = is_get;
	}

	public int getIs_tao() {
		return is_tao;
	}

	public void setIs_tao(int is_tao) {
		this.is_tao = is_tao;
	}

	public String getTao_time() {
		return tao_time;
	}

	public void setTao_time(String tao_time) {
		this.tao_time = tao_time;
	}

	public int getFh_type() {
		return fh_type;
	}

	public void setFh_type(int fh_type) {
		this.fh_type = fh_type;
	}

	/**
	 * points_needed is a plain int with no sign or range check.
	 */
	public int getPoints_needed() {
		return points_needed;
	}

	public void setPoints_needed(int points_needed) {
		this.points_needed = points_needed;
	}

	public String getForum_url() {
		return forum_url;
	}

	public void setForum_url(String forum_url) {
		this.forum_url = forum_url;
	}
	
	
}
