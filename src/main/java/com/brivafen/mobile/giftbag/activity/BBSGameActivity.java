/*
 * Shows one game forum's post list, with the forum's details, up to three sticky posts and follow
 * and new-post buttons, for the forum id passed in the "fid" extra. initViews builds the screen
 * and starts the first load through the pull-down handler. loadList posts a list request for the
 * current page. Follow taps post their own request kinds, and onResponse branches on responseWhat
 * to parse each reply. The list request and its reply share state: page, the tipsbars rows that
 * the adapter also holds, the last parsed detailResult, and requestCode, which selects the kind of
 * the next request.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.TipsAdapter;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.bean.BaseBean;
import com.brivafen.mobile.giftbag.bean.Detail;
import com.brivafen.mobile.giftbag.bean.GameBarDetail;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的宝口的帖子的列表
 * 
 */
public class BBSGameActivity extends AppBaseActivity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Prefix joined with the forum's icon value in bindHeader to form the image address.
	 */
	private String iconBaseUrl = "http://bbs.forum.example/data/attachment/common/";
	private ImageView topLeftIcon;
	private TextView titleView;
	private Button topRightButton;
	private PullToRefreshListView pullListView;

	private ListView innerListView;
	private RelativeLayout giftLayout;
	private ImageView forumIcon;
	private TextView nameView;
	private TextView countView;
	private TextView attentionView;
	private TextView giftCountView;
	private TextView threadCountView;
	private TextView postCountView;
	private TipsAdapter adapter;
	private RefreshListener refreshListener;
	private View footerView;
	private View headerView;
	/**
	 * Next page to request. Pull-down, the retry button and a returning post screen reset it to 1,
	 * and onDetailLoaded raises it only while more pages remain.
	 */
	private int page = 1;
	private LayoutInflater inflater;
	private View topBarView;
	private LinearLayout topContainer;

	/**
	 * The same list object is handed to TipsAdapter, so clearing or appending here and then
	 * notifying the adapter changes the rows on screen; an empty list also decides when the retry
	 * screen appears.
	 */
	private List<Tipsbar> tipsbars = new ArrayList<Tipsbar>();
	/**
	 * Last successfully parsed list reply, null until the first one arrives; the follow and post
	 * buttons do nothing while it is null.
	 */
	private Detail<GameBarDetail> detailResult = null;
	private LinearLayout loadingLayout;
	private LinearLayout refreshLayout;
	private Button loadingButton;
	private RelativeLayout pullLayout;
	private ProgressBar progressBar;
	private int forumId;
	private LinearLayout stickyLayout;
	private LinearLayout stickyLayout1;
	private LinearLayout stickyLayout2;
	private LinearLayout stickyLayout3;
	private TextView stickyTitle1;
	private TextView stickyTitle2;
	private TextView stickyTitle3;
	/**
	 * Post ids for the three sticky rows, indexed by row; each slot holds 0 until bindStickyTips
	 * fills it.
	 */
	private int[] stickyTids = new int[3];
	private ImageView headerIcon;
	/**
	 * Kind of the next request, passed to setWhat: 2400 for the list, 2500 to follow and 2600 to
	 * unfollow, matching the branches in onResponse.
	 */
	private int requestCode = 2400;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_list);

		// The extra defaults to 0 when it is absent, and the activity then closes without building
		// any views.
		forumId = getIntent().getIntExtra("fid", 0);
		if (forumId == 0) {
			finish();
		} else {
			inflater = LayoutInflater.from(this);
			initViews();
			ActivityUtils.addActivity(this);
		}
	}

	/**
	 * The header is added to the inner list before setAdapter is called, which older ListView
	 * versions require for header views to show.
	 */
	private void initViews() {
		pullLayout = (RelativeLayout) findViewById(R.id.def_pull_rl);
		pullLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setVisibility(View.GONE);
		topContainer = (LinearLayout) findViewById(R.id.top_add_ll);
		topBarView = inflater.inflate(R.layout.common_top, null);
		topContainer.addView(topBarView);

		// 顶部
		topLeftIcon = (ImageView) topBarView.findViewById(R.id.top_left_iv);
		topLeftIcon.setOnClickListener(this);
		titleView = (TextView) topBarView.findViewById(R.id.top_center_tv);
		topRightButton = (Button) topBarView.findViewById(R.id.top_right_btn);
		topRightButton.setVisibility(View.VISIBLE);
		topRightButton.setOnClickListener(this);

		// 加载中或者网络错误的界面
		loadingLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refreshLayout.setVisibility(View.GONE);

		loadingButton = (Button) findViewById(R.id.click_loading_btn);
		loadingButton.setOnClickListener(this);

		// 列表
		pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		// The list stays hidden and pulling stays off until the first reply; onDetailLoaded then
		// turns on both pull directions.
		pullListView.setVisibility(View.INVISIBLE);
		refreshListener = new RefreshListener();
		pullListView.setOnRefreshListener(refreshListener);
		pullListView.setMode(Mode.DISABLED);
		innerListView = pullListView.getRefreshableView();
		innerListView.setSelector(R.color.color_none);

		// 底部的界面，加载到最后一页时才加到列表上
		footerView = inflater.inflate(R.layout.foot, null);
		headerView = inflater.inflate(R.layout.bbs_game_header, null);

		headerIcon = (ImageView) headerView.findViewById(R.id.dis_iv);
		stickyLayout = (LinearLayout) headerView.findViewById(R.id.zhiding_ll);
		stickyLayout1 = (LinearLayout) headerView
				.findViewById(R.id.zhiding_ll1);
		stickyLayout2 = (LinearLayout) headerView
				.findViewById(R.id.zhiding_ll2);
		stickyLayout3 = (LinearLayout) headerView
				.findViewById(R.id.zhiding_ll3);
		stickyLayout1.setVisibility(View.GONE);
		stickyLayout2.setVisibility(View.GONE);
		stickyLayout3.setVisibility(View.GONE);
		innerListView.addHeaderView(headerView);

		giftLayout = (RelativeLayout) headerView.findViewById(R.id.libao_rl);
		giftLayout.setOnClickListener(this);
		forumIcon = (ImageView) headerView.findViewById(R.id.icon_iv);
		nameView = (TextView) headerView.findViewById(R.id.name_tv);
		countView = (TextView) headerView.findViewById(R.id.count_tv);
		attentionView = (TextView) headerView
				.findViewById(R.id.gift_right_tv);
		attentionView.setOnClickListener(this);
		giftCountView = (TextView) headerView
				.findViewById(R.id.libao_count_tv);
		threadCountView = (TextView) headerView
				.findViewById(R.id.zhuti_count_tv);
		postCountView = (TextView) headerView
				.findViewById(R.id.tieshu_count_tv);
		stickyTitle1 = (TextView) headerView.findViewById(R.id.zhiding_tv1);
		stickyTitle2 = (TextView) headerView.findViewById(R.id.zhiding_tv2);
		stickyTitle3 = (TextView) headerView.findViewById(R.id.zhiding_tv3);
		stickyTitle1.setOnClickListener(this);
		stickyTitle2.setOnClickListener(this);
		stickyTitle3.setOnClickListener(this);

		// The adapter gets the shared tipsbars list plus the bitmap helpers supplied by the base
		// activity.
		adapter = new TipsAdapter(this, tipsbars, innerListView, bitmapUtils,
				bitmapDisplayConfig);
		innerListView.setAdapter(adapter);
		// With these flags, image loading pauses while the list is flung but not during an
		// ordinary scroll.
		innerListView.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));

		// 首次加载数据
		refreshListener.onPullDownToRefresh(pullListView);
		innerListView.setDivider(null);
		innerListView.setOnItemClickListener(this);
	}

	/**
	 * 获取论坛的数据对象后的回调方法
	 * 
	 */

	private void onDetailLoaded(GameBarDetail gameBarDetail) {
		// Called only for a reply with code 100; both pull directions are enabled first and
		// narrowed below if this was the last page.
		pullListView.setMode(Mode.BOTH);
		pullListView.onRefreshComplete();

		// A page-1 reply starts the list over, so old rows and a footer from an earlier last page
		// are removed before the new rows are added.
		if (page == 1) {
			tipsbars.clear();
			pullListView.setMode(Mode.BOTH);
			innerListView.removeFooterView(footerView);
		}

		Logger.qLog().e("gameBarDetail.getPaper() :" + gameBarDetail.getPaper());
		// The page count (paper) marks the last page. With paper 3 and page 3, the footer
		// is shown and only pull-down stays enabled. With paper 3 and page 1, page becomes 2, so
		// the next pull-up fetches page 2.
		if (gameBarDetail.getPaper() <= page) {
			pullListView.setMode(Mode.PULL_FROM_START);
			innerListView.addFooterView(footerView);
		} else {
			page += 1;
		}
		Logger.qLog().i("page:" + page);
		tipsbars.addAll(gameBarDetail.getList());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示置顶的帖子
	 * 
	 * @param stickyList
	 */

	private void bindStickyTips(List<Tipsbar> stickyList) {
		// Only the first three sticky posts are shown and recorded, since there are three rows and
		// three slots; any further entries are skipped. An empty or null list hides the whole
		// sticky block. Rows left from a longer earlier list are hidden first.
		stickyLayout1.setVisibility(View.GONE);
		stickyLayout2.setVisibility(View.GONE);
		stickyLayout3.setVisibility(View.GONE);
		// The header icon is shown and hidden together with the sticky block.
		if (stickyList != null && stickyList.size() > 0) {
			headerIcon.setVisibility(View.VISIBLE);
			stickyLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < stickyList.size(); i++) {
				if (i == 0) {
					stickyTitle1.setText(stickyList.get(0).getSubject());
					stickyLayout1.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					stickyTitle2.setText(stickyList.get(1).getSubject());
					stickyLayout2.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					stickyTitle3.setText(stickyList.get(2).getSubject());
					stickyLayout3.setVisibility(View.VISIBLE);
				}
				if (i < 3) {
					stickyTids[i] = stickyList.get(i).getTid();
				}

			}
		} else {
			// 隐藏置顶的布局
			headerIcon.setVisibility(View.GONE);
			stickyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only for page-1 replies with code 100. It fills the top bar and header from the forum
	 * data and sets the follow button to match the current state.
	 */
	private void bindHeader(GameBarDetail gameBarDetail) {
		bitmapUtils.display(forumIcon, iconBaseUrl
				+ gameBarDetail.getForum().getIcon(), bitmapDisplayConfig);
		nameView.setText(gameBarDetail.getForum().getModerators());
		// Appending "" turns the value into text; an int passed straight to setText would be
		// looked up as a string resource id.
		countView.setText(gameBarDetail.getCount_attention() + "");
		// An attention value of "1" means the user already follows this forum, so the button
		// offers to unfollow; any other value, null included, offers to follow.
		if ("1".equals(gameBarDetail.getAttention())) {
			attentionView.setText("取消关注");
			Logger.qLog().e("取消关注1");

		} else {
			attentionView.setText("关注");
			Logger.qLog().e("关注0");

		}

		giftCountView.setText(gameBarDetail.getGift() + "");

		threadCountView.setText(gameBarDetail.getForum().getThreads() + "");
		postCountView.setText(gameBarDetail.getForum().getPosts() + "");

		titleView.setText(gameBarDetail.getForum().getName());
		topRightButton.setText("发帖");

	}

	/**
	 * Request code 0 is the post screen opened from the top-right button; when it returns result
	 * code 112112, the list reloads from page 1 with the spinner showing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == 112112) {
				Logger.qLog().i("onActivityResult");
				page = 1;
				loadList();
				progressBar.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnim();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the current date and time, abbreviated, as the pull header's last-updated label.
	 */
	private void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 加载列表数据
	 */
	public void loadList() {
		// Reset so that the request is sent as a list request, even after a follow or unfollow
		// request has changed the field.
		requestCode = 2400;
		// The request kind set with setWhat comes back as responseWhat in onResponse; sid is sent
		// only when a user with a non-empty sid is logged in.
		XRequestParams requestParams = new XRequestParams();
		requestParams.setHttpMethod(HttpRequest.HttpMethod.POST);
		requestParams.setWhat(requestCode);
		RequestParams params = new RequestParams();
		if (App.getCurrentUser() != null && App.getCurrentUser().getSid() != null
				&& !"".equals(App.getCurrentUser().getSid())) {
			params.addBodyParameter("sid", App.getCurrentUser().getSid());
			Logger.qLog().i("sid:" + App.getCurrentUser().getSid());
		}
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("type", "2");
		params.addBodyParameter("fid", forumId + "");
		requestParams.setParams(params);
		sendRequest(requestParams);
	}

	/**
	 * Pull-down reloads from page 1, while pull-up requests whatever page onDetailLoaded has
	 * already advanced to.
	 */
	class RefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			page = 1;
			loadList();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			loadList();
		}

	}

	@Override
	public void onResponse(String result) {

		// Replies that arrive while the activity is finishing are dropped without touching any
		// views.
		if (isFinishing()) {
			return;
		}
		// The branch follows the kind of the request this reply answers, so a list reply that
		// arrives after a follow tap is still decoded as forum data.
		switch (responseWhat) {
		case 2400:// 获取论坛的数据对象
			progressBar.setVisibility(View.GONE);
			// The parse time is measured and logged.
			final long startTime = System.currentTimeMillis();
			// A reply that fails to parse leaves the previous detail in detailResult for the follow
			// and post buttons, and is handled as no reply.
			Detail<GameBarDetail> parsed = null;
			try {
				Type type = new TypeToken<Detail<GameBarDetail>>() {
				}.getType();
				parsed = gson.fromJson(result, type);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			long endTime = System.currentTimeMillis();
			Logger.qLog().e("解析耗时：" + (endTime - startTime));

			// The pull indicator is stopped whether or not parsing succeeded.
			pullListView.onRefreshComplete();
			if (parsed != null) {
				detailResult = parsed;

				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);

				Logger.qLog().e("onRefreshComplete");
				final int intStatus = detailResult.getCode();
				Logger.qLog().e("getStatus:" + intStatus);
				// Only code 100 changes the list; codes 70, 80, 89 and any other code show a toast
				// and leave the rows as they are, although the list itself is now visible.
				switch (intStatus) {
				case 100:
					// The header and sticky rows are bound only from page-1 replies; later pages
					// only append rows.
					if (page == 1) {
						bindHeader(detailResult.getResult());
						bindStickyTips(detailResult.getResult().getStick());
					}
					onDetailLoaded(detailResult.getResult());
					break;
				case 70:
					Toast.makeText(this, "没有该论坛板块信息", Toast.LENGTH_SHORT).show();
					break;
				case 80:
					Toast.makeText(this, "没有该游戏吧", Toast.LENGTH_SHORT).show();
					break;
				case 89:
					Toast.makeText(this, "用户验证失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "==数据异常==", Toast.LENGTH_SHORT).show();

				}
			} else {
				// When rows are already shown they stay, and only an empty list switches to the
				// retry screen.
				if (tipsbars.size() == 0) {

					loadingLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.INVISIBLE);
				}
			}

			break;
		// Only statuses -1 to -4 and 1 are handled; any other status, or a reply that fails to
		// parse, leaves the button as it is.
		case 2500:// 关注
			progressBar.setVisibility(View.GONE);
			BaseBean attentionBean = null;
			try {
				Type type = new TypeToken<BaseBean>() {
				}.getType();
				attentionBean = gson.fromJson(result, type);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (attentionBean == null) {
				break;
			}

			switch (attentionBean.getStatus()) {
			case -1:
				Toast.makeText(BBSGameActivity.this, "超出关注数量限制", Toast.LENGTH_SHORT).show();
				// The label is reset to the follow prompt, since the follow did not go through.
				attentionView.setText("关注");
				break;
			case -2:
				Toast.makeText(BBSGameActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				break;
			case -3:
				// 用户未登录或验证失败
				Intent intent = new Intent();
				intent.setClass(BBSGameActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case -4:
				Toast.makeText(BBSGameActivity.this, "已关注", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(BBSGameActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				attentionView.setText("取消关注");
				// Setting the local flag to "1" makes the next tap on the button send an unfollow
				// (2600) instead of a follow.
				detailResult.getResult().setAttention("1");
				sendFollowBroadcast();
				break;
			}
			break;
		case 2600:// 取消关注
			progressBar.setVisibility(View.GONE);
			BaseBean offAttentionBean = null;
			try {
				Type type = new TypeToken<BaseBean>() {
				}.getType();
				offAttentionBean = gson.fromJson(result, type);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (offAttentionBean == null) {
				break;
			}

			// Only status 1 is handled; any other status leaves the label and the flag unchanged,
			// so a second tap will try to unfollow again.
			switch (offAttentionBean.getStatus()) {
			case 1:
				Toast.makeText(BBSGameActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				attentionView.setText("关注");
				// Setting the flag back to "0" makes the next tap send a follow request.
				detailResult.getResult().setAttention("0");
				sendFollowBroadcast();

				break;

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String result) {

		// The views are updated only while the activity is not finishing, but the network toast
		// below is shown in every case.
		if (!isFinishing()) {
			progressBar.setVisibility(View.GONE);
			pullListView.onRefreshComplete();
			Logger.qLog().e("onRefreshComplete");
			if (tipsbars.size() == 0) {
				refreshLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				pullListView.setVisibility(View.INVISIBLE);
			}
		}
		Toast.makeText(BBSGameActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Announces a follow change with only an action string and no extras.
	 */
	private void sendFollowBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.brivafen.guanzhugame.broadcast");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each sticky title opens the post id stored for its row; a row tapped before
		// bindStickyTips has set its id passes 0.
		case R.id.zhiding_tv1:
			openTipDetail(stickyTids[0]);
			break;
		case R.id.zhiding_tv2:
			openTipDetail(stickyTids[1]);
			break;
		case R.id.zhiding_tv3:
			openTipDetail(stickyTids[2]);
			break;

		// Opens the search screen, using the forum's name as the query.
		case R.id.libao_rl:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("search", detailResult.getResult().getForum()
					.getName());
			startActivity(intent);
			break;
		case R.id.top_left_iv:
			finishWithAnim();
			break;
		// Retry goes back to the loading screen and reloads from page 1.
		case R.id.click_loading_btn:
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			page = 1;
			loadList();
			break;
		// Without a logged-in user with a non-empty sid, the tap opens the login screen; otherwise
		// the current follow flag picks unfollow or follow.
		case R.id.gift_right_tv:
			if (detailResult != null) {

				if ((App.getCurrentUser() == null)
						|| (App.getCurrentUser().getSid() == null)
						|| ("".equals(App.getCurrentUser()
								.getSid()))) {

					Intent intent1 = new Intent();
					intent1.setClass(BBSGameActivity.this,
							LoginActivity.class);
					startActivity(intent1);
				} else {
					XRequestParams requestParams = new XRequestParams();
					requestParams.setHttpMethod(HttpRequest.HttpMethod.POST);
					if ("1".equals(detailResult.getResult()
							.getAttention())) {
						// The field changes here, and loadList sets it back to 2400 before the
						// next list request.
						requestCode = 2600;
						Logger.qLog().e("BBS_OFFATTENTION");
					} else {
						requestCode = 2500;
						Logger.qLog().e("BBS_ATTENTION");
					}
					requestParams.setWhat(requestCode);
					RequestParams params = new RequestParams();
					if (App.getCurrentUser() != null
							&& App.getCurrentUser().getSid() != null
							&& !"".equals(App.getCurrentUser().getSid())) {
						params.addBodyParameter("sid", App.getCurrentUser()
								.getSid());
						Logger.qLog().i("sid:" + App.getCurrentUser().getSid());
					}
					requestParams.setParams(params);
					String url = ApiUrls.getInstance().getUrlMap()
							.get(requestCode);

					// The address is the URL mapped to the request kind with the forum id
					// appended, so for fid 12 the string "12" is added to the end of the mapped
					// URL.
					sendRequest(requestParams,
							url
									+ detailResult.getResult().getForum()
											.getFid());

					// The spinner is hidden again when the 2500 or 2600 reply arrives or the
					// request fails.
					progressBar.setVisibility(View.VISIBLE);
				}

			}
			break;
		// Opens the post screen with request code 0, so onActivityResult can reload the list after
		// a new post is made.
		case R.id.top_right_btn:
			if (detailResult != null) {
				// Logs an analytics event before the post screen opens.
				MobclickAgent.onEvent(this, "lb_yxb_ft");
				Intent intent1 = new Intent();
				intent1.setClass(BBSGameActivity.this,
						TipPublishActivity.class);
				intent1.putExtra("fid", detailResult.getResult().getForum()
						.getFid());
				startActivityForResult(intent1, 0);
				overridePendingTransition(R.anim.push_right_in, R.anim.none);

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// The list has two header rows ahead of the posts, so position 2 maps to tipsbars index 0
		// and position 5 to index 3; taps on the headers and the footer are ignored.
		if (position > 1 && position - 2 < tipsbars.size()) {
			openTipDetail(tipsbars.get(position - 2).getTid());
		}
	}

	/**
	 * Opens the detail screen for one post, passing its id as the "tid" extra.
	 */
	private void openTipDetail(int tid) {
		Intent intent = new Intent(this, TipDetailActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);

	}

}
