/*
 * Sends the user's feedback text and a contact string to the feedback URL and reports the outcome
 * with a toast. onClick copies both fields into the activity, checks connectivity and that the
 * feedback is non-empty, then excThread builds a GET request with a fixed pid "77" plus the two
 * strings. The request goes out through an xUtils HttpUtils, and DataCallBack receives its success
 * or failure.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.libs.net.HttpClientConn;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	Logger logger = Logger.qLog();
	private ImageView top_left_iv;
	private ImageView feedback_iv;
	private TextView top_center_tv;
	private TextView feel_et;// 反馈内容
	private TextView contact_et;// 联系方式
	/**
	 * feedback and contact are set by onClick right before excThread, which reads them as query
	 * parameters.
	 */
	private String feedback;
	private String contact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		feedback_iv = (ImageView) findViewById(R.id.feedback_iv);
		feel_et = (TextView) findViewById(R.id.feel_et);
		contact_et = (TextView) findViewById(R.id.contact_et);

		top_center_tv.setText("意见反馈");
		top_left_iv.setOnClickListener(this);
		feedback_iv.setOnClickListener(this);

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (obj == null) {
				if (isFinishing()) {
					Toast.makeText(FeedBackActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			} else {
				switch (msg.what) {
				}
			}
		}
	};

	/**
	 * The URL is looked up in ConstantNet's url map under the FEEDBACK key; send returns at once
	 * and the result arrives later through DataCallBack.
	 */
	public void excThread() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pid", "77");
		logger.i("pid" + "77");
		params.addQueryStringParameter("content", feedback);
		logger.i("content" + feedback);
		// The contact field goes out under the key "qqcode", even when empty.
		params.addQueryStringParameter("qqcode", contact);
		logger.i("qqcode" + contact);

		// A new HttpUtils is created for each send.
		HttpUtils utils = new HttpUtils();
		String url = ConstantNet.getInstant().getUrlmap().get(ConstantNet.FEEDBACK);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new DataCallBack());

	}

	/**
	 * Logs the outcome and tells the user whether the request went through; the reply's content is
	 * not read.
	 */
	private class DataCallBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {
			logger.i("onFailure");
			logger.i("HttpException:" + msg);
			Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> json) {
			logger.i("onSuccess");
			Toast.makeText(FeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			String success = json.result;
			logger.i("success:" + success);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.feedback_iv:
			feedback = feel_et.getText().toString().trim();
			contact = contact_et.getText().toString().trim();
			// Connectivity is checked before content, so when offline an empty message gets the
			// network toast, not the empty-content one.
			if (HttpClientConn.isConnect(this)) {
				// trim() has already run, so feedback is not null here and whitespace-only input
				// counts as empty.
				if ("".equals(feedback) || feedback == null) {
					Toast.makeText(FeedBackActivity.this, "说点什么吧", Toast.LENGTH_SHORT).show();
				} else {
					excThread();
				}
			} else {
				Toast.makeText(FeedBackActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

}
