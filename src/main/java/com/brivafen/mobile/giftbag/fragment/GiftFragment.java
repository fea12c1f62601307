/*
 * Shows a paged list of gifts under two tabs, fetching each page over the network and merging it
 * into one list. Tab clicks, the retry button, pull-down and pull-up all set type and page and
 * then call excThread, which sends the query to XutilNetUtil along with a wrapper Handler. Replies
 * for the tab still shown reach mHandler, which hides the loading views and, on success, hands the
 * page to updataListView. That method advances page, switches pull modes and the end footer, drops
 * older gifts sharing a gid, and refreshes the adapter. Tapping a gift opens GiftDetailActivity,
 * whose result can update that gift's card_surplus.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.adapter.GiftAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Common;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private DbUtils db;

	Logger logger = Logger.qLog();
	private View foot;
	private Button click_loading_btn, first_btn, second_btn;

	/**
	 * Page number for the next request. It is reset to 1 by pull-down, tab clicks and retry, and
	 * only updataListView raises it, and only while more pages remain.
	 */
	private int page = 1;
	private Resources resources;

	/**
	 * 处理联网返回的数据
	 */
	private Handler mHandler = new Handler() {
		// Runs for every reply, so the refresh spinner and loading panel are cleared first,
		// whatever the outcome.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			Object object = msg.obj;
			logger.i("msg.obj:" + msg.obj);
			// A null reply shows the retry panel. The cast relies on onCreate having set mContext
			// to the host activity.
			if (object == null) {

				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				}

			} else {
				refresh_data_ll.setVisibility(View.GONE);
				// Only ConstantNet.HOME replies are handled; any other what value is ignored after
				// the panels are hidden.
				switch (msg.what) {

				case ConstantNet.HOME: {
					// The tab buttons hide the list until this response arrives.
					mListView.setVisibility(View.VISIBLE);
					Common<Gift, Gift> common = (Common<Gift, Gift>) object;
					logger.e("getStatus:" + common.getStatus());
					// Status 1 carries a page, -2 means no data, and any other status shows the
					// network-failure toast.
					switch (common.getStatus()) {
					default:
						Toast.makeText(mContext, "联网失败，请检查网络设置",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:

						updataListView(common.getData().getList());

						break;
					case -2:
						Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT)
								.show();

						break;
					}

					break;
				}

				default:

					break;
				}
			}
		};
	};

	private LinearLayout viewGroup_ll, getting_data_ll, refresh_data_ll,
			top_add_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view starts on the first tab, which matches the first button styled as selected
		// below.
		type=2;
		resources = getResources();

		View view = inflater.inflate(R.layout.pull_list, container, false);

		logger.i("type=" + type);

		getting_data_ll = (LinearLayout) view
				.findViewById(R.id.getting_data_ll);
		getting_data_ll.setVisibility(View.VISIBLE);

		refresh_data_ll = (LinearLayout) view
				.findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) view.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.def_pull_lv);
		top_add_ll = (LinearLayout) view.findViewById(R.id.top_add_ll);
		View top = inflater.inflate(R.layout.optional, null);
		top_add_ll.addView(top);
		first_btn = (Button) top.findViewById(R.id.first_btn);
		first_btn.setBackgroundColor(resources.getColor(R.color.white));
		first_btn.setTextColor(resources.getColor(R.color.green));

		first_btn.setOnClickListener(this);

		second_btn = (Button) top.findViewById(R.id.second_btn);

		second_btn.setTextColor(resources.getColor(R.color.white));
		second_btn.setBackgroundColor(resources.getColor(R.color.color_none));
		second_btn.setOnClickListener(this);
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);

		// Pulling stays off until the first page arrives; updataListView then sets BOTH or
		// PULL_FROM_START.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mListView = pullToRefreshListView.getRefreshableView();
		// The footer is inflated once here and attached only when the last page has been loaded.
		foot = inflater.inflate(R.layout.foot, null);

		mAdapter = new GiftAdapter(mContext, mGifts, mListView, bitmapUtils,
				bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));

		// Starts the first load through the listener, so the time label is set, page is reset to 1
		// and the request is sent.
		myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);

		return view;
	}

	/** 刷新时间 */
	private void setTime(PullToRefreshBase<ListView> pullRefreshListView) {

		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	}

	/**
	 * Backs the adapter. updataListView changes this list in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Gift> mGifts = new ArrayList<Gift>();
	private PullToRefreshListView pullToRefreshListView;
	private GiftAdapter mAdapter;
	private ListView mListView;

	private MyOnRefreshListener myOnRefreshListener;
	private int what = ConstantNet.HOME;
	private Context mContext;

	/**
	 * 数据封装至视图
	 * 
	 * @param result 联网下载的数据
	 */
	private void updataListView(MList<Gift> result) {
		// Example with pageTotal 3: the reply for page 1 clears the list and sets page to 2. The
		// reply for page 3 hits 3 <= 3, so pull-up is turned off, the footer is added and page
		// stays 3. An empty result with pageTotal 0 also counts as the last page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefreshListView.onRefreshComplete();
		if (page == 1) {
			mGifts.clear();

			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			// A first page removes any footer left from an earlier last page before it can be
			// added again.
			mListView.removeFooterView(foot);

		}
		if (result.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}

		List<Gift> list = result.getList();

		long start = System.currentTimeMillis();

		// 去掉已有的同 gid 礼包，避免重复
		for (int i = list.size() - 1; i >= 0; i--) {

			Gift gift = list.get(i);
			for (int k = mGifts.size() - 1; k >= 0; k--) {
				Gift oldGift = mGifts.get(k);
				if (gift.getGid() == oldGift.getGid()) {
					mGifts.remove(oldGift);
					logger.e("删除的id：" + oldGift.getGid());
					break;

				}
			}

		}
		long end = System.currentTimeMillis();
		logger.e("删除耗时：" + (end - start));

		mGifts.addAll(list);

		mAdapter.notifyDataSetChanged();

		logger.i("notifyDataSetChanged");

	}

	/**
	 * Tab value, 2 or 3, sent as the type query parameter and compared again when the reply
	 * arrives.
	 */
	private int type = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_loading_btn:
			page = 1;
			excThread();
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.first_btn:

			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);

			// type must be set before the refresh call, because excThread reads it for both the
			// query and the reply filter.
			type = 2;
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			first_btn.setBackgroundColor(resources.getColor(R.color.white));
			first_btn.setTextColor(resources.getColor(R.color.green));

			second_btn.setTextColor(resources.getColor(R.color.white));
			second_btn.setBackgroundColor(resources
					.getColor(R.color.color_none));

			// Scrolls back to the top, since the list is about to be replaced by the new tab's
			// first page.
			mListView.setSelection(0);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.second_btn:
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
			type = 3;
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);

			second_btn.setTextColor(resources.getColor(R.color.green));
			second_btn.setBackgroundColor(resources.getColor(R.color.white));

			first_btn.setBackgroundColor(resources
					.getColor(R.color.color_none));
			first_btn.setTextColor(resources.getColor(R.color.white));
			mListView.setSelection(0);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 封装请求参数并联网获取数据
	 */
	private void excThread() {
		XRequestParams params = new XRequestParams();

		params.setHttpMethod(HttpRequest.HttpMethod.GET);

		RequestParams requestParams = new RequestParams();
		what = ConstantNet.HOME;// 数据发放标识

		requestParams.addQueryStringParameter("type", type + "");
		logger.i("type" + type);
		params.setWhat(what);
		requestParams.addQueryStringParameter("platform", "2");
		logger.i("platform2");
		requestParams.addQueryStringParameter("pagesize", "20");
		logger.i("pagesize10");
		requestParams.addQueryStringParameter("page", page + "");
		logger.i("page" + page);
		params.setParams(requestParams);

		// A late reply of the tab left meanwhile is dropped; the shown tab's reply follows.
		final int sentType = type;
		XutilNetUtil.getInstance().getData(new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (sentType == type) {
					// Calls mHandler directly instead of posting, so mHandler runs on this
					// wrapper's thread. That is the UI thread for every caller in this class.
					mHandler.handleMessage(msg);
				}
			}
		}, params, mContext);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
	}

	/**
	 * Pull-down always restarts at page 1. Pull-up reuses page, which updataListView has already
	 * advanced past the last page it loaded.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			page = 1;
			excThread();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);

			excThread();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list puts one row before the first gift, so 1 is subtracted. The result is kept in
		// position so onActivityResult can find the same gift.
		this.position = position - 1;

		if (this.position >= 0 && this.position < mGifts.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, GiftDetailActivity.class);
			intent.putExtra("gid", mGifts.get(this.position).getGid() + "");
			// Request code 0 is the one case handled in onActivityResult.
			startActivityForResult(intent, 0);
		}

	}

	int position = 0;

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only for this result code is the "num" extra, defaulting to 0, written into the gift
			// at the position saved by onItemClick.
			if (resultCode == 111112) {
				logger.i("onActivityResult");

				mGifts.get(GiftFragment.this.position).setCard_surplus(
						data.getIntExtra("num", 0));
				mAdapter.notifyDataSetChanged();

			}

			break;
		default:
			break;
		}

	}

}
