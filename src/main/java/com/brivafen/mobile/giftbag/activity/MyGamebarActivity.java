/*
 * Shows the game forums the signed-in user has joined, fetched by a GET request that carries the
 * user's sid, and opens a tapped forum's URL in WebActivity. onCreate, the retry button and the
 * refresh listener all call excThread, which passes mHandler to XutilNetUtil with the request
 * tagged MY_GAME_BAR. mHandler ends the refresh, shows the retry panel on a null reply and, on
 * status 1, either replaces mGamebars through updataListView or shows the "not joined" hint. The
 * pull mode starts as DISABLED and is changed by each reply.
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

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.GamebarAdapter;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.bean.Gamebar;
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

/**
 * 我的游戏吧
 * 
 * 
 */
public class MyGamebarActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Logger logger = Logger.qLog();

	private LayoutInflater inflater;// 用来加载tab导航布局

	private ImageView top_left_iv;// 返回键
	private LinearLayout top_add_ll;// 添加截取按钮

	private Button click_loading_btn;// 单击重新加载
	private LinearLayout refresh_data_ll;// 加载失败时候显示
	private LinearLayout getting_data_ll;// 获取数据时候显示

	private PullToRefreshListView pullToRefreshListView;// 可以下拉刷新，上拉加载的
															// listview
	private ListView mListView;
	private GamebarAdapter mAdapter;
	private MyOnRefreshListener myOnRefreshListener;

	private TextView not_tv;// 暂时没有数据的提示

	private int page = 1;
	private List<Gamebar> mGamebars = new ArrayList<Gamebar>();
	private LinearLayout viewGroup_ll;

	private View foot;// 底加载视图

	private int what = ConstantNet.MY_GAME_BAR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		inflater = LayoutInflater.from(this);

		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);

		View view = inflater.inflate(R.layout.common_top, null);
		top_add_ll.addView(view);

		top_left_iv = (ImageView) view.findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);

		TextView top_center_tv = (TextView) view
				.findViewById(R.id.top_center_tv);
		top_center_tv.setText("我的游戏吧");
		not_tv = (TextView) findViewById(R.id.not_tv);
		not_tv.setText("您尚未加入任何游戏吧");
		getting_data_ll = (LinearLayout) findViewById(R.id.getting_data_ll);
		getting_data_ll.setVisibility(View.VISIBLE);

		refresh_data_ll = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		click_loading_btn = (Button) findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulls stay off until the first reply arrives; mHandler then turns them on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用上下拉刷新
		mListView = pullToRefreshListView.getRefreshableView();
		foot = inflater.inflate(R.layout.foot, null);
		mAdapter = new GamebarAdapter(this, mGamebars, mListView,
				bitmapUtils, bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		User user = App.getCurrentUser();
		// Loads only for a current user with a non-null, non-empty sid. Otherwise no request is
		// sent and getting_data_ll, made visible above, stays showing.
		if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
			myOnRefreshListener.onPullDownToRefresh(pullToRefreshListView);
			logger.i("获取游戏吧数据");
		}
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新刷新后显示的最后刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 更新游戏列表
	 * 
	 * @param data
	 */
	private void updataListView(List<Gamebar> data) {
		// Hides any hint left by an earlier empty or failed reply, then clears and refills the
		// same list object GamebarAdapter was built over, so a notify is enough and the adapter is
		// not set again.
		not_tv.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
		// This runs after mHandler has set Mode.BOTH, so a non-empty reply ends with only
		// pull-down allowed, while empty or failed replies leave both directions on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
		// 刷新数据
		mGamebars.clear();
		mGamebars.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.click_loading_btn:
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			
			// The retry resets page to 1 in the same way as a pull-down.
			page = 1;
			excThread(page);

			break;// 单击重新加载
		case R.id.top_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);// 设置刷新时间
			page = 1;
			excThread(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);// 设置刷新时间
			// Pull-up sends the same request as pull-down; page is not advanced here.
			excThread(page);
		}
	}

	public void excThread(int page) {
		// This is reset on every call so the response always reaches the MY_GAME_BAR case in mHandler.
		what = ConstantNet.MY_GAME_BAR;
		XRequestParams xRequestParams = new XRequestParams();
		xRequestParams.setHttpMethod(HttpRequest.HttpMethod.GET);
		xRequestParams.setWhat(what);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sid", App.getCurrentUser().getSid() + "");
		logger.i("sid" + App.getCurrentUser().getSid());
		xRequestParams.setParams(params);
		XutilNetUtil.getInstance().getData(mHandler, xRequestParams, this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is shifted by one: position 1 opens mGamebars.get(0), and 0 or any position
		// past the end is ignored.
		int position = arg2 - 1;
		if (position >= 0
				&& position < mGamebars.size()) {
			//游戏吧
			Intent intent = new Intent(this, WebActivity.class);
			// WebActivity receives the forum URL, a fixed title and the game id of the tapped row.
			intent.putExtra("url", mGamebars.get(position).getForum_url());
			intent.putExtra("title", "游戏吧");
			intent.putExtra("gameid", mGamebars.get(position).getGameid());
			startActivity(intent);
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
			// Every reply ends the refresh and turns on both pull directions, including a failure,
			// so the user can pull to try again as well as use the retry button.
			pullToRefreshListView.onRefreshComplete();
			getting_data_ll.setVisibility(View.GONE);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			Object obj = msg.obj;
			logger.i("msg.obj:" + msg.obj);

			// A null object is treated as a failed request: the retry panel shows unless the
			// activity is finishing, and the current rows stay.
			if (obj == null) {
				if (!MyGamebarActivity.this.isFinishing()) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				}
				return;
			}
			getting_data_ll.setVisibility(View.GONE);
			refresh_data_ll.setVisibility(View.GONE);
			switch (msg.what) {
			case ConstantNet.MY_GAME_BAR:
				MList<Gamebar> list = (MList<Gamebar>) obj;
				switch (list.getStatus()) {
				case 1:
					// A non-empty list replaces the content. An empty list shows the "not joined"
					// hint and empties the rows.
					if (list.getData().size() != 0) {
						updataListView(list.getData());
					} else {
						not_tv.setVisibility(View.VISIBLE);
						mGamebars.clear();
						mAdapter.notifyDataSetChanged();
					}
					break;
				default:
					// Any status other than 1 shows the hint.
					not_tv.setVisibility(View.VISIBLE);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
}
