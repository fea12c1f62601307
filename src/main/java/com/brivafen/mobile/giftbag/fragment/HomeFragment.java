/*
 * Shows the home screen: a pull-to-refresh list of gifts under a header that holds an
 * auto-advancing slide pager. excThread sends a paged GET through XutilNetUtil, and the reply
 * comes back to mHandler, which fills the list through updataListView and the slides through
 * updateSlide. updateSlide also restarts a Timer whose task posts 70707 messages to the same
 * handler every 5 s to advance the slides. The state shared by these paths is page, which picks
 * the next page to fetch, and currentPage, the shown slide, which both the page-change listener
 * and the timer tick write. Tapping a row or a slide opens a detail or web screen, and the detail
 * screen's result updates the tapped row.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.WebActivity;
import com.brivafen.mobile.giftbag.adapter.GiftAdapter;
import com.brivafen.mobile.giftbag.adapter.SlideAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Common;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.widget.SlideViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,SlideViewPager.OnSimpleClickListener {

	Logger logger = Logger.qLog();
	private View foot;
	private LinearLayout getting_data_ll;
	private LinearLayout refresh_data_ll;
	private Button click_loading_btn;
	private View mainHeader;
	private Context mContext;
	/**
	 * Next page to request: reset to 1 on pull-down or retry, and raised by updataListView only
	 * while the server reports more pages.
	 */
	private int page = 1;
	private PullToRefreshListView pullToRefreshListView;// 下拉刷新
	private ListView mListView;
	private GiftAdapter mAdapter;
	private SlideViewPager mSlidePager;
	/**
	 * This list object is handed to SlideAdapter, so updateSlide refills it in place and then
	 * notifies the adapter.
	 */
	private List<Gift> mTop = new ArrayList<Gift>();
	/**
	 * This list object is handed to GiftAdapter and is likewise changed in place before
	 * notifyDataSetChanged.
	 */
	private List<Gift> mList = new ArrayList<Gift>();

	/**
	 * Cleared in onDestroy: after that the timer task posts nothing and updateSlide starts no
	 * timer.
	 */
	private boolean changPic = true;
	/**
	 * Message code for each request, and the case mHandler uses to treat the reply as home data.
	 */
	private int what = ConstantNet.HOME;
	private LinearLayout viewGroup_ll;

	private SlideAdapter mSlideAdapter;
	private TextView slide_title_tv;
	/**
	 * Index into mList of the row last opened, read again in onActivityResult.
	 */
	int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.i("HomeFragment");
		View view = inflater.inflate(R.layout.pull_list, container, false);
		getting_data_ll = (LinearLayout) view
				.findViewById(R.id.getting_data_ll);
		// The loading panel shows until the first reply arrives, and the retry panel stays hidden
		// until a request fails.
		getting_data_ll.setVisibility(View.VISIBLE);
		refresh_data_ll = (LinearLayout) view
				.findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) view.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling is off until the first page arrives; updataListView turns it back on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 取消刷新
		mListView = pullToRefreshListView.getRefreshableView();
		
		// End-of-list footer: added once the last page is loaded and removed again when page 1 is
		// reloaded.
		foot = inflater.inflate(R.layout.foot, null);

		mainHeader = inflater.inflate(R.layout.main_header, null);
		viewGroup_ll = (LinearLayout) mainHeader
				.findViewById(R.id.viewGroup_ll);
		slide_title_tv = (TextView) mainHeader
				.findViewById(R.id.slide_title_tv);

		// The header is added before setAdapter, which older Android versions require for header
		// views.
		mListView.addHeaderView(mainHeader);

		mSlidePager = (SlideViewPager) mainHeader.findViewById(R.id.slide_vp);
		mSlideAdapter = new SlideAdapter(mTop, mContext, bitmapUtils,bitmapDisplayConfig);
		mSlidePager.setAdapter(mSlideAdapter);
		mSlidePager.setOnTouchListener(new SvpOntouch());
		mSlidePager.setOnPageChangeListener(new SvpOnChange());
		mSlidePager.setOnSimpleClickListener(this);

		mAdapter = new GiftAdapter(mContext, mList,mListView, bitmapUtils,bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		// Pauses bitmapUtils image loading while the list flings, but not during ordinary
		// scrolling.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// Starts the first load directly: sets the time label, sets page to 1 and sends the
		// request.
		myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
		mListView.setDivider(null);//设置ListView分割线为无
		mListView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * listView刷新监听的内部类
	 * 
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
			// Keeps page as it is, so this fetches the page that updataListView moved on to.
			setTime(refreshView);
			excThread();
		}
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param refreshView
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void updataListView(MList<Gift> list) {
		// Mode is set to BOTH first; the last-page check below may narrow it to pull-down only.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();

		if (page == 1) {
			mList.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 启用刷新
			// Removing the footer on page 1 means a reload after the end was reached does not add
			// it twice.
			mListView.removeFooterView(foot);
		}
		// With 3 pages: replies for pages 1 and 2 raise page to 2 and then 3, and the reply for
		// page 3 keeps page at 3, allows only pull-down and adds the footer.
		if (list.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 启用刷新
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		logger.i("page:" + page);
		List<Gift> gifts = list.getList();
		
		
		long start = System.currentTimeMillis();
		// For each new gift, drops the first shown gift with the same gid, searching from the end,
		// so a gift that moved between pages appears once, at its new place. For example, mList
		// [A,B,C] plus page [C,D] becomes [A,B] and then [A,B,C,D].
		for(int i = gifts.size()-1 ; i >= 0 ; i--){
			Gift gift = gifts.get(i);
			
			for(int j = mList.size()-1 ; j >=0 ; j--){
				Gift delGift = mList.get(j);
				if(gift.getGid()==delGift.getGid()){
					mList.remove(delGift);
					
					logger.e("删除的id："+delGift.getGid());
					break;
				}
			}
			
		}
		long end = System.currentTimeMillis();
		logger.e("删除耗时："+(end-start));
		mList.addAll(gifts);
		
		mAdapter.notifyDataSetChanged();

	}

	private void updateSlide(List<Gift> top) {
		mTop.clear();
		mTop.addAll(top);
		mSlideAdapter.notifyDataSetChanged();

		// The old timer is cancelled first, so each reply leaves at most one timer running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A reply after onDestroy starts no timer.
		if (!changPic) {
			return;
		}
		timer = new Timer();
		// First tick after 5 s, then one every 5 s, so the first slide shows as long as the others.
		timer.schedule(new MyTimerTask(), 5 * 1000, 5 * 1000);

		// An empty top list leaves the previous title in place.
		if (!top.isEmpty()) {
			slide_title_tv.setText(top.get(0).getName());
		}
	}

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
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void excThread() {

		// Builds a GET of 20 items for the current page; the reply reaches mHandler tagged with
		// what.
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("platform", "2");// 平台码
		logger.i("platform2");
		rp.addQueryStringParameter("type", "1");
		logger.i("type1");
		rp.addQueryStringParameter("pagesize", "20");// 分页每页显示数
		logger.i("pagesize10");
		rp.addQueryStringParameter("page", page + "");// 页码
		logger.i("page"+page);
		params.setParams(rp);
		XutilNetUtil.getInstance().getData(mHandler, params,mContext);
	}

	/**
	 * A no-argument Handler is tied to the looper of the thread that builds the fragment, so the
	 * network replies and timer ticks are handled on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A slide tick leaves the refresh indicator and the panels of a pending load alone.
			if (msg.what != 70707) {
				pullToRefreshListView.onRefreshComplete();
				getting_data_ll.setVisibility(View.GONE);
			}

			Object data = msg.obj;
			// A null obj means the request failed; timer ticks always carry an obj, so they never
			// take this path.
			if(data == null){
				// mContext comes from getActivity in onCreate, so the cast holds.
				Activity activity = (Activity) mContext;
				if(activity.isFinishing()){
					return;
				}
				refresh_data_ll.setVisibility(View.VISIBLE);
			}else{
				if (msg.what != 70707) {
					getting_data_ll.setVisibility(View.GONE);
					refresh_data_ll.setVisibility(View.GONE);
				}
				switch (msg.what) {
				case ConstantNet.HOME:
					@SuppressWarnings("unchecked")
					Common<Gift,Gift> common = (Common<Gift, Gift>) data;
					
					logger.e("getStatus:"+common.getStatus());
					switch (common.getStatus()) {
					// Status 1 is the only success case: it fills both the list and the slides
					// from the same reply.
					case 1:
						updataListView(common.getData().getList());
						updateSlide(common.getData().getTop());
						break;
					default:
						Toast.makeText(mContext, "==数据异常==", Toast.LENGTH_SHORT).show();
						// The retry panel reloads page 1, as after a failed request.
						refresh_data_ll.setVisibility(View.VISIBLE);
						break;
					}
					
					
					break;

				// Timer tick: cycles through the slides, then back to 0.
				case 70707:
					// With 3 slides, a tick at index 2 wraps to 0. With no slides, every tick sets
					// index 0.
					currentPage++;
					if (currentPage >= mTop.size()) {
						currentPage = 0;
					}
					mSlidePager.setCurrentItem(currentPage);
					break;

				default:
					break;
				}
			}
			
		}
	};

	/**
	 * slide滑动监听触摸事件
	 */
	class SvpOntouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			// Every event first goes to the pager's gesture detector, before the drag logic below.
			mSlidePager.getGestureDetector().onTouchEvent(ev);

			float x = ev.getRawX();
			float y = ev.getRawY();
			switch (ev.getAction()) {
			// DOWN falls through to MOVE with zero diffs. The equal distances count as horizontal,
			// so the parent is stopped from intercepting from the first touch.
			case MotionEvent.ACTION_DOWN:
				yDistance = xDistance = 0f;
				mLastMotionX = x;
				mLastMotionY = y;
			case MotionEvent.ACTION_MOVE: {
				final float xDiff = Math.abs(x - mLastMotionX);
				final float yDiff = Math.abs(y - mLastMotionY);

				xDistance += xDiff;
				yDistance += yDiff;

				// Distances add up over the gesture. After x 30 and y 10 the pager keeps the
				// touch. After x 5 and y 20 the parent list may take over to scroll.
				if (xDistance > yDistance || Math.abs(xDistance-yDistance)<0.00001f) {
					mIsBeingDragged = true;
					mLastMotionX = x;
					mLastMotionY = y;

					v.getParent().requestDisallowInterceptTouchEvent(
							true);
				} else {
					mIsBeingDragged = false;
					v.getParent().requestDisallowInterceptTouchEvent(
							false);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					v.getParent().requestDisallowInterceptTouchEvent(
							false);
				}
				break;
			}
			// Returning false lets the pager still handle the event itself.
			return false;
		}

	}

	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = true;
	private float xDistance;
	private float yDistance;
	private boolean hasSliding = false;
	/**
	 * Index of the shown slide, written both by onPageSelected and by the timer tick in mHandler.
	 */
	private int currentPage = 0;

	/**
	 * slide滑动监听
	 */
	class SvpOnChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0;
			// Highlights the dot whose index matches the selected page and resets the others.
			for (int i = 0; i < viewGroup_ll.getChildCount(); i++) {
				ImageView dot = (ImageView) viewGroup_ll.getChildAt(i);
				if (i == currentPage) {
					dot.setImageResource(R.drawable.banner_swich_hover);// 滑动切换标志物
				} else {
					dot.setImageResource(R.drawable.banner_swich_normal);
				}
			}
			// The size check keeps a page index past the end of mTop from throwing.
			if (mTop.size() > arg0) {
				slide_title_tv.setText(mTop.get(arg0).getName());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Slide 轮播定时器
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread, so it only posts a message and leaves the pager change
			// to the handler.
			if (changPic) {
				Message msg = mHandler.obtainMessage();
				msg.what = 70707;
				msg.obj = "Timer";
				mHandler.sendMessage(msg);
			}
		}
	}

	private Timer timer;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// changPic is cleared before the timer is cancelled, so replies that arrive later start no
		// new timer.
		changPic = false;

		if (timer != null) {
			timer.cancel();
		}
		logger.e("-------onDestroy");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Two rows come before the first gift, and mainHeader is one of them: arg2 2 maps to mList
		// index 0. The range check then skips both headers and the footer.
		position = arg2-2;
		if(position >= 0 && position < mList.size() ){
			
			Intent intent = new Intent();
			intent.putExtra("gid", mList.get(position).getGid() + "");
			logger.i("gid:"+mList.get(position).getGid());
			logger.i("arg2:"+position);
			intent.setClass(mContext, GiftDetailActivity.class);
			startActivityForResult(intent, 0);

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only on result code 111112: sets the remaining card count of the row saved in
			// position to the num extra, or 0 if it is missing.
			if(resultCode==111112){
				logger.i("onActivityResult");
				Gift gift = mList.get(position);
				gift.setCard_surplus(data.getIntExtra("num", 0));
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onSimpleClick(int position) {
		if(position >= 0 && position < mTop.size() ){
			Gift gift = mTop.get(position);
			
			Intent intent = new Intent();
			// Type 1 with a non-empty url opens the web screen. A signed-in user's sid is appended
			// with "&" if the url already has "?", otherwise with "?".
			if(gift.getType() == 1 && !"".equals(gift.getUrl()) && gift.getUrl()!=null){
				String url = gift.getUrl();
				if(App.getCurrentUser() != null && !"".equals(App.getCurrentUser().getSid()) && App.getCurrentUser().getSid()!=null){
					url += (url.contains("?") ? "&" : "?") + "sid="+App.getCurrentUser().getSid();
				}
				
				intent.putExtra("url", url);
				logger.i("url:"+url);
				intent.setClass(mContext, WebActivity.class);
			}else{
				// Other slides open the detail screen, passing the slide's aid as the gid extra.
				intent.putExtra("gid", gift.getAid() + "");
				logger.i("aid:"+gift.getAid());
				intent.setClass(mContext, GiftDetailActivity.class);
			}
			logger.i("position:"+position);
			startActivity(intent);
		
		}
	}

}
