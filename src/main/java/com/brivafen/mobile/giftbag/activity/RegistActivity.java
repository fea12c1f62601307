/*
 * Registers a new account. A tap on singin_iv validates the three trimmed fields. excThread then
 * hashes the password, signs the request and posts it through XutilNetUtil, with mHandler as the
 * reply target. mHandler runs on the main thread with the result in msg.obj: null means the
 * connection failed, and otherwise a User carries the server status. On status 1 the user becomes
 * App's current user, the account and the hashed password go to preferences, and the screen
 * closes; any other status shows the server's message in has_account_tv.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.MD5Util;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	Logger logger = Logger.qLog();
	
	private ProgressBar sin_pb;
	private TextView has_account_tv;
	private EditText account_et;
	private EditText password_et;
	private EditText password_two_et;
	private ImageView singin_iv;
	/**用户输入注册帐号*/
	private String account;
	/**用户输入注册密码*/
	private String password;
	/**用户输入第二次密码*/
	private String passwordtwo;
	
	/**返回箭头*/
	private ImageView top_left_iv;
	private TextView top_center_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		sin_pb = (ProgressBar) findViewById(R.id.sin_pb);
		has_account_tv = (TextView) findViewById(R.id.has_account_tv);
		
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);
		password_two_et = (EditText) findViewById(R.id.password_two_et);
		
		singin_iv = (ImageView) findViewById(R.id.singin_iv);
		
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		
		singin_iv.setOnClickListener(this);
		top_left_iv.setOnClickListener(this);
		
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText("会员注册");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
		finish();
			break;
		case R.id.singin_iv:
			account = account_et.getText().toString().trim();
			password = password_et.getText().toString().trim();
			passwordtwo = password_two_et.getText().toString().trim();
			
			// Because of the trimming above, input of only spaces fails here, so one toast covers
			// any empty field before lengths are checked.
			if (!"".equals(account) && account != null && !"".equals(password) && password != null &&
			!"".equals(passwordtwo) && passwordtwo != null) {
				
				// Bounds are inclusive: a 6-character account passes, while "abcde" (5) or a
				// 17-character account shows the account-length toast.
				if (account.length() >= 6 && account.length() <= 16) {
					if (password.length()>= 6 && password.length() <= 20) {
						if (passwordtwo.length()>= 6 && passwordtwo.length() <= 20) {
							if (password.equals(passwordtwo)) {
								// Hides any earlier server message and shows the spinner; mHandler
								// hides the spinner again whatever the reply is.
								has_account_tv.setVisibility(View.GONE);
								sin_pb.setVisibility(View.VISIBLE);
								excThread();
							}else {
								Toast.makeText(RegistActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(RegistActivity.this, "密码长度必须大于6位小于20位", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(RegistActivity.this, "密码长度必须大于6位小于20位", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(RegistActivity.this, "帐号长度必须大于6位小于16位", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(RegistActivity.this, "请输入帐号密码", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * mHandler acts only on messages whose what equals ConstantNet.REGISTER, the value set on the
	 * request params here.
	 */
	private int what = ConstantNet.REGISTER;
	public void excThread(){
		
		// Replaces the field with its MD5 hash, so the body, the sign and the saved preference all
		// use the hash. onClick reads the raw text again before each call, so a second tap hashes
		// the plain text rather than the hash.
		password = MD5Util.MD5(password);
		String mac = PhoneUtils.getMac(this);
		// Unix time in whole seconds as text, e.g. 12345678 ms gives "12345".
		String time = System.currentTimeMillis()/1000 + "";
		// The sign is the MD5 of account, hashed password, mac, time and a fixed string joined in
		// that order; the same values are also sent as separate fields below.
		String sgin = MD5Util.MD5(account + password + mac + time + "YOUR_APP_SECRET");
		
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(what);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", account);
		logger.i("username" + account);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("mac", mac);
		logger.i("mac" + mac);
		requestParams.addBodyParameter("time", time);
		logger.i("time" + time);
		requestParams.addBodyParameter("sign", sgin);
		logger.i("sign" + sgin);
		
		
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}
	
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Placed before the obj check so the spinner stops on failure as well as on success.
			sin_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			// A null obj counts as a failed connection; the toast is skipped when the activity is
			// already finishing.
			if (object == null) {
				if (isFinishing()) {
					return;
				}else {
					Toast.makeText(RegistActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			}else {
				switch (msg.what) {
				case ConstantNet.REGISTER:
					User user = (User) object;
					switch (user.getStatus()) {
					case 1:
						logger.i("passport.getSid():" + user.getSid());
						// The nickname is set to the account just typed before the user is
						// published through App.setUser.
						user.setU_nick(account);
						App.setUser(user);
						
						logger.i(App.getCurrentUser().getSid());
						Toast.makeText(RegistActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
						PreferencesUtils.setPreferences(RegistActivity.this, "account", account);
						// password holds the MD5 hash by this point, so the hash is what gets
						// stored.
						PreferencesUtils.setPreferences(RegistActivity.this, "password", password);
						logger.i("account:" + account);
						App.userFlag = true;
						finish();
						break;

					// Any status other than 1 keeps the screen open and shows the server's msg in
					// the view hidden before the request.
					default:
						has_account_tv.setVisibility(View.VISIBLE);
						has_account_tv.setText(user.getMsg());
						break;
					}
					break;

				default:
					break;
				}
			}
		}
	};
	
	

}
