/*
 * Lazily built singleton that maps integer request codes to full endpoint URLs, each formed by
 * appending a path to one of two base prefixes. AppBaseActivity.sendRequest looks up a request's
 * what here, and the fragments fetch codes 3024 and 3026 directly; a code with no entry returns
 * null.
 */
package com.brivafen.mobile.giftbag.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏吧等接口地址
 */
public class ApiUrls {
	private static final String BBS = "http://gifts.example/api_bbs_v2_4/";
	private static final String APP = "http://gifts.example/api_app_v2_2/";

	private static ApiUrls instance;
	private Map<Integer, String> urlMap = new HashMap<Integer, String>();

	private ApiUrls() {
		urlMap.put(2200, BBS + "hot_forums");
		urlMap.put(2400, BBS + "forum");
		/** 关注、取消关注：地址后接 fid **/
		urlMap.put(2500, BBS + "attention/");
		urlMap.put(2600, BBS + "del_attention/");
		urlMap.put(3019, BBS + "reply");
		urlMap.put(3020, BBS + "new_thread");
		urlMap.put(3021, APP + "lottery_info");
		urlMap.put(3022, APP + "lottery_scratch");
		urlMap.put(3023, APP + "lottery_award");
		urlMap.put(3024, APP + "notice_list");
		urlMap.put(3025, APP + "notice_info");
		urlMap.put(3026, BBS + "search_forums");
		urlMap.put(3027, BBS + "thread");
		urlMap.put(3028, APP + "share_reward");
		urlMap.put(3032, BBS + "post_comment");
		urlMap.put(3033, BBS + "post_comments");
		urlMap.put(3034, BBS + "forum_messages");
		urlMap.put(3035, BBS + "recommend_forums");
	}

	public static ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}

	public Map<Integer, String> getUrlMap() {
		// Returns the live HashMap, so any put by a caller changes the URLs every later lookup
		// sees.
		return urlMap;
	}
}
