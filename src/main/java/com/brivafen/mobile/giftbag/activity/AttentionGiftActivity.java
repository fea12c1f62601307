/*
 * Lists the games the user follows and lets each one be unfollowed. Both the list load and the
 * unfollow go through send(), which builds a GET request carrying the user's sid and hands it to
 * XutilNetUtil. Answers come back on mHandler and are told apart by msg.what. A confirmed unfollow
 * removes the remembered row, redraws, and registers the game and wish tag sets returned by the
 * server with JPush. send reads the current user's sid, so a logged-in user is expected.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.AttentionAdapter;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Attention;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.MList;
import com.brivafen.mobile.giftbag.entity.PushTag;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的关注：关注的游戏列表（3002），取消关注（3003）。
 */
public class AttentionGiftActivity extends BaseActivity implements View.OnClickListener,
		AttentionAdapter.OffAttention {
	Logger logger = Logger.qLog();
	private LinearLayout getting_data_ll;
	private LinearLayout refresh_data_ll;
	private TextView not_tv;
	private List<Attention> mList = new ArrayList<Attention>();
	private AttentionAdapter mAdapter;
	/**
	 * The row whose unfollow request is in flight; the handler removes this object when the server
	 * confirms. Only one is tracked, so a second off() before the first answer replaces it.
	 */
	private Attention offAttention;

	/**
	 * Runs on the main thread, and every answer first hides the loading panel. A null obj means
	 * the request failed: for the list this shows the retry panel, for an unfollow only a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			getting_data_ll.setVisibility(View.GONE);
			if (msg.obj == null) {
				// A failure that arrives while the screen is closing shows nothing.
				if (isFinishing()) {
					return;
				}
				if (msg.what == ConstantNet.ATTENTION_LIST) {
					refresh_data_ll.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(AttentionGiftActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ConstantNet.ATTENTION_LIST) {
				@SuppressWarnings("unchecked")
				MList<Attention> attentions = (MList<Attention>) msg.obj;
				// The list is cleared before the refill, so a status other than 1 or missing data
				// leaves it empty and brings up the empty notice.
				mList.clear();
				if (attentions.getStatus() == 1 && attentions.getData() != null) {
					mList.addAll(attentions.getData());
				}
				showList();
			} else {
				@SuppressWarnings("unchecked")
				Detail<PushTag> detail = (Detail<PushTag>) msg.obj;
				// On failure the row stays in the list.
				if (detail.getStatus() != 1) {
					Toast.makeText(AttentionGiftActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
					return;
				}
				mList.remove(offAttention);
				showList();
				PushTag pushTag = detail.getData();
				// Null tag sets are replaced with empty ones, so setTag always receives two
				// non-null sets.
				Set<String> games = pushTag.getG() == null ? new LinkedHashSet<String>() : pushTag.getG();
				Set<String> wishes = pushTag.getW() == null ? new LinkedHashSet<String>() : pushTag.getW();
				new JpushUtil(getApplicationContext()).setTag(games, wishes, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						logger.i("setTag:" + code);
					}
				});
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		// The shared header is inflated and inserted into top_add_ll; its back icon finishes the
		// screen through onClick.
		View top = LayoutInflater.from(this).inflate(R.layout.common_top, null);
		((LinearLayout) findViewById(R.id.top_add_ll)).addView(top);
		top.findViewById(R.id.top_left_iv).setOnClickListener(this);
		((TextView) top.findViewById(R.id.top_center_tv)).setText("我的关注");
		not_tv = (TextView) findViewById(R.id.not_tv);
		not_tv.setText("您尚未关注任何游戏");
		getting_data_ll = (LinearLayout) findViewById(R.id.getting_data_ll);
		// The loading panel is visible and the retry panel hidden until the first answer arrives.
		getting_data_ll.setVisibility(View.VISIBLE);
		refresh_data_ll = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refresh_data_ll.setVisibility(View.GONE);
		findViewById(R.id.click_loading_btn).setOnClickListener(this);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		// Pull gestures are off, so reloading happens only through the retry button.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView listView = pullToRefreshListView.getRefreshableView();
		// The adapter holds this same mList, so changes made here appear after
		// notifyDataSetChanged in showList.
		mAdapter = new AttentionAdapter(this, mList, listView, bitmapUtils, bitmapDisplayConfig, this);
		listView.setAdapter(mAdapter);
		listView.setDivider(null);
		send(ConstantNet.ATTENTION_LIST, null);
	}

	/**
	 * Shows the empty notice when no games remain, then redraws the rows.
	 */
	private void showList() {
		not_tv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * what is set on the params and returns as msg.what, which is how mHandler tells list answers
	 * from unfollow answers.
	 */
	private void send(int what, Attention attention) {
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid());
		// Only the unfollow request carries game_id.
		if (attention != null) {
			requestParams.addQueryStringParameter("game_id", attention.getGame_id() + "");
		}
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	@Override
	public void off(Attention attention) {
		offAttention = attention;
		send(ConstantNet.ATTENTION_OFF, attention);
	}

	@Override
	public void onClick(View v) {
		// The retry button reloads the list; the only other view with this listener is the back
		// icon.
		if (v.getId() == R.id.click_loading_btn) {
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.VISIBLE);
			send(ConstantNet.ATTENTION_LIST, null);
		} else {
			finish();
		}
	}
}
