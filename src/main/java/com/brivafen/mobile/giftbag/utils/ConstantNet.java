/*
 * Maps integer request codes to the server URLs the app calls, so network code can pick an
 * endpoint by number instead of by string. One lazily built instance fills urlMap once in its
 * constructor. Callers read it through getInstant().getUrlmap(), using the public int constants at
 * the bottom of the class as keys. Adding an endpoint therefore needs both a new unique constant
 * and a matching put in the constructor.
 */
package com.brivafen.mobile.giftbag.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求常量
 * 
 */
public class ConstantNet {
	
	/**
	 * Prepended to every URL in the constructor, so changing this one value moves the base of all
	 * endpoints at once.
	 */
	private static final String TEST = "";
	public static final String USER_KEY = "YOUR_USER_KEY";

	/**
	 * Created on the first getInstant call and reused afterwards, so the map is only ever filled
	 * once per process.
	 */
	private static ConstantNet instant;
	
	/**
	 * The lint warning about using SparseArray for Integer keys is suppressed. urlMap is declared
	 * further down, but its field initializer runs before this constructor body, so the puts below
	 * never see a null map. Every key must be a distinct constant: if two constants shared a
	 * value, the later put would silently replace the earlier URL. Some URLs end in a slash and
	 * some do not, so a caller appending a path segment must match the entry it reads.
	 */
	@SuppressLint("UseSparseArrays")
	private ConstantNet(){
		/** login **/
		urlMap.put(LOGIN, TEST+"http://passport.example/appapi/login.html");
		/** 首页 **/
		urlMap.put(HOME, TEST+"http://gifts.example/api_app_v2_2/getHomeList");
		/** 领号Bar **/
		urlMap.put(SAVE, TEST+"http://gifts.example/api_app_v2_2/getMyBox");
		/** 注册 **/
		urlMap.put(REGISTER, TEST+"http://passport.example/appapi/register.html");
		/** 礼包详情 **/
		urlMap.put(GIFT_DETAIL, TEST+"http://gifts.example/api_app_v2_2/getView/");
		/** 搜索-热门 **/
		urlMap.put(SEARCH_HOT, TEST+"http://gifts.example/api_app_v2_2/getHotActivities");
		/** 搜索-筛选结果 **/
		urlMap.put(SEARCH_RESULT, TEST+"http://gifts.example/api_app_v2_2/getSearchList");
		/** 是否开启抢号 **/
		urlMap.put(ISOPEN_QIANGHAO, TEST+"http://gifts.example/api_app_v2_2/isOpen/");
		/** 领号 **/
		urlMap.put(GET_CODE, TEST+"http://gifts.example/api_app_v2_2/getCodeAnd/");
		/** 是否为淘号 **/
		urlMap.put(GET_TAOHAO, TEST+"http://gifts.example/api_app_v2_2/tao/");
		/** get key **/
		urlMap.put(GET_KEY, TEST+"http://gifts.example/api_app_v2_2/getKey");
		/** feedback **/
		urlMap.put(FEEDBACK, TEST+"http://help.example/welcome/postcontent");
		/** 更新版本 **/
		urlMap.put(UPDATE_VERSION, TEST+"http://gifts.example/api_app_v2_2/getAppDown/");
		/** attention list **/
		urlMap.put(ATTENTION_LIST, TEST+"http://gifts.example/api_app_v2_2/myWatch/");
		/** vow — being **/
		urlMap.put(VOW_BEING, TEST+"http://gifts.example/api_app_v2_2/getWishingBeing/");
		/** vow - water **/
		urlMap.put(VOW_WATER, TEST+"http://gifts.example/api_app_v2_2/wishingAnd/");
		/** vow — end **/
		urlMap.put(VOW_END, TEST+"http://gifts.example/api_app_v2_2/getWishingEnd/");
		/** attention **/
		urlMap.put(ATTENTION, TEST+"http://gifts.example/api_app_v2_2/watch/");
		/** cancel attention **/
		urlMap.put(ATTENTION_OFF, TEST+"http://gifts.example/api_app_v2_2/delWatch/");
		/** vow — detail **/
		urlMap.put(VOW_DETAIL, TEST+"http://gifts.example/api_app_v2_2/getWishingInfo/");
		/** my message**/
		urlMap.put(MYMESSAGE, TEST+"http://gifts.example/api_app_v2_2/myMessage/");
		/** get code for verify mobile **/
		urlMap.put(VERIFY_MOBILE, TEST+"http://gifts.example/api_app_v2_2/sendPhoneCode/");
		/** bound mobile **/
		urlMap.put(BOUND_MOBILE, TEST+"http://gifts.example/api_app_v2_2/bindMobile/");
		/** bound mobile get reward **/
		urlMap.put(BOUND_MOBILE_REWARD, TEST+"http://gifts.example/api_app_v2_2/bindMobileReward/");
		/** edit sign **/
		urlMap.put(SIGNATRUEA, TEST+"http://gifts.example/api_app_v2_2/editSignature/");
		/** registration info **/
		urlMap.put(REGISTRATION_INFO, TEST+"http://gifts.example/api_app_v2_2/getRegistrationInfo/");
		/** 签到 **/
		urlMap.put(REGISTRATION, TEST+"http://gifts.example/api_app_v2_2/registration/");
		/** 换头像 **/
		urlMap.put(EDIT_HEAD, TEST+"http://gifts.example/api_app_v2_2/editHead/");
		/** 签到领奖 **/
		urlMap.put(REGISTRATION_REWARD, TEST+"http://gifts.example/api_app_v2_2/getRegistrationReward");
		/** my info **/
		urlMap.put(USER_INFO, TEST+"http://gifts.example/api_app_v2_2/myInfo");
		/** user setting **/
		urlMap.put(USER_SETTING, TEST+"http://gifts.example/api_app_v2_2/getMember");
		/** user sex **/
		urlMap.put(USER_SEX, TEST+"http://gifts.example/api_app_v2_2/editSex");
		/** user birthday **/
		urlMap.put(USER_BIRTHDAY, TEST+"http://gifts.example/api_app_v2_2/editBirthday");
		/** user nickname **/
		urlMap.put(USER_NICK, TEST+"http://gifts.example/api_app_v2_2/editNick");
		/** get tagids **/
		urlMap.put(GET_TAG_IDS, TEST+"http://gifts.example/api_app_v2_2/getTagIds");
		/** my wish message **/
		urlMap.put(MY_WISH_MSG, TEST+"http://gifts.example/api_app_v2_2/myWishingMessage");
		/** my game bar **/
		urlMap.put(MY_GAME_BAR, TEST+"http://gifts.example/api_bbs_v2_4/my_games");
		/** my topic bar **/
		urlMap.put(MY_TIP_BAR, TEST+"http://gifts.example/api_bbs_v2_4/my_thread");
	}
	
	/**
	 * Returns the live map itself, so any change a caller makes is seen by every other caller. A
	 * code with no put in the constructor, such as GIFT_CODE (8003), yields null from get, and
	 * callers must handle that.
	 */
	public Map<Integer, String> getUrlmap() {
		return urlMap;
	}

	private Map<Integer, String> urlMap = new HashMap<Integer, String>();
	
	/**
	 * Every call after the first returns the same object, because instant is only assigned while
	 * it is still null.
	 */
	public static ConstantNet getInstant(){
		if(instant == null){
			instant = new ConstantNet();
		}
		return instant;
	}
	/** login **/
	public static final int LOGIN = 1001;
	/** 首页 **/
	public static final int HOME = 8004;
	/** 领号Bar **/
	public static final int SAVE = 8008;
	/** 注册 **/
	public static final int REGISTER = 1004;
	/** 礼包详情 **/
	public static final int GIFT_DETAIL = 8002;
	/** 热门礼包搜索 **/
	public static final int SEARCH_HOT = 6001;
	/** 筛选搜索结果 **/
	public static final int SEARCH_RESULT = 6002;
	/** 是否开启抢号 **/
	public static final int ISOPEN_QIANGHAO = 8005;
	/**是否领号**/
	public static final int GET_CODE = 8006;
	/**是否为淘号**/
	public static final int GET_TAOHAO = 8007;
	/**领号 成功数据**/
	public static final int GIFT_CODE = 8003;
	/** get key **/
	public static final int GET_KEY = 2001;
	/** feedback **/
	public static final int FEEDBACK = 4001;
	/** 是否更新版本 **/
	public static final int UPDATE_VERSION = 5001;
	/** 关注列表 **/
	public static final int ATTENTION_LIST =3002;
	/** 许愿进行中 **/
	public static final int VOW_BEING = 9001;
	/** 许愿结束 **/
	public static final int VOW_END = 9002;
	/** 浇水 **/
	public static final int VOW_WATER = 9004;
	/**关注**/
	public static final int ATTENTION = 3001;
	/**取消关注**/
	public static final int ATTENTION_OFF = 3003;
	/**许愿详情**/
	public static final int VOW_DETAIL = 9003;
	/** my message **/
	public static final int MYMESSAGE = 3004;
	/** verify mobile **/
	public static final int VERIFY_MOBILE = 4002;
	/** bound mobile **/
	public static final int BOUND_MOBILE = 4003;
	/** bound mobile get reward **/
	public static final int BOUND_MOBILE_REWARD = 4004;
	/** edit sign **/
	public static final int SIGNATRUEA = 5002;
	/**registration info**/
	public static final int REGISTRATION_INFO = 3005;
	/** registration **/
	public static final int REGISTRATION = 3006;
	/** edit head **/
	public static final int EDIT_HEAD = 3007;
	/** registration get reward **/
	public static final int REGISTRATION_REWARD = 3008;
	/** my info **/
	public static final int USER_INFO = 3009;
	/** user setting**/
	public static final int USER_SETTING = 3010;
	/** user sex **/
	public static final int USER_SEX = 3011;
	/** user birthday **/
	public static final int USER_BIRTHDAY = 3012;
	/** user nick name**/
	public static final int USER_NICK = 3013;
	/** tag id**/
	public static final int GET_TAG_IDS = 3014;
	/** user wish message**/
	public static final int MY_WISH_MSG = 3015;
	/** user game bar message**/
	public static final int MY_GAME_BAR = 3016;
	/** user topic bar message**/
	public static final int MY_TIP_BAR = 3017;
}
