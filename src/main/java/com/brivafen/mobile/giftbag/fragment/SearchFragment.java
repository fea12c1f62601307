/*
 * Shows paged search results for one keyword in a pull-to-refresh list, and records the keyword in
 * a local search history. onCreateView builds the list and starts the first load by calling
 * MyOnRefreshListener directly. Each load goes through excThread, which sends a GET request and
 * also starts a background thread that rewrites the Memory table. Replies arrive on mHandler,
 * which hides the progress bar and then either shows the no-result panel or passes the page to
 * updataListView. The page field is shared by all of these: a pull-down resets it to 1, and
 * updataListView advances it while more pages remain.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.adapter.GiftAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Data;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.Memory;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements
		OnItemClickListener {
	Logger logger = Logger.qLog();
	private PullToRefreshListView pullToRefreshListView;
	private Context mContext;
	/**
	 * Next page to request. It starts at 1, goes back to 1 on pull-down, and is incremented by
	 * updataListView only when the server reports further pages.
	 */
	private int page = 1;
	private ListView mListView;
	private GiftAdapter mAdapter;
	private View foot;
	/**
	 * Backing list shared with GiftAdapter. It is changed in place, so notifyDataSetChanged is
	 * enough to show updates.
	 */
	private List<Gift> mGifts = new ArrayList<Gift>();
	/**
	 * Assigned on the history thread each time excThread runs.
	 */
	private DbUtils db;
	public SearchFragment() {
		super();
	}
	/**
	 * The system recreates fragments through the no-argument constructor; search comes back from
	 * the arguments in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public SearchFragment( String search) {
		super();
		this.search = search;
		Bundle args = new Bundle();
		args.putString("search", search);
		setArguments(args);
	}
	/**
	 * Sent as the keyword query parameter and stored in the history. It stays null when the
	 * fragment has no arguments.
	 */
	private String search = null;
	/**
	 * Code each request is tagged with. The handler acts only on SEARCH_RESULT.
	 */
	private int what = ConstantNet.SEARCH_RESULT;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Reads the keyword back from the arguments, so a fragment recreated through the
		// no-argument constructor still has it.
		if (getArguments() != null) {
			search = getArguments().getString("search");
		}
	}

	private ProgressBar search_pb;
	private LinearLayout search_no_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_list_search, container, false);
		logger.i("search="+search);
		search_pb=(ProgressBar) view.findViewById(R.id.search_pb);
		// The progress bar stays until the first reply arrives. The no-result panel stays hidden
		// until the server reports status -2.
		search_pb.setVisibility(View.VISIBLE);
		search_no_ll=(LinearLayout) view.findViewById(R.id.search_no_ll);
		search_no_ll.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener onRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(onRefreshListener);
		// Pulling stays disabled until a page loads successfully; updataListView then enables it.
		pullToRefreshListView.setMode(Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		
		
		// End-of-results footer. It is added only once the last page has loaded.
		foot = inflater.inflate(R.layout.foot, null);

		// 下拉刷新 上拉加载更多的控制全部在Refresh里面处理
		mAdapter = new GiftAdapter(mContext, mGifts, mListView,bitmapUtils,bitmapDisplayConfig);

		mListView.setAdapter(mAdapter);
		// Pauses image loading during a fling (third argument true), but not during a touch
		// scroll.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		
		// Triggers the first load through the pull-down path, so page is set to 1 before the
		// request goes out.
		onRefreshListener.onPullDownToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		TextView tips=(TextView) view.findViewById(R.id.tips);
		SpannableString msp = new SpannableString("请到淘号中查看淘号");
		// Characters at index 2 and 3 of the tip are enlarged 1.5 times and coloured orange. The
		// end index 4 is exclusive.
		msp.setSpan(new RelativeSizeSpan(1.5f), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f00")),2, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tips.setText(msp);
		return view;
	}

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
			// Keeps the current page, which updataListView has already moved to the next unread
			// one.
			excThread();
		}
	}

	/**
	 * Puts the current date and time, abbreviated, on the refresh header as its last-updated
	 * label.
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Handles replies on the main thread. A null obj means the request failed, and a toast appears
	 * unless the activity is finishing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Ends any refresh animation, whatever the outcome.
			pullToRefreshListView.onRefreshComplete();
			search_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			logger.i("msg.obj:" + msg.obj);
			if (object == null) {
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					Toast.makeText(mContext, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			} else {
				switch (msg.what) {
				case ConstantNet.SEARCH_RESULT:
					Data<Gift, Gift> entity = (Data<Gift, Gift>) object;
					// Status -2 means nothing matched the keyword. Status 1 carries a page of
					// gifts. Any other status changes nothing.
					switch (entity.getStatus()) {
					case -2://没有数据
						//无符合搜索条件的内容，请到淘号上查看
						search_no_ll.setVisibility(View.VISIBLE);
						break;
					case 1:
						MList<Gift> result = entity.getData();
						updataListView(result);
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
	/**
	 * Merges one page into mGifts. Example: with pageTotal 3, the reply for page 1 moves page to 2
	 * and keeps both pull directions. When the page 3 reply arrives, 3 <= 3, so only pull-down
	 * remains and the footer is added.
	 */
	private void updataListView(MList<Gift> result) {
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		// A page-1 reply replaces the whole list. Removing the footer stops an earlier end marker
		// from carrying over.
		if (page == 1) {// 下拉刷新 就是把数据清零
			mGifts.clear();
			pullToRefreshListView.setMode(Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		if (result.getPageTotal() <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		List<Gift> list=result.getList();
		// 刷新的过程中要经常检验 防止重复
		Gift card;
		long start=System.currentTimeMillis();
		// For each incoming gift, scans mGifts from the end and removes the first entry with an
		// equal gid. A gift already shown then appears once, at its position in the new page.
		for (int x = list.size() - 1; x >= 0; x--) {
			card = list.get(x);
			for (int y = mGifts.size() - 1; y >= 0; y--) {
				Gift oldGift = mGifts.get(y);
				if (card.getGid() ==oldGift.getGid()) {
					mGifts.remove(oldGift);
					logger.e("删除的id："+oldGift.getGid());
					break;
				}
			}
		}
		long end=System.currentTimeMillis();
		logger.e("删除耗时："+(end-start));
		// New items go after the surviving old ones, in server order.
		mGifts.addAll(list);
		mAdapter.notifyDataSetChanged();
		
		
		logger.i("notifyDataSetChanged");
	}

	// 执行网络请求
	private void excThread() {
		// Hides the no-result panel before every request, so it reflects only the latest reply.
		search_no_ll.setVisibility(View.GONE);
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpMethod.GET);
		RequestParams requestParams = new RequestParams();
		what = ConstantNet.SEARCH_RESULT;

		requestParams.addQueryStringParameter("keyword", search);
		// 在后台保存搜索记录，已有五条以上时删除最早的一条
		new Thread() {
			public void run() {
				try {
					
					db=DbUtils.create(mContext);
					List<Memory> memories = db.findAll(Memory.class);
					if (memories!=null&&memories.size()>0) {
						// Removes earlier records of this keyword, so it is stored once.
						db.delete(Memory.class, WhereBuilder.b("mem", "=", search));
						memories = db.findAll(Memory.class);
						// If five or more records remain, deletes the first one findAll returns.
						// Starting from five records, this leaves five after the save.
						if (memories!=null&&memories.size()>0&&memories.size()>=5) {
							Memory memory=memories.get(0);
							db.delete(memory);
						}
					}
					Memory memory=new Memory();
					memory.setMem(search);
					memory.setTime(System.currentTimeMillis());
					db.saveOrUpdate(memory);
					 memories = db.findAll(Memory.class);
					 logger.i("memories2.size():"+memories.size());
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		params.setWhat(what);
		// Asks for 20 results per page for the current page, with platform fixed to 2.
		requestParams.addQueryStringParameter("platform", "2");  
		logger.i("platform2");
		requestParams.addQueryStringParameter("pagesize", "20");
		logger.i("pagesize10");
		requestParams.addQueryStringParameter("page", "" + page);
		logger.i("page" + page);
		params.setParams(requestParams);
		// The reply comes back later through mHandler.
		XutilNetUtil.getInstance().getData(mHandler, params,mContext);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.e("-------onDestroy");
	}

	/**
	 * Index of the last tapped gift. onActivityResult uses it to update that entry.
	 */
	int position=0;
	// 当选择某一卡品的情况
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有一个头部 所以位置要减一
		position=position-1;
		this.position=position;
		// Taps outside the gift range, such as on the footer, are ignored.
		if (position >= 0&&position < mGifts.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, GiftDetailActivity.class);
			// The detail screen receives gift_id as a string.
			intent.putExtra("gid", mGifts.get(position).getGift_id()+"");// 参数是列表里面的gift_id
			startActivityForResult(intent, 0);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Result code 111112 from the detail screen carries the new remaining count in the num
			// extra, defaulting to 0.
			if (resultCode ==111112) {
				logger.i("onActivityResult");
				// Updates the remaining count of the gift tapped last, then redraws.
				mGifts.get(position).setCard_surplus(data.getIntExtra("num", 0));
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
