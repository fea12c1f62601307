/*
 * Shows one forum thread with its paged replies, and lets the user share it, reply to it or reply
 * to a single comment. onCreate reads the thread id from the "tid" extra and closes at once if it
 * is 0; otherwise it builds the views and asks for page 1 through loadComments, which posts a
 * request tagged 3027. onResponse turns a successful reply into Tipsbar items in tipList, the list
 * the CommentAdapter shows, with the thread itself at index 0. onDataLoaded then moves the page
 * counter and the pull modes. currentPage and totalPages are shared by the refresh listener, the
 * loader and the response handler, so a full reload goes through loadComments(1), which resets
 * them.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.CommentAdapter;
import com.brivafen.mobile.giftbag.adapter.CommentAdapter.CommentActionListener;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.config.ShareConfig;
import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.brivafen.mobile.lib.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipDetailActivity extends AppBaseActivity implements OnClickListener, OnItemClickListener,
		CommentActionListener {
	/**
	 * Request code for the comment screen; onActivityResult reloads page 1 for any result that
	 * comes back under it, whatever its result code.
	 */
	private final static int REQUEST_CODE = 1;
	Logger logger = Logger.getInstance();
	private TextView titleText;
	private Button shareButton;
	private ImageView backButton;

	private PullToRefreshListView pullListView;
	private ListView listView;
	private LinearLayout loadingLayout;
	private LinearLayout refreshLayout;
	private LinearLayout emptyLayout;
	private LinearLayout errorLayout;
	private Button reloadButton;
	private RefreshListener refreshListener;
	/**
	 * The page the next pull-up asks for. onDataLoaded raises it by one after each loaded page,
	 * unless it already equals or passes totalPages.
	 */
	private int currentPage = 1;
	private View footerView;
	private int totalPages = 1;
	private CommentAdapter adapter;
	private List<Tipsbar> tipList = new ArrayList<Tipsbar>();
	private TextView emptyText;
	/**
	 * Tag of the last request sent. onFailure reads it to decide whether to show the retry layout,
	 * so after requestScore sets 3028 a failed request leaves the layouts alone.
	 */
	private int requestType = 3027;
	int tipId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is treated as a thread that does not exist.
		tipId = getIntent().getIntExtra("tid", 0);
		if (tipId == 0) {
			Toast.makeText(this, "帖子不存在", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// init share
			UMWXHandler wxHandler = new UMWXHandler(TipDetailActivity.this, ShareConfig.WX_APP_ID,
					ShareConfig.WX_APP_SECRET);
			// The handler is registered for the circle target, which is the only platform
			// postShare uses in onClick.
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
			socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
			socialService.registerListener(shareListener);

			ActivityUtils.addActivity(this);
			setContentView(R.layout.activity_tip_detail);

			titleText = (TextView) findViewById(R.id.top_center_tv);

			backButton = (ImageView) findViewById(R.id.top_left_iv);
			backButton.setOnClickListener(this);

			titleText.setText("详情");

			shareButton = (Button) findViewById(R.id.top_right_btn);
			shareButton.setText("分享");
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
			// Sharing reads tipList.get(0), so the button stays unclickable until onResponse has
			// put the thread into the list.
			shareButton.setClickable(false); // wait data arrived

			emptyText = (TextView) findViewById(R.id.not_tv);

			loadingLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
			loadingLayout.setVisibility(View.VISIBLE);

			refreshLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
			refreshLayout.setVisibility(View.GONE);
			reloadButton = (Button) findViewById(R.id.click_loading_btn);
			reloadButton.setOnClickListener(this);

			pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
			refreshListener = new RefreshListener();
			pullListView.setOnRefreshListener(refreshListener);
			// Pulling stays off until the first page arrives; onDataLoaded then turns it on.
			pullListView.setMode(Mode.DISABLED);

			listView = pullListView.getRefreshableView();
			// The footer is added when the last page is reached and removed on every page-1 load,
			// so at most one copy sits under the list.
			footerView = LayoutInflater.from(this).inflate(R.layout.foot, null);
			TextView footTv = (TextView) footerView.findViewById(R.id.foot_tv);
			footTv.setText("已经没有更多评论");

			adapter = new CommentAdapter(this, tipList, listView, bitmapUtils, bitmapDisplayConfig, this);
			listView.setAdapter(adapter);
			// Image loading through bitmapUtils is paused while the list flings, but not during a
			// touch scroll.
			listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
			listView.setDivider(null);

			loadComments(currentPage);

			TextView comment = (TextView) findViewById(R.id.tip_commment);
			comment.setOnClickListener(this);

		}

	}

	private void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	class RefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			// Pull-down restarts at page 1, and onResponse then clears tipList and refills it.
			currentPage = 1;
			loadComments(currentPage);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			// currentPage was already advanced by onDataLoaded, so this asks for the next unseen
			// page.
			loadComments(currentPage);
		}

	}

	/**
	 * Example with totalPages 3: after page 1 the mode becomes BOTH and currentPage 2. After page
	 * 3, 3 <= 3, so only pull-down stays on, the footer is added, and currentPage stays 3. With
	 * totalPages 1, BOTH is set and then at once replaced by PULL_FROM_START.
	 */
	private void onDataLoaded() {
		emptyText.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		if (currentPage == 1) {
			pullListView.setMode(Mode.BOTH);
			listView.removeFooterView(footerView);
		}
		if (totalPages <= currentPage) {
			pullListView.setMode(Mode.PULL_FROM_START);
			listView.addFooterView(footerView);
		} else {
			currentPage++;
		}
		logger.log("page:" + currentPage);
		adapter.notifyDataSetChanged();
	}

	public void loadComments(int page) {
		// onResponse looks at currentPage, not the page that was sent, to decide whether to clear
		// the list. Page 1 must therefore reset it here before the reply comes back.
		if (page == 1) {
			currentPage = 1;
		}
		requestType = 3027;
		XRequestParams requestParams = new XRequestParams();

		requestParams.setHttpMethod(HttpMethod.POST);
		requestParams.setWhat(requestType);
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tipId + "");
		logger.log("tid" + tipId);
		params.addBodyParameter("page", page + "");
		logger.log("page" + page);
		requestParams.setParams(params);
		// The reply arrives later in onResponse, or in onFailure if the request fails.
		sendRequest(requestParams);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// Share
	UMSocialService socialService;
	SocializeListeners.SnsPostListener shareListener = new ShareCallback(this);

	@Override
	public void onClick(View v) {
		// The user is read on every click but is only checked in the comment case.
		User user = App.getCurrentUser();
		switch (v.getId()) {
		case R.id.top_left_iv: {
			finish();
			break;
		}
		case R.id.click_loading_btn: {
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadComments(1);
			break;
		}
		case R.id.top_right_btn: {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent("参与星河游戏吧，有美女有福利有想要的。你懂得~");
			// Index 0 is the thread that onResponse puts first when page 1 loads.
			circleMedia.setTitle(tipList.get(0).getTitle());
			circleMedia.setShareImage(new UMImage(TipDetailActivity.this, R.drawable.logo));
			circleMedia.setTargetUrl(tipList.get(0).getShare_url());
			socialService.setShareMedia(circleMedia);
			socialService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			break;
		}
		case R.id.tip_commment: {
			MobclickAgent.onEvent(this, "lb_yxb_hf");
			// A null user, or a null or empty sid, counts as logged out and leads to the login
			// screen instead of the comment screen.
			if (user == null || "".equals(user.getSid()) || user.getSid() == null) {
				gotoLogin();
			} else {
				Intent intent = new Intent(TipDetailActivity.this, TipCommentActivity.class);
				intent.putExtra("tid", tipId);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResponse(String response) {
		if (!isFinishing()) {
			// 3027 is the tag loadComments sets, and 3028 is the one requestScore sets.
			switch (responseWhat) {
			case 3027:
				try {
					JSONObject jo = new JSONObject(response);

					// The code is compared as the string "100", so the check relies on getString
					// reading the field as text.
					if (jo.getString("code").equals("100")) {
						// Read after the code check, since an error reply may carry no "result".
						totalPages = jo.getJSONObject("result").getInt("total_page");
						loadingLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);

						// Only the first page clears the list and puts the thread first; later
						// pages append their posts after the ones already shown.
						if (currentPage == 1) {
							tipList.clear();
							Tipsbar tipsbar = gson.fromJson(jo.getJSONObject("result").getString("thread"),
									Tipsbar.class);
							tipList.add(tipsbar);
						}

						JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("posts");

						for (int i = 0; i < jsonArray.length(); i++) {
							Tipsbar tipsbar = gson.fromJson(jsonArray.getString(i), Tipsbar.class);
							tipList.add(tipsbar);
						}
						// Runs after the items are added, so notifyDataSetChanged inside it sees
						// the new rows.
						onDataLoaded();

						// allow sharing now that data has arrived
						shareButton.setClickable(true);

					} else {
						// An error reply swaps the loading view for the retry layout and turns
						// pulling off; rows already loaded stay in the list.
						loadingLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.GONE);
						pullListView.setMode(Mode.DISABLED);
						pullListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; no layout changes.
					e.printStackTrace();
				}
				break;
			case 3028:
				try {
					JSONObject jo = new JSONObject(response);
					// On status 1 a broadcast with the score-change action goes out for any
					// receiver listening for it.
					if (jo.getInt("status") == 1) {
						Intent intent = new Intent();
						intent.setAction("com.brivafen.scorechange.broadcast");
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onFailure(String error) {
		// A failed page request shows the retry layout, as an error reply does.
		if (!isFinishing() && requestType == 3027) {
			loadingLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			pullListView.setMode(Mode.DISABLED);
			pullListView.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Called after either the new-comment screen or the reply screen returns; both were
			// started with REQUEST_CODE.
			loadComments(1);
		}
	}

	@Override
	public void onReplyClick(int commentId) {
		// A reply to a comment passes the comment id as "pid", where a reply to the thread passes
		// "tid".
		Intent intent = new Intent(TipDetailActivity.this, TipCommentActivity.class);
		intent.putExtra("pid", commentId);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share service is shared by name, so the listener that holds this screen comes off it.
		if (socialService != null) {
			socialService.unregisterListener(shareListener);
		}
	}

	final void requestScore() {
		// Sends a GET with the sid as a query parameter. App.getCurrentUser() must be non-null
		// here, since it is dereferenced twice.
		requestType = 3028;
		XRequestParams requestParams = new XRequestParams();

		requestParams.setHttpMethod(HttpMethod.GET);
		RequestParams params = new RequestParams();
		requestParams.setWhat(requestType);
		params.addQueryStringParameter("sid", App.getCurrentUser().getSid());
		logger.log("sid" + App.getCurrentUser().getSid());
		requestParams.setParams(params);
		sendRequest(requestParams);
	}
}
