/*
 * Shows the signed-in user's own forum threads in a pull-to-refresh list, loaded one page at a
 * time from the server. onCreate builds the views and starts the first load through the refresh
 * listener, but only when a user with a non-empty sid exists. excThread sends a GET whose URL ends
 * in mPage, and DataCallBack hands either the response string or null to mHandler. mHandler runs
 * on the main thread, parses the JSON, fills mTipsbar and calls updataListView, which decides
 * whether pull-up paging stays on. A tapped row opens WebActivity with that thread's URL.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.TipsbarAdapter;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.libs.net.HttpClientConn;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTipbarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Screen size in pixels, filled by getCurSize during onCreate. The fields are static, so they
	 * hold the size last read by any instance and stay 0 until the first onCreate.
	 */
	static int mCurWidth = 0;
	static int mCurHeight = 0;
	
	private LayoutInflater inflater;
	
	private Button click_loading_btn;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;	
	private View foot;
	
	private LinearLayout getting_data_ll;
	private LinearLayout refresh_data_ll;
	private LinearLayout viewGroup_ll;
	private LinearLayout top_add_ll;
	
	private ImageView top_left_iv;
	
	private TextView not_tv;
	
    Logger logger=Logger.qLog();
    private MyOnRefreshListener myOnRefreshListener;
    
    private int page=1;
    
    private TipsbarAdapter mAdapter;
    
	/**
	 * Backing list shared with mAdapter. mHandler clears it when the server reports page 1 and
	 * appends to it otherwise, then notifies the adapter through updataListView.
	 */
	private List<Tipsbar> mTipsbar = new ArrayList<Tipsbar>();
    
    private int what=8008;
    /**
     * mPage is the page number put in the request URL and mPaper is the last page number reported
     * by the server. Both are reset to 1 before a fresh load.
     */
    private int mPage=0;
    private int mPaper=1;
    private int mTotal=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		getCurSize();
		inflater = LayoutInflater.from(this);
		top_add_ll = (LinearLayout)findViewById(R.id.top_add_ll);
		View view = inflater.inflate(R.layout.common_top, null);
		top_add_ll.addView(view);
		top_left_iv = (ImageView)view.findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		TextView top_center_tv = (TextView)view.findViewById(R.id.top_center_tv);
		top_center_tv.setText("我的帖子");
		
		not_tv = (TextView)findViewById(R.id.not_tv);
		not_tv.setText("您尚未发表任何帖子");
		
    	getting_data_ll = (LinearLayout)findViewById(R.id.getting_data_ll);
    	getting_data_ll.setVisibility(View.VISIBLE);
    	
    	refresh_data_ll = (LinearLayout)findViewById(R.id.refresh_data_ll);
    	refresh_data_ll.setVisibility(View.GONE);
		
		click_loading_btn = (Button)findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);
		
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.def_pull_lv);
    
		pullToRefreshListView.setBackgroundColor(Color.parseColor("#FAFAFC"));
		
		myOnRefreshListener=new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays disabled until the first reply arrives, when mHandler switches the mode to
		// BOTH.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView=pullToRefreshListView.getRefreshableView();
		foot=inflater.inflate(R.layout.foot, null);		
	
		mAdapter=new TipsbarAdapter(this,mTipsbar, mListView, bitmapUtils,bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		
		// With no user, or a null or empty sid, nothing is requested, so the loading layout stays
		// visible and the list stays empty. The empty-string test runs first and is null-safe.
		User user = App.getCurrentUser();
		if(user==null||"".equals(user.getSid())||user.getSid()==null){
			return;
		}else{
	    	// Called directly rather than by a user pull, so the first load goes through the same
	    	// reset of the page counters as a pull-down.
	    	myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
	    	logger.i("获取我的帖子数据");
		}
	}
	private void getCurSize(){
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    MyTipbarActivity.mCurWidth = dm.widthPixels;
	    MyTipbarActivity.mCurHeight = dm.heightPixels;
	}
	/**
	  * 根据当前分辨率来获取宽或高
	  * 其中720为基准宽度
	  */
	public static int getZoomX(int x){
	    // Scales a length from a 720-px-wide base to the current width. For example, width 1080
	    // and x 100 give round(1.5 × 100) = 150. Returns 0 if getCurSize has not yet run.
	    return Math.round(MyTipbarActivity.mCurWidth/720f*x);
	}
	private void setTime(PullToRefreshBase<ListView> refreshView){
	    // Stamps the pull header's last-updated label with the current date and time in
	    // abbreviated form.
	    String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
    /**
     * Pull-down restarts from page 1, while pull-up requests whatever page updataListView last
     * advanced mPage to. The page argument passed to excThread is only logged, because the URL is
     * built from mPage.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override   
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
           setTime(refreshView);
           page=1;
           mPage=1;
           mPaper=1;
           excThread(page);
			   
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	setTime(refreshView);
        	excThread(page);
        }

    }
    /**
     * Called only after a page parses successfully. When the page the server returned equals
     * mPaper, pull-up is turned off; otherwise mPage is advanced for the next pull-up. Example:
     * paper 3 and page 1 give mPage 2. The next pull-up fetches /2, that reply sets page 2 and
     * mPage becomes 3. The reply for /3 has page 3, equal to paper 3, so only pull-down remains.
     */
    private void updataListView(){
    	not_tv.setVisibility(View.GONE);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		if(mPage == mPaper){
    		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	}else{
    		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    		mPage++;
    	}
		logger.i("page:"+page);
		mAdapter.notifyDataSetChanged();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button shown after a failed load: it swaps back to the loading layout and restarts
		// from page 1.
		case R.id.click_loading_btn:
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			page=1;
			mPage=1;
			mPaper=1;
			excThread(page);
			break;
		case R.id.top_left_iv:
			finish();
			break;

		default:
			break;
		}
	}
	public void excThread(int page){
    	Log.d("lyl","excThread()"+page);
		// MY_TIP_BAR selects the base URL from the map and is echoed back as msg.what, where the handler
		// matches it.
		this.what=ConstantNet.MY_TIP_BAR;
		// The page number is appended as a path segment, for example the base URL plus "/2" for
		// the second page.
		String url = ConstantNet.getInstant().getUrlmap().get(what)+"/"+mPage;

		XRequestParams params=new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		
		RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sid",App.getCurrentUser().getSid()+"");
		params.setParams(requestParams);
		if (HttpClientConn.isConnect(this.getApplicationContext())) {
			HttpUtils http = new HttpUtils();
			// Caching is disabled with expiry 0 so each refresh reaches the server. Requests time
			// out after 30000 ms and run on a pool of one thread for this client.
			http.configCurrentHttpCacheExpiry(0);
			http.configTimeout(30000);
			http.configRequestThreadPoolSize(1);
			requestParams.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
			http.send(params.getHttpMethod(),url, requestParams, new DataCallBack(mHandler, params));
		}else{
			 // Offline: a message with a null obj is posted so mHandler shows the retry layout,
			 // the same path as a failed request.
			 Message msg = this.mHandler.obtainMessage();
			 msg.what = params.getWhat();
			 msg.obj = null;
			 this.mHandler.sendMessage(msg);
		}
	}
	/**
	 * Bridges the xUtils callbacks to mHandler, tagging each message with the request's what so
	 * the handler can route it. A failure is signalled by a null obj.
	 */
	private class DataCallBack extends RequestCallBack<String>{
		
		private XRequestParams xutilsRequestParams;
		private DataCallBack(Handler handler,XRequestParams xutilsRequestParams)
		{
			this.xutilsRequestParams =xutilsRequestParams;
			this.mHandler =handler;
		}
		private Handler mHandler;
		
		@Override
		public void onFailure(HttpException exception, String msg) {
			 Message msghandler = mHandler.obtainMessage();
			 msghandler.what = xutilsRequestParams.getWhat();
			 msghandler.obj=null;
			 mHandler.sendMessage(msghandler);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			final String success = responseInfo.result;
			logger.i("DataCallBack==onSuccess===:"+success);
			// The result string is posted from a new thread. Because mHandler is bound to the main
			// thread, parsing and view updates still run there.
			new Thread(){
				@Override
				public void run() {
					int what = xutilsRequestParams.getWhat();
					Message msghandler = mHandler.obtainMessage();
					msghandler.what = what;
					msghandler.obj = success;
					mHandler.sendMessage(msghandler);
				}
			}.start();
		}

		/**
		 * The remaining overrides only defer to RequestCallBack.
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
    private Handler mHandler=new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, good or bad, ends the refresh spinner, hides the loading layout and
			// enables both pull directions.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			Object obj=msg.obj;
			if(obj==null){
				if(!isFinishing()){
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
			}else{
				getting_data_ll.setVisibility(View.GONE);
				refresh_data_ll.setVisibility(View.GONE);
				switch (msg.what) {
				case ConstantNet.MY_TIP_BAR:
					try {
						JSONObject jo = new JSONObject((String) obj);
						int status = jo.getInt("status");
				        	switch (status) {
							case 1:
								// A JSON array in data, rather than an object, is read as no
								// threads, so the empty-state text is shown. Any status other than
								// 1 shows it too.
								if(jo.get("data")instanceof JSONArray){
									not_tv.setVisibility(View.VISIBLE);
								}else{
									Gson gson = new Gson();
									JSONArray ja = jo.getJSONObject("data").getJSONArray("threads");
									// paper is compared against page in updataListView as the last
									// page number. total is stored alongside them.
									mPaper = jo.getJSONObject("data").getInt("paper");
									mPage = jo.getJSONObject("data").getInt("page");
									mTotal = jo.getJSONObject("data").getInt("total");
						        	// Page 1 replaces the list, as on a fresh load or retry; later
						        	// pages are appended.
						        	if(mPage==1){
						        		mTipsbar.clear();
						        	}
								    Tipsbar tipsBar = new Tipsbar();
						        	for (int i = 0; i < ja.length(); i++) {
						        		tipsBar = gson.fromJson(ja.getString(i), Tipsbar.class);
						        		mTipsbar.add(tipsBar);
						        	}
						        	updataListView();
								}
					        	

								break;
							default:
								not_tv.setVisibility(View.VISIBLE);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							refresh_data_ll.setVisibility(View.VISIBLE);
						}
					break;
				default:
					break;
				}
			}
		} 
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index is shifted down by one to map a list row to mTipsbar. The range check ignores
		// taps on row 0 and on any row beyond the data.
		position = position-1;
		if (position >= 0 && position < mTipsbar.size()) {
			Intent intent=new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", mTipsbar.get(position).getThread_url());
			intent.putExtra("gameid", mTipsbar.get(position).getGameid());
			intent.putExtra("title", "游戏吧");
			startActivity(intent);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        logger.e("-------onDestroy");
	}
}
