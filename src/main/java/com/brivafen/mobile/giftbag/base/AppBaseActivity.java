/*
 * Base activity that sends HTTP requests described by XRequestParams and routes their outcome into
 * two overridable hooks: onResponse with the raw body, or onFailure with an error message. Before
 * each send it records the request and URL so retry can replay it, and on success it stores the
 * request's what in responseWhat just before onResponse runs.
 */
package com.brivafen.mobile.giftbag.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.lib.net.NetworkUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 请求基类：地址取自 ApiUrls，返回原始内容交给 onResponse，失败（含无网络）交给 onFailure
 */
public class AppBaseActivity extends BaseFragmentActivity {

	protected Gson gson = new Gson();
	protected BitmapDisplayConfig loadingImage;
	private XRequestParams lastRequest;
	private String lastUrl;
	/** what of the request whose reply onResponse is handling */
	protected int responseWhat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingImage = bitmapDisplayConfig;
	}

	protected void sendRequest(XRequestParams xRequestParams) {
		// The URL comes from ApiUrls by the request's what; an unmapped what gives a null URL.
		sendRequest(xRequestParams, ApiUrls.getInstance().getUrlMap().get(xRequestParams.getWhat()));
	}

	protected void sendRequest(XRequestParams xRequestParams, String url) {
		// Saved before the network check so retry also works after a no-network failure.
		lastRequest = xRequestParams;
		lastUrl = url;
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// With no network, onFailure gets a null message and nothing is sent.
			onFailure(null);
			return;
		}
		RequestParams params = xRequestParams.getParams();
		params.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
		final int what = xRequestParams.getWhat();
		getHttpUtils().send(xRequestParams.getHttpMethod(), url, params, new ResponseCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Set before delegating so onResponse can tell which request produced the body.
				responseWhat = what;
				super.onSuccess(responseInfo);
			}
		});
	}

	public class ResponseCallback extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			onResponse(responseInfo.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppBaseActivity.this.onFailure(msg);
		}
	}

	protected void retry() {
		if (lastRequest != null) {
			sendRequest(lastRequest, lastUrl);
		}
	}

	protected HttpUtils getHttpUtils() {
		// A fresh client per request, with response caching disabled, a 30 second timeout and a
		// single request thread.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(30 * 1000);
		http.configRequestThreadPoolSize(1);
		return http;
	}

	public void onResponse(String response) {
	}

	public void onFailure(String error) {
	}

	/** 登录失效：清除用户，重新登录 */
	protected void handleSessionExpired() {
		// The user is cleared first, so the login screen opens with no current user.
		App.setUser(null);
		Toast.makeText(this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, LoginActivity.class));
	}

	protected void handleErrorStatus() {
		Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
	}
}
