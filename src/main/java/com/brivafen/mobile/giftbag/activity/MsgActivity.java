/*
 * Shows the signed-in user's messages in one list under two tabs, gift messages and wish messages,
 * each fetched by a GET request that carries the user's sid. A tab click clears both lists, sets
 * what to that tab's message code and calls the refresh listener, which stamps the refresh time
 * and calls excThread. excThread passes mHandler to XutilNetUtil along with the request, and
 * mHandler handles the reply. mHandler casts msg.obj by msg.what to an MList of Gift or VowMessage
 * and, on status 1, hands the data to updataListView or updataVowListView, which append it and put
 * the matching adapter on the shared ListView. mCurType and what must change together: mCurType
 * picks the query and the click target, while what tags and routes the reply.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.content.res.Resources;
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

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.MsgAdapter;
import com.brivafen.mobile.giftbag.adapter.MsgVowAdapter;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.VowMessage;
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

/**
 * 所有消息
 * 
 * 
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Logger logger = Logger.qLog();

	private Resources resources;
	private LayoutInflater inflater;// 用来加载tab导航布局

	private ImageView top_left_iv;// 返回键
	private LinearLayout top_add_ll;// 添加截取按钮
	private Button first_btn;// 按钮1
	private Button second_btn;// 按钮2

	private Button click_loading_btn;// 单击重新加载
	private LinearLayout refresh_data_ll;// 加载失败时候显示
	private LinearLayout getting_data_ll;// 获取数据时候显示

	private PullToRefreshListView pullToRefreshListView;// 可以下拉刷新，上拉加载的 listview
	private ListView mListView;
	private MsgAdapter mAdapter;
	private MsgVowAdapter mVowAdapter;
	private MyOnRefreshListener myOnRefreshListener;

	private TextView not_tv;// 暂时没有消息提示

	/**
	 * Both adapters are built over these two list objects, so the lists are cleared and appended
	 * in place and never replaced, or the adapters would keep showing the old objects.
	 */
	private List<Gift> mGifts = new ArrayList<Gift>();// 礼包消息集合
	private List<VowMessage> mVows = new ArrayList<VowMessage>();// 许愿消息集合

	private LinearLayout viewGroup_ll;

	/**
	 * This must always equal one of the case labels in mHandler (MYMESSAGE or MY_WISH_MSG). The request is
	 * tagged with it, and the response is routed by it back to the gift or vow branch.
	 */
	private int what = ConstantNet.MYMESSAGE;// 默认礼包消息
	/**
	 * Holds TYPE_GIFT or TYPE_VOW. excThread reads it to decide on the platform parameter, and
	 * onItemClick reads it to pick the list and the detail screen.
	 */
	private int mCurType;// 选择第几项

	private final static int TYPE_GIFT = 0;
	private final static int TYPE_VOW = 1;
	private final static int TYPE_NOTIFICATION = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		setContentView(R.layout.pull_list);
		inflater = LayoutInflater.from(this);
		// The gift tab is the default, which matches what's default of MYMESSAGE and the first
		// button being styled as selected in initTopTab.
		mCurType = TYPE_GIFT;
		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);

		View view = inflater.inflate(R.layout.common_top, null);
		top_add_ll.addView(view);

		top_left_iv = (ImageView) view.findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);

		initTopTab();

		TextView top_center_tv = (TextView) view
				.findViewById(R.id.top_center_tv);
		top_center_tv.setText("我的消息");

		getting_data_ll = (LinearLayout) findViewById(R.id.getting_data_ll);
		getting_data_ll.setVisibility(View.VISIBLE);

		not_tv = (TextView) findViewById(R.id.not_tv);
		not_tv.setVisibility(View.GONE);

		refresh_data_ll = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pull gestures are off, so loads start only from onCreate, the retry button and the two
		// tab buttons, each of which calls onPullDownToRefresh directly.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用上下拉刷新
		mListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new MsgAdapter(this, mGifts, mListView, bitmapUtils,
				bitmapDisplayConfig);
		mVowAdapter = new MsgVowAdapter(this, mVows, mListView, bitmapUtils,
				bitmapDisplayConfig);
		// 设置适配器
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setDivider(null);
		// Starts the first load for the gift tab. The getting_data_ll view shown above stays up
		// until mHandler gets a reply for this tab.
		myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);

	}

	/**
	 * 初始化标签栏View
	 * 
	 */
	private void initTopTab() {
		View top_view = inflater.inflate(R.layout.optional, null);
		top_add_ll.addView(top_view);

		// The selected tab is drawn on white with green text, and the other on color_none with
		// white text. onClick swaps these styles on every tab change.
		first_btn = (Button) top_view.findViewById(R.id.first_btn);
		first_btn.setBackgroundColor(resources.getColor(R.color.white));
		first_btn.setTextColor(resources.getColor(R.color.green));
		first_btn.setText("礼包消息");
		first_btn.setOnClickListener(this);

		second_btn = (Button) top_view.findViewById(R.id.second_btn);
		second_btn.setTextColor(resources.getColor(R.color.white));
		second_btn.setBackgroundColor(resources.getColor(R.color.color_none));
		second_btn.setText("许愿消息");

		second_btn.setOnClickListener(this);
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		// Builds a short date-and-time label for now and sets it as the pull header's last-updated
		// text.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新刷新后显示的最后刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 更新礼包列表
	 * 
	 * @param data
	 */
	private void updataListView(List<Gift> data) {
		// Appends rather than replaces, because the tab handlers clear mGifts before each load, so
		// after a switch the list holds only the new reply. The adapter is set again because the
		// vow tab may have put mVowAdapter on the list.
		pullToRefreshListView.onRefreshComplete();
		// 刷新数据
		mGifts.addAll(data);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新许愿列表
	 * 
	 * @param data
	 */
	private void updataVowListView(List<VowMessage> data) {
		// Mirrors updataListView for vows, putting mVowAdapter back on the shared ListView.
		pullToRefreshListView.onRefreshComplete();
		// 刷新数据
		mVows.addAll(data);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(mVowAdapter);
		mListView.setOnItemClickListener(this);
		mVowAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// mHandler shows this button's panel after a null reply. The retry reuses the current
		// tab's what and mCurType.
		case R.id.click_loading_btn:
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			break;// 单击重新加载
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.first_btn:
			// Both lists are cleared and both adapters notified before the request, so no stale
			// rows appear while the list is hidden and the loading view shows. what is set before
			// onPullDownToRefresh because excThread tags the request with it, and mHandler drops
			// replies whose what differs.
			mCurType = TYPE_GIFT;
			not_tv.setVisibility(View.INVISIBLE);
			mGifts.clear();
			mVows.clear();
			mAdapter.notifyDataSetChanged();
			mVowAdapter.notifyDataSetChanged();
			what = ConstantNet.MYMESSAGE;
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			first_btn.setBackgroundColor(resources.getColor(R.color.white));
			first_btn.setTextColor(resources.getColor(R.color.green));
			second_btn.setTextColor(resources.getColor(R.color.white));
			second_btn
					.setBackgroundColor(resources.getColor(R.color.color_none));
			mListView.setSelection(0);
			mListView.setVisibility(View.INVISIBLE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.second_btn:
			// Same steps as the gift tab, using MY_WISH_MSG and the swapped styles. mCurType is
			// set first so that excThread adds platform=2.
			mCurType = TYPE_VOW;
			not_tv.setVisibility(View.INVISIBLE);
			mGifts.clear();
			mVows.clear();
			mAdapter.notifyDataSetChanged();
			mVowAdapter.notifyDataSetChanged();
			what = ConstantNet.MY_WISH_MSG;
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			second_btn.setTextColor(resources.getColor(R.color.green));
			second_btn.setBackgroundColor(resources.getColor(R.color.white));
			first_btn.setBackgroundColor(resources.getColor(R.color.color_none));
			first_btn.setTextColor(resources.getColor(R.color.white));
			mListView.setSelection(0);
			mListView.setVisibility(View.INVISIBLE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Both directions send the same request. excThread takes no page, so a pull-up would fetch the
	 * same data as a pull-down.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);// 设置刷新时间
			excThread();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);// 设置刷新时间
			excThread();
		}
	}

	/**
	 * Builds a GET request tagged with what and carrying the sid, adding platform=2 only for the
	 * vow tab. App.getCurrentUser() is dereferenced directly, so a current user must be set before
	 * this runs.
	 */
	public void excThread() {
		XRequestParams xRequestParams = new XRequestParams();
		xRequestParams.setHttpMethod(HttpRequest.HttpMethod.GET);
		xRequestParams.setWhat(what);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sid", App.getCurrentUser().getSid() + "");
		logger.i("sid" + App.getCurrentUser().getSid());
		if (mCurType == TYPE_VOW) {// 许愿消息
			params.addQueryStringParameter("platform", "2");
		}
		xRequestParams.setParams(params);
		XutilNetUtil.getInstance().getData(mHandler, xRequestParams, this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is shifted down by one before the list is indexed. Position 1 opens
		// item 0, while position 0 or any position past the list's end does nothing.
		int position = arg2 - 1;
		if (mCurType == TYPE_GIFT) {
			if (position >= 0 && position < mGifts.size()) {
				Intent intent = new Intent();
				intent.setClass(this, GiftDetailActivity.class);
				// The gift id is sent as a String extra under gid, while the vow id goes under vid
				// in whatever form getW_id returns.
				intent.putExtra("gid", mGifts.get(position).getGift_id() + "");
				startActivity(intent);
			}
		} else if (mCurType == TYPE_VOW) {
			if (position >= 0 && position < mVows.size()) {
				Intent intent = new Intent();
				intent.setClass(this, VowDetailActivity.class);
				intent.putExtra("vid", mVows.get(position).getW_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply of the tab that was left is dropped; the current tab's request is pending.
			if (msg.what != what) {
				return;
			}
			// Reaching this point means the reply belongs to the current tab, so the refresh and
			// the loading view end whatever the outcome.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			Object obj = msg.obj;
			logger.i("msg.obj:" + msg.obj);

			// A null object is treated as a failed request. The retry panel shows unless the
			// activity is finishing, and the lists keep their contents.
			if (obj == null) {
				if (!MsgActivity.this.isFinishing()) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
				return;
			}
			getting_data_ll.setVisibility(View.GONE);
			refresh_data_ll.setVisibility(View.GONE);
			switch (msg.what) {
			case ConstantNet.MYMESSAGE:
				MList<Gift> list = (MList<Gift>) obj;
				logger.e("getStatus:" + list.getStatus());
				// Only status 1 counts as success. Any other status changes nothing and shows no
				// message. A null data field shows the "no messages" hint instead of rows.
				switch (list.getStatus()) {
				case 1:
					if (list.getData() == null) {
						not_tv.setVisibility(View.VISIBLE);
						not_tv.setText("您尚未有消息");
					} else {
						updataListView(list.getData());
					}
					break;
				default:
					break;
				}
				break;
			case ConstantNet.MY_WISH_MSG:
				MList<VowMessage> vList = (MList<VowMessage>) obj;
				logger.e("getStatus:" + vList.getStatus());
				// Same handling as the gift branch, for VowMessage data.
				switch (vList.getStatus()) {
				case 1:
					if (vList.getData() == null) {
						not_tv.setVisibility(View.VISIBLE);
						not_tv.setText("您尚未有消息");
					} else {
						updataVowListView(vList.getData());
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
}
