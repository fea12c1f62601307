/*
 * Shows one of three message lists in a pull-to-refresh list, chosen by the category argument, and
 * each category fills its own backing list and adapter. Every fetch ends in mHandler, which
 * expects an MList or null and updates the shared page counter, the status panels and the pull
 * mode. Pull-down resets page to 1; pull-up asks for the page the handler has already advanced to.
 * A row tap opens the matching detail screen.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.SysMsgDetailActivity;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.brivafen.mobile.giftbag.adapter.MsgAdapter;
import com.brivafen.mobile.giftbag.adapter.MsgVowAdapter;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.VowMessage;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.lib.util.AppUtils;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表：0 发号消息，1 许愿消息，2 系统消息
 */
public class MsgListFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener {
	Logger logger = Logger.qLog();
	/**
	 * 0 or 1, with any other value meaning notices; read from the arguments in onCreateView and
	 * fixed afterwards.
	 */
	private int category;
	/**
	 * The next page to request; starts at 1 and only a successful reply advances it.
	 */
	private int page = 1;

	private LinearLayout getting_data_ll;
	private LinearLayout refresh_data_ll;
	private TextView not_tv;
	private PullToRefreshListView pullToRefreshListView;
	private BaseAdapter mAdapter;

	private List<Gift> mGifts = new ArrayList<Gift>();
	private List<VowMessage> mVows = new ArrayList<VowMessage>();
	private List<Map<String, String>> mNotices = new ArrayList<Map<String, String>>();

	/**
	 * The framework recreates fragments through this no-argument constructor and restores the
	 * arguments Bundle, which is why the category travels in the arguments rather than in a field.
	 */
	public MsgListFragment() {
	}

	public MsgListFragment(int category) {
		Bundle args = new Bundle();
		args.putInt("category", category);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		category = getArguments().getInt("category");
		View view = inflater.inflate(R.layout.pull_list, container, false);
		getting_data_ll = (LinearLayout) view.findViewById(R.id.getting_data_ll);
		getting_data_ll.setVisibility(View.VISIBLE);
		refresh_data_ll = (LinearLayout) view.findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		view.findViewById(R.id.click_loading_btn).setOnClickListener(this);
		not_tv = (TextView) view.findViewById(R.id.not_tv);
		not_tv.setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.def_pull_lv);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				excThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				excThread();
			}
		});
		ListView listView = pullToRefreshListView.getRefreshableView();
		if (category == 0) {
			mAdapter = new MsgAdapter(getActivity(), mGifts, listView, bitmapUtils, bitmapDisplayConfig);
		} else if (category == 1) {
			mAdapter = new MsgVowAdapter(getActivity(), mVows, listView, bitmapUtils, bitmapDisplayConfig);
		} else {
			// Notice rows are plain maps; the keys title and date feed text1 and text2, so each
			// row needs a date entry before it is shown.
			mAdapter = new SimpleAdapter(getActivity(), mNotices,
					android.R.layout.simple_list_item_2, new String[] { "title", "date" },
					new int[] { android.R.id.text1, android.R.id.text2 });
		}
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		excThread();
		return view;
	}

	private void excThread() {
		RequestParams params = new RequestParams();
		// With no current user the sid is sent empty rather than omitted.
		params.addQueryStringParameter("sid", App.getCurrentUser() == null ? "" : App.getCurrentUser().getSid());
		// Notices bypass XutilNetUtil: the request goes straight to the 3024 URL with a page
		// parameter, and the callback builds the MList itself.
		if (category == 2) {
			params.addQueryStringParameter("page", page + "");
			new HttpUtils().send(HttpMethod.GET, ApiUrls.getInstance().getUrlMap().get(3024),
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							MList<Map<String, String>> list = null;
							try {
								list = new Gson().fromJson(responseInfo.result,
										new TypeToken<MList<Map<String, String>>>() {}.getType());
								if (list.getData() != null) {
									for (Map<String, String> row : list.getData()) {
										// Stores the formatted pubdate under date so the
										// SimpleAdapter's second line has text.
										row.put("date", AppUtils.formatDate(row.get("pubdate")));
									}
								}
							} catch (Exception e) {
								// A parse failure leaves list null, which the handler treats like
								// a network failure by showing the retry panel.
								logger.e("notice_list:" + e);
							}
							mHandler.obtainMessage(3024, list).sendToTarget();
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							mHandler.obtainMessage(3024).sendToTarget();
						}
					});
			return;
		}
		XRequestParams xRequestParams = new XRequestParams();
		xRequestParams.setHttpMethod(HttpMethod.GET);
		// Gift and wish messages are fetched through XutilNetUtil, which is given mHandler; the
		// handler casts whatever it receives to MList.
		xRequestParams.setWhat(category == 0 ? ConstantNet.MYMESSAGE : ConstantNet.MY_WISH_MSG);
		if (category == 1) {
			params.addQueryStringParameter("platform", "2");
		}
		xRequestParams.setParams(params);
		XutilNetUtil.getInstance().getData(mHandler, xRequestParams, getActivity());
	}

	/**
	 * Created on the thread that constructs the fragment, so that thread's looper decides where
	 * the list and view updates run.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void handleMessage(Message msg) {
			// The refresh spinner stops and the loading panel hides first, so both end on every
			// outcome, failures included.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			MList list = (MList) msg.obj;
			if (list == null) {
				refresh_data_ll.setVisibility(View.VISIBLE);
				return;
			}
			refresh_data_ll.setVisibility(View.GONE);
			// A reply that parsed but has a status other than 1 leaves the lists and the pull mode
			// unchanged.
			if (list.getStatus() != 1) {
				return;
			}
			// Page 1 means a fresh load, so old rows are dropped; only the list for this category
			// is ever filled, so the other two are already empty.
			if (page == 1) {
				mGifts.clear();
				mVows.clear();
				mNotices.clear();
			}
			List data = list.getData();
			if (data != null) {
				if (category == 0) {
					// Raw types let the same data list go into whichever typed list matches the
					// category; the element types are not checked.
					mGifts.addAll(data);
				} else if (category == 1) {
					mVows.addAll(data);
				} else {
					mNotices.addAll(data);
				}
			}
			if (mAdapter.getCount() == 0) {
				not_tv.setVisibility(View.VISIBLE);
				not_tv.setText("您尚未有消息");
			} else {
				not_tv.setVisibility(View.GONE);
			}
			// With pageTotal 3, the first reply moves page to 2 and enables pull-up, the second
			// moves it to 3, and the third leaves page at 3 and allows only pull-down; a missing
			// pageTotal of 0 never enables pull-up.
			if (page < list.getPageTotal()) {
				page++;
				pullToRefreshListView.setMode(Mode.BOTH);
			} else {
				pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Retry button: swaps the retry panel for the loading panel and asks for the current page
	 * again.
	 */
	@Override
	public void onClick(View v) {
		refresh_data_ll.setVisibility(View.GONE);
		getting_data_ll.setVisibility(View.VISIBLE);
		excThread();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有一个下拉刷新的头部，所以位置要减一
		position = position - 1;
		// Taps on the header or beyond the data rows fall outside the list and are ignored.
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		Intent intent = new Intent();
		if (category == 0) {
			intent.setClass(getActivity(), GiftDetailActivity.class);
			// The gift id is sent as a String, the wish id as an int and the notice id as the
			// map's raw string value.
			intent.putExtra("gid", mGifts.get(position).getGift_id() + "");
		} else if (category == 1) {
			intent.setClass(getActivity(), VowDetailActivity.class);
			intent.putExtra("vid", mVows.get(position).getW_id());
		} else {
			intent.setClass(getActivity(), SysMsgDetailActivity.class);
			intent.putExtra("nid", mNotices.get(position).get("id"));
		}
		startActivity(intent);
	}
}
