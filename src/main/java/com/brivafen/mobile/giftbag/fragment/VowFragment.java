/*
 * Shows a paged list of wishes in two tabs, ongoing (VOW_BEING) and achieved (VOW_END), in a
 * pull-to-refresh list that has an intro header. The what field selects the tab: onClick switches
 * it, clears the list and reloads; excThread tags each request with it; mHandler drops replies
 * whose code differs. A status 1 reply goes to updataListView, status 0 shows an empty or end
 * footer, and a null reply shows a retry panel whose button reloads page 1. A pull-down resets
 * page to 1, and updataListView advances it while more pages remain.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.brivafen.mobile.giftbag.activity.VowIntroduceActivity;
import com.brivafen.mobile.giftbag.adapter.VowAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.Vow;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class VowFragment extends BaseFragment implements OnClickListener,OnItemClickListener {
	Logger logger = Logger.qLog();
	/**
	 * Next page to request, shared by the refresh listener, the handler and updataListView.
	 */
	private int page = 1;
	private View foot;
	/**
	 * Footer text. It switches between the empty-list and no-more messages depending on the reply.
	 */
	TextView footMsg;
	private PullToRefreshListView pullToRefreshListView;
	private Context mContext;

	private ListView mListView;
	private VowAdapter mAdapter;

	/**
	 * Loading panel. It is shown on start, on a tab switch and on retry, and hidden when a
	 * matching reply arrives.
	 */
	private LinearLayout getting_data_ll;
	/**
	 * Retry panel. It is shown only when a reply carries no data.
	 */
	private LinearLayout refresh_data_ll;
	private Button click_loading_btn;

	/**
	 * Backing list shared with VowAdapter and cleared whenever the tab changes.
	 */
	private List<Vow> mVow = new ArrayList<Vow>();

	private Button first_btn;
	private Button second_btn;
	private LinearLayout top_add_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	private Resources resources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getResources();
		View view = inflater.inflate(R.layout.pull_list, container, false);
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
		// The tab bar is added to top_add_ll outside the list, so it does not scroll with the
		// rows.
		View top = inflater.inflate(R.layout.optional, null);
		top_add_ll.addView(top);

		first_btn = (Button) top.findViewById(R.id.first_btn);
		// The ongoing tab starts selected: white background with green text. The other tab uses
		// the opposite colours.
		first_btn.setBackgroundColor(resources.getColor(R.color.white));
		first_btn.setTextColor(resources.getColor(R.color.green));
		first_btn.setText("进行中的愿望");
		first_btn.setOnClickListener(this);
		second_btn = (Button) top.findViewById(R.id.second_btn);
		second_btn.setTextColor(resources.getColor(R.color.white));
		second_btn.setBackgroundColor(resources.getColor(R.color.color_none));
		second_btn.setText("已达成的愿望");
		second_btn.setOnClickListener(this);

		// 设置刷新监听
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// 下拉刷新
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mListView = pullToRefreshListView.getRefreshableView();

		View header = inflater.inflate(R.layout.vow_top, null);
		// The header holds the intro image, which opens VowIntroduceActivity when tapped.
		mListView.addHeaderView(header);
		introduce_iv = (ImageView) header.findViewById(R.id.introduce_iv);
		introduce_iv.setOnClickListener(this);
		foot = inflater.inflate(R.layout.foot, null);
		footMsg = (TextView) foot.findViewById(R.id.foot_tv);
		footMsg.setText("已经没有更多愿望");

		// 下拉刷新 上拉加载更多的控制全部在Refresh里面处理
		mAdapter = new VowAdapter(mContext, mVow, mListView, bitmapUtils,
				bitmapDisplayConfig, what);

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));

		// Starts on the ongoing tab and loads its first page through the pull-down path.
		what = ConstantNet.VOW_BEING;
		myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		return view;
	}

	private MyOnRefreshListener myOnRefreshListener;

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			page = 1;

			// 下拉刷新的按钮手势就初始化page
			excThread();
		}

		@Override
		public void onPullUpToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread();
		}
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A late reply of the tab left meanwhile is dropped; the shown tab's reply follows.
			if (msg.what != what) {
				return;
			}
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Object object = msg.obj;
			// No data: shows the retry panel unless the activity is finishing.
			if (object == null) {
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
			} else {
				getting_data_ll.setVisibility(View.GONE);
				refresh_data_ll.setVisibility(View.GONE);
				switch (msg.what) {
				case ConstantNet.VOW_BEING:
				case ConstantNet.VOW_END:
					MList<Vow> vowList = (MList<Vow>) object;
					logger.e("getStatus:" + vowList.getStatus());
					switch (vowList.getStatus()) {
					case -1:
						Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT)
								.show();
						break;
					// Status 0 means no wishes came back for the requested page.
					case 0:
						// On page 1 the tab is empty, so the list is cleared and the footer shows
						// the no-activity message.
						if (page == 1) {
							mVow.clear();
							mAdapter.notifyDataSetChanged();
							if (footMsg != null) {
								footMsg.setText("暂时没有许愿活动");
							
								// The footer is added only while at most one footer view is
								// present.
								if (mListView.getFooterViewsCount() <= 1) {
									mListView.addFooterView(foot);
								}
							}
						} else {
							// On a later page the list has run out, so only pull-down is left and
							// the footer shows the no-more message.
							pullToRefreshListView.setMode(Mode.PULL_FROM_START);
							footMsg.setText("已经没有更多愿望");
						
							if (mListView.getFooterViewsCount() <= 1) {
								mListView.addFooterView(foot);
							}
						}
						break;
					case 1:
						updataListView(vowList);
						break;
					default:
						break;
					}

				default:
					break;
				}
			}
		};
	};

	/** 得到的mListView更新 */
	private void updataListView(MList<Vow> vowList) {
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		if (page == 1) {// 下拉刷新 就是把数据清零
			mVow.clear();
			pullToRefreshListView.setMode(Mode.BOTH);
			mListView.removeFooterView(foot);

			if (vowList.getData() != null) {
				vowList.getData().size();
			}
		}
		// Example with 10 per page and pageTotal 2: the page 1 reply keeps both directions and
		// moves page to 2. The page 2 reply meets 2 <= 2, so only pull-down remains and the footer
		// is added. The page != 1 check leaves a single-page list without a footer.
		if (vowList.getPageTotal() <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			if (page != 1) {
				footMsg.setText("已经没有更多愿望");
				mListView.addFooterView(foot);
			}
			// 没有更多数据的情况
		} else {
			page++;
		}
		List<Vow> list = vowList.getData();
		// Items are appended as received, with no id check.
		mVow.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	private ImageView introduce_iv;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_loading_btn:
			// Retry reloads from page 1 and swaps the retry panel for the loading panel.
			page = 1;
			excThread();
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.first_btn:
			// Clears rows before switching, so the old tab's wishes are not shown. The code is set
			// before the reload, so both the request and the handler's filter use the new tab.
			mVow.clear();
			mAdapter.notifyDataSetChanged();
			what = ConstantNet.VOW_BEING;
			mAdapter.setWhat(what);
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			first_btn.setBackgroundColor(resources.getColor(R.color.white));
			first_btn.setTextColor(resources.getColor(R.color.green));
			second_btn.setTextColor(resources.getColor(R.color.white));
			second_btn.setBackgroundColor(resources
					.getColor(R.color.color_none));
			mListView.setSelection(0);
			// The list stays hidden until mHandler makes it visible again on the matching reply.
			mListView.setVisibility(View.INVISIBLE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.second_btn:
			mVow.clear();
			mAdapter.notifyDataSetChanged();
			what = ConstantNet.VOW_END;
			mAdapter.setWhat(what);
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			second_btn.setTextColor(resources.getColor(R.color.green));
			second_btn.setBackgroundColor(resources.getColor(R.color.white));

			first_btn.setBackgroundColor(resources.getColor(R.color.color_none));
			first_btn.setTextColor(resources.getColor(R.color.white));
			mListView.setSelection(0);
			mListView.setVisibility(View.INVISIBLE);
			getting_data_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.introduce_iv:
			Intent intent = new Intent();
			intent.setClass(mContext, VowIntroduceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Current tab code, read by excThread and mHandler and passed to the adapter.
	 */
	public int what = ConstantNet.VOW_BEING;

	// 执行网络请求
	private void excThread() {
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpMethod.GET);
		RequestParams requestParams = new RequestParams();
		// Tags the request with the tab code that mHandler compares against.
		params.setWhat(what);
		requestParams.addQueryStringParameter("platform", "2");
		logger.i("platform2");
		// Asks for 10 wishes per page for the current page, with platform fixed to 2.
		requestParams.addQueryStringParameter("pagesize", "10");
		logger.i("pagesize10");
		requestParams.addQueryStringParameter("page", "" + page);
		logger.i("page" + page);
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
	}

	/**
	 * Index of the last tapped wish. onActivityResult uses it to update that entry.
	 */
	private int position = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表前面有两个头部 所以位置要减二
		position = position - 2;
		this.position = position;
		// Taps on the headers or the footer fall outside this range and are ignored.
		if (position >= 0 && position < mVow.size()) {
			Intent intent = new Intent();
			// The detail screen receives the wish id under the vid extra.
			intent.putExtra("vid", mVow.get(position).getId());
			logger.i("vid:" + mVow.get(position).getId());
			logger.i("position:" + position);
			intent.setClass(mContext, VowDetailActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Result code 111111 carries the wish's new count in the num extra, defaulting to 0.
			// It updates the wish tapped last.
			if (resultCode == 111111) {
				logger.i("onActivityResult");
				mVow.get(position).setNum(
						data.getIntExtra("num", 0));
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
