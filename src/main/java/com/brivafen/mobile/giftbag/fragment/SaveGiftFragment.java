/*
 * Lists the current user's saved gifts in a pull-to-refresh list, ten per request, and opens
 * GiftDetailActivity for a tapped gift. A load starts from onCreateView when a logged-in user
 * exists, from a pull gesture, or from the retry button. Each of these goes through excThread,
 * which sends a GET request tagged SAVE with mHandler as the reply target. mHandler clears the
 * loading state, shows the retry panel when the reply is null, and otherwise hands a successful
 * page to updataListView. updataListView appends the page to mGifts and advances page, the shared
 * counter that holds the next page to request.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.adapter.SaveGiftAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Common;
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

public class SaveGiftFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * mHandler casts this to Activity, so it must stay the hosting activity set in onCreate.
	 */
	private Context mContext;

	/**
	 * getting_data_ll shows loading and refresh_data_ll offers a retry. onCreateView and the retry
	 * button show the loading panel, and mHandler hides it on every reply, showing the retry panel
	 * only when the reply is null.
	 */
	private LinearLayout getting_data_ll;
	/**
	 * Added by updataListView once the last page has loaded, and removed again when page 1 is
	 * reloaded.
	 */
	private View foot;

	private LinearLayout viewGroup_ll;
	private LinearLayout refresh_data_ll;
	private Button click_loading_btn;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView;
	private MyOnRefreshListener myOnRefreshListener;
	private TextView not_tv;
	Logger logger = Logger.qLog();
	/**
	 * Next page to request. A fresh load resets it to 1, and updataListView raises it after each
	 * page that is not the last.
	 */
	private int page = 1;
	/**
	 * Backing list handed to mAdapter. It is cleared and appended in place, so the adapter picks
	 * up changes through notifyDataSetChanged.
	 */
	private List<Gift> mGifts;
	private SaveGiftAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mGifts = new ArrayList<Gift>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.i("SaveGiftFragment");
		View v = inflater.inflate(R.layout.pull_list, container, false);
		not_tv = (TextView) v.findViewById(R.id.not_tv);
		getting_data_ll = (LinearLayout) v
				.findViewById(R.id.getting_data_ll);
		getting_data_ll.setVisibility(View.VISIBLE);
		refresh_data_ll = (LinearLayout) v
				.findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) v
				.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.def_pull_lv);
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays off until mHandler enables it on the first reply. With no logged-in user
		// no request is sent, so the list stays in this state with the loading panel showing.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		foot = inflater.inflate(R.layout.foot, null);
		mAdapter = new SaveGiftAdapter(mContext, mGifts, mListView, bitmapUtils,
				bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		// The flags are pauseOnScroll false and pauseOnFling true: image loading keeps going
		// during a slow scroll and pauses during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);

		User user = App.getCurrentUser();
		if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
			// Calls the listener directly to reuse its page reset and request without a pull
			// gesture.
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			logger.i("获取存号数据");
		}
		return v;
	}

	/**
	 * After the first reply of three pages, page is 2, so the next pull-up asks for page 2. That
	 * works because updataListView already advanced the counter, which is why pull-up passes page
	 * unchanged.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			page = 1;
			excThread(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread(page);
		}

	}

	/**
	 * The label takes the time the request starts, not the time its reply arrives, because both
	 * pull callbacks call this before excThread.
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void updataListView(MList<Gift> gifts) {
		not_tv.setVisibility(View.GONE);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		// A page-1 reply replaces the list instead of appending to it, and drops any footer left
		// from an earlier end of the list.
		if (page == 1) {
			mGifts.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		// With pageTotal 3, replies for pages 1 and 2 raise page to 2 and then 3. The reply for
		// page 3 meets 3 <= 3, so only pull-down remains, the footer shows, and page stays 3.
		if (gifts.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		logger.i("page:" + page);
		List<Gift> lists = gifts.getList();
		mGifts.addAll(lists);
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

		default:
			break;
		}
	}

	private int what = ConstantNet.SAVE;

	public void excThread(int requestPage) {
		// Only requestPage == 1 resets the page counter. For other values the counter is left as
		// updataListView set it.
		if (requestPage == 1) {
			page = 1;
		}
		what = ConstantNet.SAVE;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		// The sid is read from App.getCurrentUser() with no null check, so a current user must
		// exist whenever this runs.
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid()
				+ "");
		logger.i("sid" + App.getCurrentUser().getSid());
		// Page size is fixed at ten. Paging in updataListView depends only on the pageTotal
		// returned in the reply.
		requestParams.addQueryStringParameter("pagesize", "10");
		logger.i("pagesize" + "10");
		requestParams.addQueryStringParameter("page", requestPage + "");
		logger.i("page" + requestPage);
		requestParams.addQueryStringParameter("platform", "2");
		logger.i("platform" + "2");
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, mContext);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These steps run for every message, null or not, so the spinner and loading panel are
			// cleared on each reply. Both pull directions are enabled first, and updataListView
			// may then narrow them to pull-down only.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			Object object = msg.obj;
			logger.i("msg.obj:" + msg.obj);
			if (object == null) {
				// 获取失败点击重新刷新
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
			} else {
				getting_data_ll.setVisibility(View.GONE);
				refresh_data_ll.setVisibility(View.GONE);
				switch (msg.what) {
				case ConstantNet.SAVE:
					// Only Data replies are cast. Anything else is ignored and the list is left
					// as it was.
					if (object instanceof Data) {
						@SuppressWarnings("unchecked")
						Data<Gift, Gift> mDatas = (Data<Gift, Gift>) object;
						switch (mDatas.getStatus()) {
						case 1:
							// 获取成功
							updataListView(mDatas.getData());

							break;
						case -2:
							// 没有礼包
							not_tv.setVisibility(View.VISIBLE);
							break;
						case -8:
							// 用户登陆失效

							App.setUser(null);
							Toast.makeText(mContext, "==登陆失效，请重新登录==",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
							break;

						default:
							break;
						}

					}
					break;

				default:
					break;
				}
			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions run one ahead of mGifts. Position 0 maps to -1, and the footer maps to
		// mGifts.size(); both fail the bounds check and are ignored.
		int index = position - 1;
		if (index >= 0 && index < mGifts.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, GiftDetailActivity.class);
			intent.putExtra("gid", mGifts.get(index).getGid() + "");
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		logger.e("onResume");
	}
}
