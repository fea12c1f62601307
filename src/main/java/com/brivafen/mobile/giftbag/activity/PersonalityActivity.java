/*
 * Lets the user change their signature and hands the saved text back to the caller. onCreate fills
 * the field from the "sign" extra. The save button calls excThread, which posts the sid and the
 * typed signature through XutilNetUtil, with mHandler receiving the reply. mHandler hides the
 * progress bar and shows a connection error when obj is null. Otherwise it maps the BaseBean
 * status to a toast, a login screen or, on status 1, result code 5 with the signature before
 * finishing.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个性签名修改页面
 */
public class PersonalityActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView top_center_tv;
	private EditText per_et;
	private ImageView top_left_iv;
	private Button top_right_btn;
	private ProgressBar pb;
	private int what = ConstantNet.SIGNATRUEA;
	/**
	 * Starts as the passed-in signature and is replaced with the text sent on each save, which is
	 * what the success result returns.
	 */
	private String sign;
	Logger logger=Logger.qLog();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personality);
		
		sign = getIntent().getStringExtra("sign");
		
		pb = (ProgressBar)findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		
		top_right_btn = (Button)findViewById(R.id.top_right_btn);
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setText("保存");

		top_center_tv = (TextView)findViewById(R.id.top_center_tv);
		
		top_left_iv = (ImageView)findViewById(R.id.top_left_iv);
		per_et = (EditText)findViewById(R.id.per_et);
		if(!TextUtils.isEmpty(sign)){
			per_et.setText(sign);
		}
		top_center_tv.setText("个性签名");
		
		top_left_iv.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		
		per_et.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			this.finish();
			break;
		case R.id.top_right_btn:
			excThread();
			break;

		default:
			break;
		}
	}
    private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pb.setVisibility(View.GONE);
			Object obj=msg.obj;
			if(null==obj){
				if(!isFinishing()){
					Toast.makeText(PersonalityActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			}else{
				switch(msg.what){
				case ConstantNet.SIGNATRUEA:
					// obj is cast to BaseBean for SIGNATRUEA replies. Any other what value only
					// hides the progress bar.
					BaseBean bb=(BaseBean) obj;
					switch (bb.getStatus()) {
					case 1:
						//修改成功
						Toast.makeText(PersonalityActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("sign", sign);
						setResult(5, intent);
						
						PersonalityActivity.this.finish();
						break;
					case -2:
						//未登录
						intent=new Intent();
						intent.setClass(PersonalityActivity.this, LoginActivity.class);
						startActivity(intent);
						break;
					case -1:
						//修改失败，请稍后重试
						Toast.makeText(PersonalityActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case -3:
						//修改失败，字符长度在1-20之间
						Toast.makeText(PersonalityActivity.this, "字符长度在1-20之间", Toast.LENGTH_SHORT).show();
						break;
					case -100:
						//修改失败，请稍后重试
						Toast.makeText(PersonalityActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
					break;
		
				}
			}
		}
    	
    };
    public void excThread(){
    	// Visible until mHandler gets a reply, whether the request succeeded or failed.
    	pb.setVisibility(View.VISIBLE);
    	this.what=ConstantNet.SIGNATRUEA;
		XRequestParams params=new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(this.what);
		
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("sid",App.getCurrentUser().getSid()+"");
		// Captured before sending so the success result carries this exact text rather than the
		// extra first passed in.
		sign = per_et.getText().toString();
        requestParams.addBodyParameter("sign",per_et.getText().toString());
		this.logger.i("sign:"+per_et.getText().toString());
    
        params.setParams(requestParams);
		
		XutilNetUtil.getInstance().getData(mHandler, params, this);
    }
}
