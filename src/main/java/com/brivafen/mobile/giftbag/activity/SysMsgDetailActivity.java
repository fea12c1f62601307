/*
 * Shows one system message in full. onCreate reads the message id from the launching intent,
 * loadDetail issues a GET through the sendRequest override, and onResponse parses the reply and
 * fills the title, content and date views. The progress layout is hidden both when a response
 * arrives and on failure. The back key and the top-left image both go through goBack, which opens
 * MainActivity first when the activity was started with a non-empty "push" extra.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.bean.Detail;
import com.brivafen.mobile.giftbag.bean.MsgNotification;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.lib.net.NetworkUtils;
import com.brivafen.mobile.lib.util.AppUtils;
import com.brivafen.mobile.lib.util.PreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

/**
 * 显示站内信的详情
 *
 */
public class SysMsgDetailActivity extends AppBaseActivity implements View.OnClickListener {
    TextView titleView, contentView, dateView;
    /* Notification ID*/
    String notificationId;
    /**set when the activity was opened from a push message;
     *then going back opens the main page
     */
    private  String pushExtra=null;
    /**
     * Holds the code of the last request; loadDetail sets it to 3025 before each send.
     */
    int requestCode;
    LinearLayout progressLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg_detail);
        progressLayout=(LinearLayout) findViewById(R.id.progress_linear);
        ImageView back_ib = (ImageView) this.findViewById(R.id.top_left_iv);
        back_ib.setOnClickListener(this);
        TextView topTitleText = (TextView) this.findViewById(R.id.top_center_tv);
        topTitleText.setText("系统消息");
        titleView = (TextView) this.findViewById(R.id.title);
        contentView = (TextView) this.findViewById(R.id.content);
        dateView = (TextView) this.findViewById(R.id.sent_date);

        // Kept for goBack; null or empty means the activity was opened normally.
        pushExtra=getIntent().getStringExtra("push");
        notificationId = getIntent().getStringExtra("nid");
        // Without an id there is nothing to fetch, so the activity closes; the return stops
        // loadDetail from running with a null id.
        if (notificationId == null) {
            Toast.makeText(this, "消息不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        loadDetail();
    }

    public void loadDetail() {
        // 3025 is the key sendRequest uses to look up the endpoint in the ApiUrls map.
        requestCode = 3025;
        XRequestParams requestParams = new XRequestParams();
        requestParams.setHttpMethod(HttpRequest.HttpMethod.GET);
        requestParams.setWhat(requestCode);
        sendRequest(requestParams);
    }

    @Override
    protected void sendRequest(XRequestParams requestParams) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpUtils httpUtils = getHttpUtils();
            App.getInstance();
            String url = ApiUrls.getInstance().getUrlMap().get(requestParams.getWhat());
            // The session id comes from preferences and the message id from the intent. For
            // example, sid "a1" and nid "7" give "<url>?sid=a1&id=7".
            url+="?sid="+PreferenceUtils.getString(this, "sid")+"&id="+notificationId;
            httpUtils.send(requestParams.getHttpMethod(),
                    url, null,
                    new ResponseCallback());

        } else {
            // With no network only onFailure runs, so the progress layout is hidden and no message
            // is shown.
            onFailure(null);
        }

    }

    @Override
    public void onResponse(String json) {
    	progressLayout.setVisibility(View.GONE);
        Detail detail = null;
        try {
        	// A TypeToken keeps the generic argument, so gson builds the data field as a
        	// MsgNotification rather than a generic map.
        	Type type = new TypeToken<Detail<MsgNotification>>() {}.getType();
            detail = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure leaves detail null and the views stay empty. Statuses other than 1 and 0
        // are ignored.
        if (detail != null) {
            switch (detail.getStatus()) {
                case 1:
                    if (detail.getData() != null) {
                        MsgNotification messageNotification = (MsgNotification) detail.getData();
                        showDetail(messageNotification);
                    }
                    break;
                case 0:
                    handleErrorStatus();
                    break;
            }
        }
    }
    
    @Override
    protected void retry() {
    	// Reissues the same GET, reusing the id already read in onCreate.
    	loadDetail();
    }

    private void showDetail(MsgNotification msgN) {
        titleView.setText(msgN.getTitle());
        contentView.setText(msgN.getContent());
        // The publish date is turned into a string by concatenating it with "" before
        // AppUtils.formatDate formats it.
        dateView.setText(AppUtils.formatDate(msgN.getPubdate()+""));
    }

    @Override
    public void onFailure(String error) {
    	progressLayout.setVisibility(View.GONE);
    }
    /**
     * opens the main page first when the message came from a push
     */
    private void goBack(){
    	// The empty branch covers a normal launch, which only finishes. A push launch starts
    	// MainActivity before finishing, so the user does not leave the app.
    	if(pushExtra==null||"".equals(pushExtra)){
    	
    	}else{
	    	Intent intent=new Intent();
	    	intent.setClass(this, MainActivity.class);
	    	this.startActivity(intent);
	    	
    	}
    	finish();
    
    }
    @Override
    public void onBackPressed(){
    	goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_iv:
            	goBack();
                break;
            default:
                break;
        }
    }

}
