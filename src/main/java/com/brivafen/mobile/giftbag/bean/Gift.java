/*
 * Holds one gift-pack record as decoded from server JSON, with one field per key and plain getters
 * and setters; no method computes or checks anything. Gson fills the fields by name, except that
 * the JSON key "id" lands in gid. Any key missing from a response leaves its int field at 0 and
 * its String field at null. The overlapping name fields (name, card_name and gift_name, and
 * gamename beside game_name) are separate slots, and no getter falls back from one to another, so
 * a caller must read the one its response filled.
 */
package com.brivafen.mobile.giftbag.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Gift extends BaseBean implements Serializable{
	/**
	 * A fixed version id keeps earlier serialized instances readable after compatible field
	 * changes; changing this number makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Only this field is renamed: the key "id" fills gid, while gift_id is filled from its own key
	 * "gift_id", so the two ids are never copied into each other.
	 */
	@SerializedName("id")
	private int gid;
	private int aid;
	private int gift_id;//最新送码礼包用和领码中心相同的模型该字段表示礼包id
	private int game_id;//游戏id
	private String name;
	private String card_name;//最新送码礼包用和领码中心相同的模型该字段表示礼包名称
	private String gift_name;//游戏资讯详情礼包用和领码中心相同的模型该字段表示礼包名称
	private String gamename;//游戏名称
	private String game_name;//游戏名称
	private String yy_terrace;//游戏平台
	private String pic;//礼包标题
	private String game_pic;//游戏图标
	private String img;
	private String sortrank;//大小
	private String content;//名称
	private String direction;//使用方法
	private String begin_date;//开始使用时间
	private String end_date;//截止时间
	/**
	 * card_surplus and card_count are independent ints; nothing here keeps surplus at or below
	 * count, and both read 0 when their keys are absent.
	 */
	private int card_surplus;
	private int card_count;
	private String code;
	private int pic_tag;
	/**
	 * The is_ fields are ints, not booleans, so a missing key reads as 0 and any other integer the
	 * server sends is kept unchanged.
	 */
	private int is_end;//是否有效
	private int is_get;//是否领取
	private int is_tao;//是否淘号
	private int is_watch;//是否关注
	private int is_lottery;//是否免费领取
	/**
	 * tao_time keeps the server's text as received, while code_tao_time is a separate long;
	 * setting one never updates the other.
	 */
	private String tao_time;
	private int grant_count;//预计发放
	private String attention;//注意事项
	private String pushTime;//推送消息时间
	private String url;//推送链接地址
	private int fh_type;
	private int points_needed;//兑换所需积分
	private String forum_url;
	private int type;//类型
	private int tid;//帖子id
	private int fid;//版块id
	private long code_tao_time;
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public long getCode_tao_time() {
		return code_tao_time;
	}
	public void setCode_tao_time(long code_tao_time) {
		this.code_tao_time = code_tao_time;
	}
	public int getGrant_count() {
		return grant_count;
	}
	public void setGrant_count(int grant_count) {
		this.grant_count = grant_count;
	}
	public int getIs_lottery() {
		return is_lottery;
	}
	public void setIs_lottery(int is_lottery) {
		this.is_lottery = is_lottery;
	}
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
	 * Builds a one-line dump of most fields for logging, with null Strings printed as "null".
	 * forum_url, tid, fid, code_tao_time, is_lottery and grant_count are not included, so a new
	 * field appears here only if it is appended by hand.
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
