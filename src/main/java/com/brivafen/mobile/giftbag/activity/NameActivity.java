/*
 * Lets the user change their nickname and reports the saved value back to the calling screen.
 * onCreate pre-fills the field from the "nick" extra. The save button calls excThread, which posts
 * the sid and the typed nickname through XutilNetUtil with mHandler as the reply target. mHandler
 * hides the progress bar and treats a null obj as a connection error. Otherwise it maps the
 * BaseBean status to a toast, a login screen or, on success, result code 4 carrying the new
 * nickname.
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
 * 昵称修改页面
 */
public class NameActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView top_center_tv;
	private EditText name_et;
	private ImageView top_left_iv;
	private Button top_right_btn;
	private int what;
	private ProgressBar pb;
	
	Logger logger=Logger.qLog();
	/**
	 * Holds the nickname passed in, then the text sent in the last save, so the success result
	 * carries exactly what was submitted.
	 */
	String nickName = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name);
		
		pb = (ProgressBar)findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		
		 nickName = getIntent().getStringExtra("nick");
		
		top_right_btn = (Button)findViewById(R.id.top_right_btn);
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setText("保存");

		top_center_tv = (TextView)findViewById(R.id.top_center_tv);
		
		top_left_iv = (ImageView)findViewById(R.id.top_left_iv);
		name_et = (EditText)findViewById(R.id.name_et);
		if(!TextUtils.isEmpty(nickName)){
			name_et.setText(nickName);
		}
		
		top_center_tv.setText("昵称修改");
		
		top_left_iv.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		
		name_et.requestFocus();
		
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
					Toast.makeText(NameActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			}else{
				switch(msg.what){
				case ConstantNet.USER_NICK:
					// For USER_NICK replies the handler expects obj to be a BaseBean. Any other
					// what value only hides the progress bar.
					BaseBean bb=(BaseBean) obj;
					switch (bb.getStatus()) {
					case 1:
						//修改成功
						Toast.makeText(NameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent();
						intent.putExtra("nick", nickName);
						setResult(4, intent);
						
						NameActivity.this.finish();
						break;
					case -2:
						//未登录
						intent=new Intent();
						intent.setClass(NameActivity.this, LoginActivity.class);
						startActivity(intent);
						break;
					case -1:
						//修改失败，请稍后重试
						Toast.makeText(NameActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case -5:
						//修改失败，请去掉特殊字符后重试
						Toast.makeText(NameActivity.this, "请去掉特殊字符后重试", Toast.LENGTH_SHORT).show();
						break;
					case -3:
						//修改失败，字符长度在4-14之间
						Toast.makeText(NameActivity.this, "字符长度在4-14之间", Toast.LENGTH_SHORT).show();
						break;
					case -100:
						//修改失败，请稍后重试
						Toast.makeText(NameActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
    	// The progress bar stays visible until mHandler receives a reply, success or failure.
    	pb.setVisibility(View.VISIBLE);
    	this.what=ConstantNet.USER_NICK;
		XRequestParams params=new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(this.what);
		
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("sid",App.getCurrentUser().getSid()+"");
		// Stored before sending so a later success returns this text, not the original extra.
		nickName = name_et.getText().toString();
        requestParams.addBodyParameter("nick",name_et.getText().toString());
		this.logger.i("nick:"+name_et.getText().toString());
    
        params.setParams(requestParams);
		
		XutilNetUtil.getInstance().getData(mHandler, params, this);
    }
}
