/*
 * Shows one comment and its replies. The launching intent supplies the main comment's fields and
 * id, which are wrapped in a Tipsbar kept at the top of the list. loadComments posts that id, and
 * onResponse parses the "cmt" array of replies into the comments list behind CommentAdapter2. Each
 * request sets requestWhat before sending, and onResponse checks it to know which reply it has. A
 * failure or a code other than "100" shows a retry layout whose button reloads from startPage; the
 * adapter can open the reply editor, and returning from it reloads the list.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.adapter.CommentAdapter2;
import com.brivafen.mobile.giftbag.adapter.CommentAdapter2.CommentListener;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.brivafen.mobile.lib.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends AppBaseActivity implements
OnClickListener, OnItemClickListener,CommentListener {
	/**
	 * Request code passed by openCommentEditor and matched in onActivityResult to reload after the
	 * editor closes.
	 */
	private static final int REQUEST_COMMENT = 1;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private CommentRefreshListener refreshListener;
	private CommentAdapter2 commentAdapter;
	/**
	 * Current page; while it equals startPage, the next successful reply replaces the list instead
	 * of appending to it.
	 */
	private int page = 1;
	private int startPage = 1;
	/**
	 * Backing list shared with commentAdapter; onResponse changes it and finishRefresh then calls
	 * notifyDataSetChanged.
	 */
	private List<Tipsbar> comments = new ArrayList<Tipsbar>();

	private TextView emptyTextView;
	private View footerView;
	int commentId;
	String title;
	/**
	 * Main comment built from intent extras; it is put back as row 0 each time the first page
	 * loads.
	 */
	Tipsbar mainTip;

	Logger logger = Logger.getInstance();
	private TextView titleView;
	private ImageView backButton;

	private LinearLayout gettingDataLayout;
	private LinearLayout refreshDataLayout;
	private Button loadingButton;

	// request code of the last request, checked in onResponse
	private int requestWhat = 3027;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntExtra returns 0 when "pid" is absent, which the check below treats as no comment.
		commentId = getIntent().getIntExtra("pid", 0);
		title = getIntent().getStringExtra("title");
		mainTip = new Tipsbar();
		mainTip.setUser_img(getIntent().getStringExtra("user_img"));
		mainTip.setNick(getIntent().getStringExtra("nick"));
		mainTip.setDateline(getIntent().getLongExtra("dateline", 0));
		mainTip.setMessage(getIntent().getStringExtra("message"));
		mainTip.setTitle(getIntent().getStringExtra("message_title"));
		mainTip.setPid(commentId);
		// Returns before setContentView, so no view field is set on this path; finish only
		// schedules the close.
		if(commentId==0){
			Toast.makeText(this, "评论不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ActivityUtils.setup(this);
		setContentView(R.layout.activity_tip_detail);
		titleView = (TextView) findViewById(R.id.top_center_tv);
		backButton = (ImageView) findViewById(R.id.top_left_iv);
		backButton.setOnClickListener(this);
		titleView.setText(title);

		emptyTextView = (TextView) findViewById(R.id.not_tv);
		gettingDataLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
		gettingDataLayout.setVisibility(View.VISIBLE);
		refreshDataLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refreshDataLayout.setVisibility(View.GONE);
		loadingButton = (Button) findViewById(R.id.click_loading_btn);
		loadingButton.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		// The cast requires the list's parent to be a FrameLayout; any other parent type throws
		// ClassCastException here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullListView
				.getLayoutParams();
		layoutParams.bottomMargin = 0;
		pullListView.setLayoutParams(layoutParams);
		refreshListener = new CommentRefreshListener();
		pullListView.setOnRefreshListener(refreshListener);
		// Pulling stays off until finishRefresh turns on PULL_FROM_START after the first
		// successful load.
		pullListView.setMode(Mode.DISABLED);
		listView = pullListView.getRefreshableView();
		footerView = LayoutInflater.from(this).inflate(
				R.layout.foot, null);
		((TextView) footerView.findViewById(R.id.foot_tv)).setText("已经没有更多评论");
		commentAdapter = new CommentAdapter2(this, comments, listView,bitmapUtils,bitmapDisplayConfig,this);
		listView.setAdapter(commentAdapter);
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
		listView.setDivider(null);
		
		// page is 1 here and equals startPage, so the first reply clears the list and inserts
		// mainTip.
		loadComments(page);
		((TextView)this.findViewById(R.id.tip_commment)).setVisibility(View.GONE);
	}

	/**
	 * Puts the current date and time, abbreviated, on the pull header's last-updated label.
	 */
	private void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新上次刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	class CommentRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			// Resetting to page 1 makes onResponse clear the list and put mainTip back on top.
			page = 1;
			loadComments(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateRefreshTime(refreshView);
			loadComments(page);

		}
	}

	/**
	 * Common end step of a successful load: hides the empty message, stops the refresh spinner,
	 * turns pull-down on and redraws the rows.
	 */
	private void finishRefresh() {
		emptyTextView.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		// On the first page the footer is removed; removeFooterView returns false when the footer
		// is not attached.
		if (page == startPage) {
			listView.removeFooterView(footerView);
		}
		pullListView.setMode(Mode.PULL_FROM_START);
		commentAdapter.notifyDataSetChanged();

	}

	/**
	 * The parameter hides the field; passing startPage resets the field so the reply counts as a
	 * fresh load. The request body carries only the comment id as "pid".
	 */
	public void loadComments(int page) {
		if (page == this.startPage) {
			this.page = this.startPage;
		}
		// Set before sending so onResponse can match the reply to this request.
		requestWhat = 3033;
		XRequestParams requestParams = new XRequestParams();
		requestParams.setHttpMethod(HttpMethod.POST);
		requestParams.setWhat(requestWhat);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", commentId+"");
		logger.debug("pid" + commentId);
		requestParams.setParams(params);
		sendRequest(requestParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		App.getInstance();
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.click_loading_btn:
			refreshDataLayout.setVisibility(View.GONE);
			gettingDataLayout.setVisibility(View.VISIBLE);
			loadComments(startPage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(String result) {
		// Drops replies that arrive after the screen has started closing.
		if (isFinishing()) {
			return;
		}
		switch (requestWhat) {
		case 3033:
			JSONObject object;
			try {
				object = new JSONObject(result);
			
				// The code is compared as the string "100". A missing key or malformed body throws
				// JSONException and shows the retry layout, as a failed request does.
				if (object.getString("code").equals("100")) {
					gettingDataLayout.setVisibility(View.GONE);
					refreshDataLayout.setVisibility(View.GONE);
					// Example: with page 1 and a "cmt" array of three entries, the list ends as
					// mainTip followed by those three, four rows in all.
					if (page == startPage) {
						comments.clear();
						comments.add(mainTip);
					}
					
					JSONObject data = object.getJSONObject("result");
					JSONArray cmt=data.getJSONArray("cmt");
					Tipsbar tipsbar;
					for (int i = 0; i < cmt.length(); i++) {
						// Each array element is read as a JSON string and mapped by Gson onto
						// Tipsbar fields.
						tipsbar = gson.fromJson(cmt.getString(i),
								Tipsbar.class);
						comments.add(tipsbar);
					}

				

					finishRefresh();

				} else {
					gettingDataLayout.setVisibility(View.GONE);
					refreshDataLayout.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.GONE);
					pullListView.setMode(Mode.DISABLED);
					pullListView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Passes null; onFailure does not read its argument.
				onFailure(null);
			}
			break;
		}
	}

	@Override
	public void onFailure(String error) {
		gettingDataLayout.setVisibility(View.GONE);
		refreshDataLayout.setVisibility(View.VISIBLE);
		emptyTextView.setVisibility(View.GONE);
		pullListView.setMode(Mode.DISABLED);
		pullListView.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result code, including when the editor was cancelled.
		if (requestCode == REQUEST_COMMENT) {
			// returned from the comment editor
			loadComments(1);
		}
	}

	@Override
	public void openCommentEditor(int pid) {
		Intent editorIntent = new Intent(this, TipCommentActivity.class);
		editorIntent.putExtra("pid", pid);
		startActivityForResult(editorIntent, REQUEST_COMMENT);
	}
}
