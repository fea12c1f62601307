/*
 * Sends HTTP requests described by an XRequestParams through the xUtils HttpUtils client and
 * reports every outcome to the caller's Handler as a Message whose what equals the request id.
 * getData looks up the URL for that id in ConstantNet's url map, adds a User-Agent header and
 * sends asynchronously, and DataCallBack turns the reply into a message. On success a new thread
 * picks a parser by id and puts the parsed object, or the raw string for MY_TIP_BAR, into msg.obj.
 * When offline, on failure, or for an id with no parse case, msg.obj is null, so handlers must
 * treat null as no data.
 */
package com.brivafen.mobile.giftbag.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.reolve.ReolveAttentionList;
import com.brivafen.mobile.giftbag.reolve.ReolveBase;
import com.brivafen.mobile.giftbag.reolve.ReolveGamebar;
import com.brivafen.mobile.giftbag.reolve.ReolveGetcode;
import com.brivafen.mobile.giftbag.reolve.ReolveGift;
import com.brivafen.mobile.giftbag.reolve.ReolveGiftDetail;
import com.brivafen.mobile.giftbag.reolve.ReolveHome;
import com.brivafen.mobile.giftbag.reolve.ReolveIsopen;
import com.brivafen.mobile.giftbag.reolve.ReolveMessage;
import com.brivafen.mobile.giftbag.reolve.ReolvePushTag;
import com.brivafen.mobile.giftbag.reolve.ReolveSignInfo;
import com.brivafen.mobile.giftbag.reolve.ReolveUser;
import com.brivafen.mobile.giftbag.reolve.ReolveUserInfo;
import com.brivafen.mobile.giftbag.reolve.ReolveVersion;
import com.brivafen.mobile.giftbag.reolve.ReolveVow;
import com.brivafen.mobile.giftbag.reolve.ReolveVowDetail;
import com.brivafen.mobile.giftbag.reolve.ReolveVowMessage;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.libs.net.HttpClientConn;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class XutilNetUtil {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static XutilNetUtil instance = null;

	public static XutilNetUtil getInstance() {

		if (instance == null) {
			instance = new XutilNetUtil();
		}

		return instance;
	}

	/**
	 * Static logger shared with DataCallBack for the failure and success logs.
	 */
	static Logger logger = Logger.qLog();

	/**
	 * 非上传文件
	 */
	public boolean getData(final Handler mHandler, XRequestParams xRequestParams, Context mContext) {
		boolean isConent = true;
		// Uses the application context for the connectivity check, so any Context works as the
		// argument.
		if (HttpClientConn.isConnect(mContext.getApplicationContext())) {

			// A new client is built for every call; see getHttpUtils for its settings.
			HttpUtils http = getHttpUtils();

			// The request id from getWhat both selects the URL and later becomes msg.what, which
			// is how the handler tells replies apart.
			String url = ConstantNet.getInstant().getUrlmap().get(xRequestParams.getWhat());

			RequestParams params = xRequestParams.getParams();
			// Sets a fixed desktop-browser User-Agent on the caller's RequestParams object before
			// sending.
			params.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");

			// send returns at once; the result arrives later through DataCallBack, bound to this
			// handler and request.
			http.send(xRequestParams.getHttpMethod(), url, params,
					new DataCallBack(mHandler, xRequestParams));
		} else {
			// 无网络时直接回传空结果
			Message msg = mHandler.obtainMessage();
			// The handler gets the same what and null obj as for a failed request, so offline and
			// failure look alike from the message.
			msg.what = xRequestParams.getWhat();
			msg.obj = null;
			mHandler.sendMessage(msg);
		}

		return isConent;

	}

	/**
	 * Adapts xUtils callbacks to handler messages, keeping the handler and request for use in
	 * every callback.
	 */
	private class DataCallBack extends RequestCallBack<String> {
		private XRequestParams xutilsRequestParams;
		private Handler mHandler;

		private DataCallBack(Handler mHandler, XRequestParams xRequestParams) {
			this.xutilsRequestParams = xRequestParams;
			this.mHandler = mHandler;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			logger.e("DataCallBack==onFailure==HttpException:" + arg0);
			logger.e("DataCallBack==onFailure===String:" + arg1);
			// A failure still sends a message, with null obj, so the waiting handler is always
			// answered.
			Message msg = mHandler.obtainMessage();
			msg.what = xutilsRequestParams.getWhat();
			msg.obj = null;
			mHandler.sendMessage(msg);

		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			// Raw response body, captured as final so the parsing thread below can read it.
			final String success =arg0.result;

			logger.i("DataCallBack==onSuccess===:" + success);

			// Parsing runs on a newly started thread per response; sendMessage posts the result to
			// mHandler's looper, so the handler code runs on its own thread.
			new Thread() {
				@Override
				public void run() {
					int what = xutilsRequestParams.getWhat();
					// obj starts as null, so an id that hits the default case delivers null.
					Message msg = mHandler.obtainMessage();
					msg.what = what;
					msg.obj = null;
					

					// Example: what equal to ConstantNet.LOGIN goes to the ReolveUser branch and
					// the parsed user object becomes msg.obj.
					switch (what) {
					case ConstantNet.ATTENTION:
					case ConstantNet.ATTENTION_OFF:
					case ConstantNet.GET_TAG_IDS:
					case ConstantNet.VOW_WATER:
						// Four different request ids share the ReolvePushTag parser.
						msg.obj = new ReolvePushTag().reolve(success);
						logger.i("ConstantNet.ATTENTION");

						break;

					// 关注列表
					case ConstantNet.ATTENTION_LIST:
						msg.obj = new ReolveAttentionList().reolve(success);
						logger.i("ConstantNet.ATTENTION_LIST");

						break;

					case ConstantNet.MYMESSAGE:
						msg.obj = new ReolveMessage().reolve(success);
						logger.i("ConstantNet.UPDATE_VERSION");
						break;

					case ConstantNet.REGISTRATION_INFO:
						msg.obj = new ReolveSignInfo().reolve(success);
						logger.i("ConstantNet.REGISTRATION_INFO");
						break;

					case ConstantNet.REGISTRATION:
					case ConstantNet.EDIT_HEAD:
					case ConstantNet.REGISTRATION_REWARD:
					case ConstantNet.USER_SEX:
					case ConstantNet.USER_BIRTHDAY:
					case ConstantNet.USER_NICK:
					case ConstantNet.VERIFY_MOBILE:
					case ConstantNet.BOUND_MOBILE:
					case ConstantNet.BOUND_MOBILE_REWARD:
					case ConstantNet.SIGNATRUEA:
						msg.obj = new ReolveBase().reolve(success);
						// Any ReolveBase result that is not a BaseBean is dropped, so these ids
						// deliver either a BaseBean or null.
						if (!(msg.obj instanceof BaseBean)) {
							msg.obj = null;
						}
						break;

					// 登陆、注册
					case ConstantNet.LOGIN:
					case ConstantNet.REGISTER:
						msg.obj = new ReolveUser().reolve(success);
						Log.d("lyl", "success is " + success);
						logger.i("ConstantNet.LOGIN");
						break;

					case ConstantNet.USER_INFO:
					case ConstantNet.USER_SETTING:
						msg.obj = new ReolveUserInfo().reolve(success);
						logger.i("ConstantNet.USER_INFO");
						break;

					// 我的预约
					case ConstantNet.MY_WISH_MSG:
						msg.obj = new ReolveVowMessage().reolve(success);
						logger.i("ConstantNet.MY_WISH_MSG");
						break;

					// 我的游戏吧
					case ConstantNet.MY_GAME_BAR:
						msg.obj = new ReolveGamebar().reolve(success);
						logger.i("ConstantNet.MY_GAME_BAR");
						break;

					case ConstantNet.MY_TIP_BAR:
						// Passed through unparsed; the handler receives the raw response string
						// and must parse it itself.
						msg.obj = success;
						break;

					// 版本升级
					case ConstantNet.UPDATE_VERSION:
						msg.obj = new ReolveVersion().reolve(success);
						logger.i("ConstantNet.UPDATE_VERSION");
						break;
						
					// 我的礼包
					case ConstantNet.SEARCH_HOT:
					case ConstantNet.SEARCH_RESULT:
						msg.obj = new ReolveGift().reolve(success);
						logger.i("ConstantNet.GIFT");
						break;

					// 礼包详情
					case ConstantNet.GIFT_DETAIL:
						msg.obj = new ReolveGiftDetail().reolve(success);
						logger.i("ConstantNet.GIFT_DETAIL");
						break;

					// 首页
					case ConstantNet.HOME:
						msg.obj = new ReolveHome().reolve(success);
						logger.i("ConstantNet.HOME");
						break;

					// 是否开起抢号
					case ConstantNet.ISOPEN_QIANGHAO:
						msg.obj = new ReolveIsopen().reolve(success);
						logger.i("ConstantNet.ISOPEN_QIANGHAO");
						break;
					// 得到码
					case ConstantNet.GET_CODE:
					case ConstantNet.GET_TAOHAO:
						msg.obj = new ReolveGetcode().reolve(success);
						logger.i("ConstantNet.GET_CODE");
						break;

					// save
					case ConstantNet.SAVE:
						// SAVE reuses the same ReolveGift parser as the two search ids.
						msg.obj = new ReolveGift().reolve(success);
						logger.i("ConstantNet.SAVE");
						break;

					case ConstantNet.VOW_BEING:
					case ConstantNet.VOW_END:
						msg.obj = new ReolveVow().reolve(success);
						logger.e("VOW_BEING======VOW_END");
						break;

					// 预约详情
					case ConstantNet.VOW_DETAIL:
						msg.obj = new ReolveVowDetail().reolve(success);
						logger.i("ConstantNet.VOW_DETAIL");
						break;

					default:
						break;
					}

					// Reached on every path, including default, so each successful response
					// produces exactly one message.
					mHandler.sendMessage(msg);
				}
			}.start();
		}

		/**
		 * These three overrides only delegate to the superclass.
		 */
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Client settings: cache expiry 0 ms so cached responses expire at once, a 30 000 ms timeout,
	 * and a request thread pool size of 1.
	 */
	private HttpUtils getHttpUtils() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(30 * 1000);
		http.configRequestThreadPoolSize(1);
		return http;
	}

}
