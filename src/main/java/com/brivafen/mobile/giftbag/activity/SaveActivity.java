/*
 * Shows the current user's saved gifts as a paged list. onCreate builds the header and list with
 * pulling disabled, and starts the first load through onPullDownToRefresh only when App has a user
 * with a sid. excThread sends a GET for one page of ten. mHandler handles the reply on the main
 * thread: null shows the retry panel, status -8 drops the user and opens LoginActivity, -2 shows
 * the empty text, and 1 goes to updataListView. The page field is shared by all of them; it holds
 * the next page to ask for and is reset to 1 by a pull-down or the retry button.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.SaveGiftAdapter;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Data;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private PullToRefreshListView pullToRefreshListView;
	Logger logger = Logger.qLog();
	
	/**下拉刷新监听器*/
	private MyOnRefreshListener myOnRefreshListener;
	/**返回箭头*/
	private ImageView top_left_iv;
	/**获取数据容器*/
	private LinearLayout getting_data_ll;
	/**  刷新页面容器*/
	private LinearLayout refresh_data_ll;
	/**当前页*/
	private int page = 1;
	private ListView mListView;
	/**列表数据源*/
	private List<Gift> mGifts = new ArrayList<Gift>();
	/**
	 * The adapter shares the mGifts list itself, so every change to mGifts is followed by
	 * notifyDataSetChanged.
	 */
	private SaveGiftAdapter mAdapter;
	
	private LayoutInflater inflater;
	private LinearLayout viewGroup_ll;
	/**没有列表数据展示*/
	private TextView not_tv;
	private Button click_loading_btn;
	/**添加LinearLayout*/
	private LinearLayout top_add_ll;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		
		inflater = LayoutInflater.from(this);
		
		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		// The common top bar is inflated with no parent and added to top_add_ll, so its back arrow
		// and title are looked up through top.
		View top =  inflater.inflate(R.layout.common_top, null);
		top_add_ll.addView(top);
		
		top_left_iv = (ImageView) top.findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		((TextView) top.findViewById(R.id.top_center_tv)).setText("存号箱");
		
		not_tv = (TextView) findViewById(R.id.not_tv);
		
		getting_data_ll = (LinearLayout) findViewById(R.id.getting_data_ll);
		// The loading panel shows and the retry panel stays hidden until the first reply arrives.
		getting_data_ll.setVisibility(View.VISIBLE);
		refresh_data_ll = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);
		
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		
		// No pulling is possible until mHandler gets a reply and switches the mode to BOTH.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mListView = pullToRefreshListView.getRefreshableView();
		foot = inflater.inflate(R.layout.foot, null);
		
		// bitmapUtils and bitmapDisplayConfig are inherited fields.
		mAdapter = new SaveGiftAdapter(this, mGifts, mListView, bitmapUtils, bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		
		User user = App.getCurrentUser();
		// Without a current user holding a non-empty sid, no request is sent, and the list stays
		// in the loading state with pulling disabled.
		if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			logger.i("获取存号数据");
		}
		
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down restarts at page 1, so updataListView clears the list before adding the
			// reply.
			setTime(refreshView);
			page = 1;
			excThread(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// A pull-up asks for page as it stands. updataListView already advanced it after the
			// last successful page, and a failed reply leaves it unchanged, so the same page is
			// asked for again.
			excThread(page);
		}
	}
	
	
	private void setTime(PullToRefreshBase<ListView> refreshView){
		// The current date and time, abbreviated, become the pull header's last-updated label
		// before each request.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	
	private Handler mHandler = new Handler(){ 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, failed or not, ends the refresh animation, hides the loading panel and
			// allows both pull directions; updataListView may narrow that again.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			Object object = msg.obj;
			logger.i("msg.obj:" + msg.obj);
			if (object == null) {
				//服务器异常，  正在获取数据隐藏 ，刷新页面出现
				if (isFinishing()) {
					return;
				}else {
					// The retry panel's click_loading_btn reloads from page 1 through onClick.
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
				
			}else {
				getting_data_ll.setVisibility(View.GONE);
				refresh_data_ll.setVisibility(View.GONE);
				switch (msg.what) {
				case ConstantNet.SAVE:
					// SAVE replies are expected to carry a Data of Gift in obj.
					Data<Gift, Gift> data = (Data<Gift, Gift>) object;
						switch (data.getStatus()) {
						//登录失效，请重新登录
						case -8:
							// The current user is cleared and LoginActivity opens on top of this
							// screen, which is not finished.
							App.setUser(null);
							Toast.makeText(SaveActivity.this, "==登陆失效，请重新登录==", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(SaveActivity.this, LoginActivity.class);
							startActivity(intent);
							break;
						//没有数据
						case -2:
							not_tv.setVisibility(View.VISIBLE);
							// A first page without data also empties what an earlier load showed.
							if (page == 1) {
								mGifts.clear();
								mAdapter.notifyDataSetChanged();
							}
							break;
						//成功，更新列表本地数据
						case 1:
							updataListView(data.getData());
							break;
	
						default:
							break;
						}
					break;
	
				default:
					break;
				}
			
			}
		};
	};
	
	/**
	 * Footer that marks the end of the list. It is added when the last page arrives and removed
	 * whenever page 1 is loaded again.
	 */
	private View foot;
	/**更新列表*/
	private void updataListView(MList<Gift> list) {

		not_tv.setVisibility(View.GONE);
		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		
		// A page-1 reply replaces the list and drops the footer first, so the footer is never
		// added twice.
		if (page == 1) {
			mGifts.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);
		}
 
		// Example with pageTotal 3: the replies for pages 1 and 2 raise page to 2 and then 3. The
		// reply for page 3 meets 3 <= 3, so page stays 3, pull-up is turned off and the footer is
		// shown.
		if (list.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page = page + 1;
		}
		logger.i("page:" + page);
		
		// New gifts are appended after the earlier pages; only a page-1 reply clears them first.
		List<Gift> gifts = list.getList();
		mGifts.addAll(gifts);
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_loading_btn:
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			page = 1;
			excThread(page);
			break;
		case R.id.top_left_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	private int what = ConstantNet.SAVE;
	/**
	 * The parameter shadows the field. Passing 1 resets the field too; other values are sent as
	 * given. A current user must exist, since getSid is called on App.getCurrentUser() directly.
	 */
	public void excThread(int page){
		if (page == 1) {
			this.page = 1;
		}
		what = ConstantNet.SAVE;
		
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid() + "");
		logger.i("sid" + App.getCurrentUser().getSid());
		// The page size is fixed at ten and the platform at 2.
		requestParams.addQueryStringParameter("pagesize", "10");
		logger.i("pagesize" + "10");
		requestParams.addQueryStringParameter("page", page + "");
		logger.i("page" + page);
		requestParams.addQueryStringParameter("platform", "2");
		logger.i("platform" + 2);
		
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is shifted down by one to index mGifts. Positions that fall outside it, such as
		// arg2 0 (giving -1) or the footer row, are ignored.
		int position = arg2 - 1;
		if (position < 0 || position >= mGifts.size()) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, GiftDetailActivity.class);
		// The gift id goes to GiftDetailActivity as a string extra under "gid".
		intent.putExtra("gid", mGifts.get(position).getGid() + "");
		startActivity(intent);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
		
	}
	
	
	
}
