/*
 * Holds one forum's settings and statistics as flat fields. Every field except serialVersionUID
 * has a plain getter and setter that store values as given, with no conversion or checks. Unset
 * ints read 0 and unset Strings read null. Several count-like values, such as posts, todayposts
 * and att_total, are Strings while threads is an int, so callers that do arithmetic must parse
 * them first.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

/**
 * 游戏论坛
 *
 */
public class Gamebar extends BaseBean implements Serializable {

    /**
     * Fixed by hand: adding or removing fields leaves this id unchanged unless it is edited too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as a String, so numeric use needs parsing and a null check when it was never set.
     */
    private String att_total;
    
    private int fup;

    private String type;

    private int displayorder;

    private int styleid;

    private String domain;

    /**
     * This and the other allow fields are raw ints. The class gives none of their values a
     * meaning, so any reading of 0 or 1 belongs to the code that uses them.
     */
    private int allowsmilies;

    private int allowhtml;

    private int allowbbcode;

    private int allowimgcode;

    private int allowmediacode;

    private int allowanonymous;

    private int allowpostspecial;

    private int allowspecialonly;

    private int allowappend;

    private int alloweditrules;

    private int allowfeed;

    private int allowside;

    private int recyclebin;

    private int modnewposts;

    private int jammer;

    private int disablewatermark;

    private int inheritedmod;

    private int autoclose;

    private int forumcolumns;

    private int catforumcolumns;

    private int threadcaches;

    private int alloweditpost;

    private int simple;

    private int modworks;

    private int allowglobalstick;

    private int level;

    private int commoncredits;

    private int archive;

    private int recommend;

    private int favtimes;

    private int sharetimes;

    private int disablethumb;

    private int disablecollect;

    /**
     * A single String, not a list; any splitting into separate entries is left to callers.
     */
    private String moderators;

    /**
     * fid is an int while gameid below is a String, and Attention keeps its game_id as an int, so
     * matching a Gamebar to an Attention record needs a conversion.
     */
    private int fid;

    private String name;

    private String lastpost;

    /**
     * threads is an int, but posts, todayposts and yesterdayposts are Strings, so adding or
     * comparing them needs parsing first.
     */
    private int threads;

    private String posts;

    private String todayposts;

    private String yesterdayposts;

    /**
     * rank and oldrank are Strings. Compared as text, "10" orders before "9", so parse them before
     * any numeric comparison.
     */
    private String rank;

    private String oldrank;

    private String gameid;

    private String forum_url;

    private String icon;

    /**
     * Separate from GameBarDetail's own attention String; updating one leaves the other as it was.
     */
    private String attention;


    public String getAtt_total() {
		return att_total;
	}

	public void setAtt_total(String att_total) {
		this.att_total = att_total;
	}

	public int getFup() {
		return fup;
	}

	public void setFup(int fup) {
		this.fup = fup;
	}

	public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getStyleid() {
        return styleid;
    }

    public void setStyleid(int styleid) {
        this.styleid = styleid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAllowsmilies() {
        return allowsmilies;
    }

    public void setAllowsmilies(int allowsmilies) {
        this.allowsmilies = allowsmilies;
    }

    public int getAllowhtml() {
        return allowhtml;
    }

    public void setAllowhtml(int allowhtml) {
        this.allowhtml = allowhtml;
    }

    public int getAllowbbcode() {
        return allowbbcode;
    }

    public void setAllowbbcode(int allowbbcode) {
        this.allowbbcode = allowbbcode;
    }

    public int getAllowimgcode() {
        return allowimgcode;
    }

    public void setAllowimgcode(int allowimgcode) {
        this.allowimgcode = allowimgcode;
    }

    public int getAllowmediacode() {
        return allowmediacode;
    }

    public void setAllowmediacode(int allowmediacode) {
        this.allowmediacode = allowmediacode;
    }

    public int getAllowanonymous() {
        return allowanonymous;
    }

    public void setAllowanonymous(int allowanonymous) {
        this.allowanonymous = allowanonymous;
    }

    public int getAllowpostspecial() {
        return allowpostspecial;
    }

    public void setAllowpostspecial(int allowpostspecial) {
        this.allowpostspecial = allowpostspecial;
    }

    public int getAllowspecialonly() {
        return allowspecialonly;
    }

    public void setAllowspecialonly(int allowspecialonly) {
        this.allowspecialonly = allowspecialonly;
    }

    public int getAllowappend() {
        return allowappend;
    }

    public void setAllowappend(int allowappend) {
        this.allowappend = allowappend;
    }

    public int getAlloweditrules() {
        return alloweditrules;
    }

    public void setAlloweditrules(int alloweditrules) {
        this.alloweditrules = alloweditrules;
    }

    public int getAllowfeed() {
        return allowfeed;
    }

    public void setAllowfeed(int allowfeed) {
        this.allowfeed = allowfeed;
    }

    public int getAllowside() {
        return allowside;
    }

    public void setAllowside(int allowside) {
        this.allowside = allowside;
    }

    public int getRecyclebin() {
        return recyclebin;
    }

    public void setRecyclebin(int recyclebin) {
        this.recyclebin = recyclebin;
    }

    public int getModnewposts() {
        return modnewposts;
    }

    public void setModnewposts(int modnewposts) {
        this.modnewposts = modnewposts;
    }

    public int getJammer() {
        return jammer;
    }

    public void setJammer(int jammer) {
        this.jammer = jammer;
    }

    public int getDisablewatermark() {
        return disablewatermark;
    }

    public void setDisablewatermark(int disablewatermark) {
        this.disablewatermark = disablewatermark;
    }

    public int getInheritedmod() {
        return inheritedmod;
    }

    public void setInheritedmod(int inheritedmod) {
        this.inheritedmod = inheritedmod;
    }

    public int getAutoclose() {
        return autoclose;
    }

    public void setAutoclose(int autoclose) {
        this.autoclose = autoclose;
    }

    public int getForumcolumns() {
        return forumcolumns;
    }

    public void setForumcolumns(int forumcolumns) {
        this.forumcolumns = forumcolumns;
    }

    public int getCatforumcolumns() {
        return catforumcolumns;
    }

    public void setCatforumcolumns(int catforumcolumns) {
        this.catforumcolumns = catforumcolumns;
    }

    public int getThreadcaches() {
        return threadcaches;
    }

    public void setThreadcaches(int threadcaches) {
        this.threadcaches = threadcaches;
    }

    public int getAlloweditpost() {
        return alloweditpost;
    }

    public void setAlloweditpost(int alloweditpost) {
        this.alloweditpost = alloweditpost;
    }

    public int getSimple() {
        return simple;
    }

    public void setSimple(int simple) {
        this.simple = simple;
    }

    public int getModworks() {
        return modworks;
    }

    public void setModworks(int modworks) {
        this.modworks = modworks;
    }

    public int getAllowglobalstick() {
        return allowglobalstick;
    }

    public void setAllowglobalstick(int allowglobalstick) {
        this.allowglobalstick = allowglobalstick;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCommoncredits() {
        return commoncredits;
    }

    public void setCommoncredits(int commoncredits) {
        this.commoncredits = commoncredits;
    }

    public int getArchive() {
        return archive;
    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getFavtimes() {
        return favtimes;
    }

    public void setFavtimes(int favtimes) {
        this.favtimes = favtimes;
    }

    public int getSharetimes() {
        return sharetimes;
    }

    public void setSharetimes(int sharetimes) {
        this.sharetimes = sharetimes;
    }

    public int getDisablethumb() {
        return disablethumb;
    }

    public void setDisablethumb(int disablethumb) {
        this.disablethumb = disablethumb;
    }

    public int getDisablecollect() {
        return disablecollect;
    }

    public void setDisablecollect(int disablecollect) {
        this.disablecollect = disablecollect;
    }

    public String getModerators() {
        return moderators;
    }

    public void setModerators(String moderators) {
        this.moderators = moderators;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getTodayposts() {
        return todayposts;
    }

    public void setTodayposts(String todayposts) {
        this.todayposts = todayposts;
    }

    public String getYesterdayposts() {
        return yesterdayposts;
    }

    public void setYesterdayposts(String yesterdayposts) {
        this.yesterdayposts = yesterdayposts;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getOldrank() {
        return oldrank;
    }

    public void setOldrank(String oldrank) {
        this.oldrank = oldrank;
    }

    /**
     * Returns the String as stored, for example "12". Integer.parseInt turns it into an int
     * comparable with Attention's game_id and throws NumberFormatException on null or non-digit
     * text.
     */
    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    /**
     * Kept as a raw String with no format check, like icon below.
     */
    public String getForum_url() {
        return forum_url;
    }

    public void setForum_url(String forum_url) {
        this.forum_url = forum_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored String, null if setAttention was never called.
     */
    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
}
