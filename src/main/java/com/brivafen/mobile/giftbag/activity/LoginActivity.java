/*
 * Collects an account and password, checks their lengths, and posts a signed login request through
 * XutilNetUtil, whose reply comes back as a Message to mHandler. On success the handler stores the
 * returned User in App, saves the credentials, sets App.userFlag and requests push tags before
 * closing the screen. The field what picks the code the next request carries, and the handler
 * branches on msg.what against the same two codes. The login button is unclickable while a login
 * request is outstanding.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.PushTag;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.MD5Util;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	Logger                         logger         = Logger.qLog();
	private TextView               top_center_tv;
	private ImageView              singin_iv;
	private ImageView              login_iv;
	private ImageView              top_left_iv;
	private EditText               account_et;
	private EditText               password_et;
	private ProgressBar            sin_pb;
	private String                 account;
	private String                 password;
	/**
	 * Starts as the login code; excTagThread switches it to the tag code and nothing switches it
	 * back.
	 */
	private int                    what           = ConstantNet.LOGIN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		sin_pb = (ProgressBar) findViewById(R.id.sin_pb);
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		singin_iv = (ImageView) findViewById(R.id.singin_iv);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		login_iv = (ImageView) findViewById(R.id.login_iv);
		top_center_tv.setText("会员登录");
		singin_iv.setOnClickListener(this);
		login_iv.setOnClickListener(this);
		singin_iv.setClickable(true);
		login_iv.setClickable(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = App.getCurrentUser();
		if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.login_iv:
			account = account_et.getText().toString().trim();
			password = password_et.getText().toString().trim();
			// Both values come from trim(), so input made only of spaces counts as empty.
			if ("".equals(account) || account == null || "".equals(password) || password == null) {
				Toast.makeText(LoginActivity.this, "请输入帐号密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Bounds are inclusive: 6 to 16 characters pass, while "abc12" (5 characters) or a
			// 17-character account is rejected.
			if (account.length() < 6 || account.length() > 16) {
				Toast.makeText(LoginActivity.this, "帐号长度必须大于6位小于16位", Toast.LENGTH_SHORT).show();
				return;
			}
			// The 6 to 20 range is checked on the trimmed plain text, before it is hashed.
			if (password.length() < 6 || password.length() > 20) {
				Toast.makeText(LoginActivity.this, "密码长度必须大于6位小于20位", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabling the button blocks a second login while this one runs; the handler
			// re-enables it on a null reply and after any login status.
			login_iv.setClickable(false);
			sin_pb.setVisibility(View.VISIBLE);
			excThread();

			break;
		case R.id.singin_iv:
			intent = new Intent();
			intent.setClass(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			// finish() swaps this screen for the registration screen instead of stacking it.
			finish();
			break;
		default:
			break;
		}
	}

	public void excThread() {

		// From here the password field holds the MD5 digest, re-read from the text box, and that
		// digest is what is sent and later saved.
		password = MD5Util.MD5(password_et.getText().toString().trim());
		// Whole seconds, e.g. 12345678 ms becomes "12345".
		String time = (System.currentTimeMillis() / 1000) + "";
		// 签名：帐号 + 密码MD5 + 时间戳 + 盐值
		String sgin = MD5Util.MD5(account + password + time + "SIGN_SALT_PLACEHOLDER");
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", account);
		logger.i("username" + "----" + account);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("time", time);
		logger.i("time" + "----" + time);
		requestParams.addBodyParameter("sign", sgin);
		logger.i("sign" + "----" + sgin);
		params.setParams(requestParams);
		// Returns without waiting; the reply reaches mHandler later.
		XutilNetUtil.getInstance().getData(mHandler, params, LoginActivity.this);
	}

	/**
	 * A null obj means no usable reply: it shows a connection error and re-enables the button
	 * whatever code the message carries.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			sin_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			if (object == null) {
				if (!LoginActivity.this.isFinishing()) {
					Toast.makeText(LoginActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
				login_iv.setClickable(true);
				return;
			}

			switch (msg.what) {
			case ConstantNet.LOGIN:
				// Status 1 is success; any other status shows the server's msg text and keeps the
				// user here.
				User user = (User) object;
				switch (user.getStatus()) {
				case 1:
					logger.i("passport.getSid():" + user.getSid());
					user.setU_nick(account);
					App.setUser(user);
					logger.i(App.getCurrentUser().getSid());
					Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
					// 保存会员账号密码
					PreferencesUtils.setPreferences(LoginActivity.this, "account", account);
					// password now holds the digest from excThread, so the preference stores the
					// digest, not the typed text.
					PreferencesUtils.setPreferences(LoginActivity.this, "password", password);
					logger.i("account:" + account);
					// The tag request reads the sid, so it must follow App.setUser; App.userFlag
					// makes MainActivity rebuild its pages on resume.
					excTagThread();
					App.userFlag = true;
					finish();
					break;
				default:
					// 不成功
					Toast.makeText(LoginActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				}
				login_iv.setClickable(true);
				break;

			case ConstantNet.GET_TAG_IDS:// 推送标签获取
				@SuppressWarnings("unchecked")
				Detail<PushTag> pushDetail = (Detail<PushTag>) object;
				switch (pushDetail.getStatus()) {
				case 1:
					PushTag pushTag = pushDetail.getData();
					// Missing tag sets become empty ordered sets so setTag always gets non-null
					// collections.
					if (pushTag.getG() == null) {
						Set<String> gs = new LinkedHashSet<String>();
						pushTag.setG(gs);
					}
					if (pushTag.getW() == null) {
						Set<String> ws = new LinkedHashSet<String>();
						pushTag.setW(ws);
					}
					JpushUtil jpushUtil = new JpushUtil(getApplicationContext());
					// The callback only logs; its result code is not checked.
					jpushUtil.setTag(pushTag.getG(), pushTag.getW(), new TagAliasCallback() {
						@Override
						public void gotResult(int code, String aliasName, Set<String> tags) {
							logger.e("gotResult");
						}
					});
					break;

				default:
					break;
				}
				break;
			}

		}
	};

	/**
	 * Sends the sid of App.getCurrentUser as a GET query parameter, so it needs a stored user.
	 */
	public void excTagThread() {
		sin_pb.setVisibility(View.VISIBLE);
		what = ConstantNet.GET_TAG_IDS;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid() + "");
		logger.i("sid" + App.getCurrentUser().getSid());
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, LoginActivity.this);
	}

}
