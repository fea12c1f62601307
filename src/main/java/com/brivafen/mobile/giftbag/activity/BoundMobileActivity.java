/*
 * Binds a phone number to the signed-in account in two server calls: the get-code button asks for
 * an SMS code, and the bind button sends the number plus that code. Both requests go through
 * XutilNetUtil with mHandler as the reply target, tagged by ConstantNet.VERIFY_MOBILE or
 * BOUND_MOBILE_REWARD, and handleMessage branches on that tag and then on the reply's status and
 * message codes. A successful code request starts a one-second Timer whose task posts ticks back
 * to the same handler, which counts the get-code button down and then re-enables it. A successful
 * bind returns the number to the caller as a result and closes the screen.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class BoundMobileActivity extends BaseActivity implements View.OnClickListener {
	Logger logger = Logger.qLog();
	private EditText mobile_et;
	private EditText verify_et;
	private Button bound_btn;
	private TextView top_center_tv;
	private ImageView top_left_iv;
	private TextView not_tv;
	private Button get_verify;
	/**
	 * Request tag handed to XutilNetUtil; onClick sets it just before each request so the reply
	 * reaches the matching branch of handleMessage.
	 */
	private int what = ConstantNet.VERIFY_MOBILE;
	/**
	 * Taken when the bind request is sent, so the number returned on success is the one that went
	 * to the server even if the field was edited afterwards.
	 */
	private String mMobile;
	private Timer timer;// 验证码倒计时的定时器.
	private boolean flag = true;// 倒计时控制标志.
	private int countdown = 60;// 倒计时剩余秒数.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_mobile);
		not_tv = (TextView) findViewById(R.id.not_tv);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText("绑定手机");
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		verify_et = (EditText) findViewById(R.id.verify_et);
		bound_btn = (Button) findViewById(R.id.bound_btn);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		get_verify = (Button) findViewById(R.id.get_verify);
		get_verify.setClickable(true);

		top_left_iv.setOnClickListener(this);
		get_verify.setOnClickListener(this);
		bound_btn.setOnClickListener(this);

	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so ticks posted
	 * from the Timer's own thread are handled on the UI thread, where the button text may be
	 * changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (obj == null) {
				isFinishing();
			} else {
				switch (msg.what) {
				case 12345:

					// countdown starts at 60 and the first tick fires at 0 ms. The text runs 59 down to 0
					// over about 60 s, then the 61st tick re-enables the button and stops the
					// timer.
					if (countdown == 0) {
						get_verify.setClickable(true);
						get_verify.setText("点击获取验证码");
						flag = false;
						timer.cancel();
						timer = null;
					} else {
						countdown--;
						get_verify.setText(countdown + "秒后重新获取");
					}
					break;
				case ConstantNet.VERIFY_MOBILE:// 获取短信验证码
					BaseBean verifyBean = (BaseBean) obj;
					// Status 1 means the code was sent; status 0 carries a finer code in
					// getMessage(); -2 shows a toast and any other status shows nothing.
					switch (verifyBean.getStatus()) {
					case 1:

						// The button stays unclickable until the countdown reaches 0 and the tick
						// branch re-enables it.
						get_verify.setClickable(false);
						countdown = 60;
						get_verify.setText(countdown + "秒后重新获取");
						// flag is set again here because the end of the previous countdown left it
						// false, which would stop MyTimerTask from posting.
						flag = true;

						// A cancelled java.util.Timer cannot be scheduled again, so each countdown
						// needs a new instance; a countdown still running is cancelled first.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer(); // 重新开启timer
						MyTimerTask task = new MyTimerTask();
						// 每1000毫秒执行一次。
						timer.schedule(task, 0, 1000);

						break;
					case 0:
						// Within status 0, message 0 opens LoginActivity without finishing this
						// screen; -1 to -4 each show a toast and any other value shows nothing.
						switch (verifyBean.getMessage()) {
						case 0:
							login();

							break;
						case -1:
							Toast.makeText(BoundMobileActivity.this, "手机号码不合法", Toast.LENGTH_SHORT).show();
							break;
						case -2:
							Toast.makeText(BoundMobileActivity.this, "手机号码已被绑定", Toast.LENGTH_SHORT).show();
							break;
						case -3:
							Toast.makeText(BoundMobileActivity.this, "已超出每日接收短信上限，请明日再试", Toast.LENGTH_SHORT).show();
							break;
						case -4:
							Toast.makeText(BoundMobileActivity.this, "发送间隔过快", Toast.LENGTH_SHORT).show();
							break;

						}
						break;

					// This toast is the only effect; the countdown is not started and the button
					// stays clickable.
					case -2:

						Toast.makeText(BoundMobileActivity.this, "手机号码发送数量记录失败", Toast.LENGTH_SHORT).show();

						break;

					}
					break;
				case ConstantNet.BOUND_MOBILE_REWARD:
					BaseBean boundBean = (BaseBean) obj;
					switch (boundBean.getStatus()) {
					// Result code 6 with the "mobile" extra hands the bound number back to the
					// activity that started this one.
					case 1:
						Toast.makeText(BoundMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("mobile", mMobile);
						setResult(6, data);
						finish();
						break;
					case 0:
						// The bind reply uses the same status 0 scheme, but with codes -1 to -5,
						// and -3 and -4 mean different things here than for the code request.
						switch (boundBean.getMessage()) {
						case 0:
							login();

							break;
						case -1:
							Toast.makeText(BoundMobileActivity.this, "手机号码不合法", Toast.LENGTH_SHORT).show();
							break;
						case -2:
							Toast.makeText(BoundMobileActivity.this, "手机号码已被绑定", Toast.LENGTH_SHORT).show();
							break;
						case -3:
							Toast.makeText(BoundMobileActivity.this, "用户已经绑定手机", Toast.LENGTH_SHORT).show();
							break;
						case -4:
							Toast.makeText(BoundMobileActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
							break;
						case -5:
							Toast.makeText(BoundMobileActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
							break;

						}
						break;

					}
					break;
				default:
					break;
				}

			}
		}
	};

	/**
	 * Runs on the Timer thread and only posts: what 0x3039 is 12345, the tick case in
	 * handleMessage, and the non-null obj keeps the handler out of its null branch.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (flag) {
				mHandler.sendMessage(mHandler.obtainMessage(0x3039, "time"));

			}
		}

	}

	private void login() {
		Intent intent = new Intent();
		intent.setClass(BoundMobileActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.get_verify:
			User user = App.getCurrentUser();
			// A null user, or a sid that is empty or null, is treated as signed out.
			if (user == null || "".equals(user.getSid()) || user.getSid() == null) {
				login();

			} else {
				// Only the code request checks the number locally; the bind request sends whatever
				// is in the field, and a server reply with message -1 shows the same toast.
				if (!PhoneUtils.isMobileNO(mobile_et.getText().toString().trim())) {
					Toast.makeText(BoundMobileActivity.this, "手机号码不合法", Toast.LENGTH_SHORT).show();
					return;
				}

				what = ConstantNet.VERIFY_MOBILE;
				logger.i("what----" + what);
				// 获取短信验证码接口
				XRequestParams geTtask = new XRequestParams();
				geTtask.setHttpMethod(HttpRequest.HttpMethod.GET);
				geTtask.setWhat(what);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("sid", App.getCurrentUser().getSid());
				params.addQueryStringParameter("pnumber", mobile_et.getText().toString().trim());
				logger.i("pnumber----" + mobile_et.getText().toString().trim());
				geTtask.setParams(params);

				XutilNetUtil.getInstance().getData(mHandler, geTtask, BoundMobileActivity.this);

			}

			break;
		case R.id.bound_btn:
			User bUser = App.getCurrentUser();
			if (bUser == null || "".equals(bUser.getSid()) || bUser.getSid() == null) {
				login();
				break;
			}
			what = ConstantNet.BOUND_MOBILE_REWARD;
			// 绑定手机接口
			XRequestParams btask = new XRequestParams();
			btask.setHttpMethod(HttpRequest.HttpMethod.GET);
			btask.setWhat(what);
			RequestParams bparams = new RequestParams();
			bparams.addQueryStringParameter("sid", App.getCurrentUser().getSid());
			bparams.addQueryStringParameter("pnumber", mobile_et.getText().toString().trim());
			mMobile = mobile_et.getText().toString().trim();
			logger.i("pnumber----" + mobile_et.getText().toString().trim());
			// The code is sent as typed, even when empty; its validity is only reported back
			// through messages -4 and -5.
			bparams.addQueryStringParameter("code", verify_et.getText().toString().trim());
			btask.setParams(bparams);

			XutilNetUtil.getInstance().getData(mHandler, btask, BoundMobileActivity.this);

			break;
		case R.id.top_left_iv:
			finish();
			break;
		}
	}

}
