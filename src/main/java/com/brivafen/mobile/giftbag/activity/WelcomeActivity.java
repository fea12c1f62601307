/*
 * Splash screen that decides where the app starts. If an account and a password hash are saved, it
 * logs in in the background and continues once the answer arrives; otherwise it waits two seconds.
 * Both paths end in goNext, which opens the main screen, or a detail screen for a notification
 * launch, and then finishes the splash.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.MD5Util;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 启动页：有保存的帐号时先自动登录，然后进入首页；由通知启动时（"gid"/"flag"）进入礼包或许愿详情
 */
public class WelcomeActivity extends BaseActivity {

	Logger logger = Logger.qLog();
	/**
	 * Saved account name, kept so that a successful login can store it as the user's nickname.
	 */
	private String account;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed login, or one with no answer, still continues, with no user set.
			case ConstantNet.LOGIN:
				User user = (User) msg.obj;
				if (user != null && user.getStatus() == 1) {
					user.setU_nick(account);
					App.setUser(user);
					logger.i("自动登录:" + user.getSid());
				}
				goNext();
				break;
			default:
				goNext();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		account = PreferencesUtils.getPreferences(this, "account");
		String password = PreferencesUtils.getPreferences(this, "password");
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			login(password);
		} else {
			// The delayed message has what 0, which the default branch turns into goNext.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/** 登录，password 已是 MD5 */
	private void login(String password) {
		// Seconds since the epoch as a string, e.g. 12345678 ms becomes "12345". The same value
		// goes into the body and into the sign, so both must match.
		String time = (System.currentTimeMillis() / 1000) + "";
		// The sign is the MD5 of account, password hash, time and a fixed suffix, concatenated in
		// that order; changing any part or the order changes the signature.
		String sgin = MD5Util.MD5(account + password + time + "SIGN_SALT_PLACEHOLDER");
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(ConstantNet.LOGIN);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", account);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("time", time);
		requestParams.addBodyParameter("sign", sgin);
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	private void goNext() {
		// An answer that arrives after the splash is already finishing starts nothing.
		if (isFinishing()) {
			return;
		}
		String gid = getIntent().getStringExtra("gid");
		Intent intent = new Intent();
		// No gid means a normal launch.
		if (TextUtils.isEmpty(gid)) {
			intent.setClass(this, MainActivity.class);
		} else if ("wishing".equals(getIntent().getStringExtra("flag"))) {
			intent.setClass(this, VowDetailActivity.class);
			intent.putExtra("vid", Integer.parseInt(gid));
		} else {
			intent.setClass(this, GiftDetailActivity.class);
			intent.putExtra("gid", gid);
			intent.putExtra("push", "1");
		}
		startActivity(intent);
		finish();
	}
}
