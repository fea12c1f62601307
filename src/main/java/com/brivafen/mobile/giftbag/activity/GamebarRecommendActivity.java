/*
 * Lists recommended game bars for the current session. requestRecommend posts the App's sid, and
 * onResponse replaces the gamebars list from the "result" array and refreshes GamebarAdapter.
 * Tapping a row opens BBSGameActivity with that bar's fid. Each request sets requestWhat, which
 * onResponse checks, and only 3035 is handled. Pull-down is the only refresh gesture and is turned
 * on only after a non-empty load; errors and failed requests show a retry layout whose button runs
 * the pull-down handler again.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.bean.Gamebar;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.adapter.GamebarAdapter;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.libs.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamebarRecommendActivity extends AppBaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Container into which the common top bar is inflated at runtime.
	 */
	private LinearLayout topAddLayout;

	private LinearLayout loadingLayout;
	private LinearLayout refreshDataLayout;
	private LinearLayout searchNoLayout;
	private Button loadingButton;
	private LayoutInflater inflater;

	private PullToRefreshListView pullListView;
	private GamebarRefreshListener refreshListener;
	ListView listView;
	/**
	 * Backing list shared with adapter; onItemClick maps list positions onto its indices.
	 */
	ArrayList<Gamebar> gamebars;

	private GamebarAdapter adapter;
	// request code of the last request, checked in onResponse
	int requestWhat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		inflater = LayoutInflater.from(this);
		topAddLayout = (LinearLayout) findViewById(R.id.top_add_ll);
		View topView = inflater.inflate(R.layout.common_top, null);
		topAddLayout.addView(topView);
		ImageView backIv = (ImageView) topView.findViewById(R.id.top_left_iv);
		backIv.setOnClickListener(this);
		TextView titleTv=(TextView) topView.findViewById(R.id.top_center_tv);
		titleTv.setText("你可能感兴趣的游戏吧");
		loadingLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
		loadingLayout.setVisibility(View.VISIBLE);
		refreshDataLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refreshDataLayout.setVisibility(View.GONE);
		searchNoLayout = (LinearLayout) findViewById(R.id.search_no_ll);
		TextView tipsTv = (TextView) findViewById(R.id.tips);
		tipsTv.setText("暂无推荐");
		loadingButton = (Button) findViewById(R.id.click_loading_btn);
		loadingButton.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		pullListView.setVisibility(View.VISIBLE);
		refreshListener = new GamebarRefreshListener();
		pullListView.setOnRefreshListener(refreshListener);
		// Stays off until a non-empty reply turns on PULL_FROM_START.
		pullListView.setMode(Mode.DISABLED);
		listView = pullListView.getRefreshableView();
		gamebars = new ArrayList<Gamebar>();
		adapter = new GamebarAdapter(this, gamebars, listView, bitmapUtils, bitmapDisplayConfig);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// Calling the handler directly sends a request, and requestRecommend below sends another;
		// both set requestWhat to 3035, so each reply goes through the same parsing path.
		refreshListener.onPullDownToRefresh(pullListView);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);

		requestRecommend();
	}

	@Override
	public void onResponse(String result) {
		if (isFinishing()) {
			return;
		}
		switch (requestWhat) {
		case 3035:
			JSONObject object;
			try {
				object = new JSONObject(result);
				// The code is compared as the string "100"; a missing key throws JSONException.
				if (object.getString("code").equals("100")) {
					loadingLayout.setVisibility(View.GONE);
					refreshDataLayout.setVisibility(View.GONE);
					JSONArray gamebarArray = object.getJSONArray("result");
					// An empty result shows the "暂无推荐" layout and empties the rows from an
					// earlier load.
					if (gamebarArray.length() == 0) {
						searchNoLayout.setVisibility(View.VISIBLE);
						gamebars.clear();
						adapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						pullListView.setMode(Mode.DISABLED);
						return;
					}
					// Clearing before the loop makes each successful load replace the rows, so
					// repeated pulls do not duplicate them.
					gamebars.clear();
					for (int i = 0; i < gamebarArray.length(); i++) {
						Gamebar gamebar = gson.fromJson(
								gamebarArray.getString(i), Gamebar.class);
						gamebars.add(gamebar);
					}
					// Pull-down is turned on only when rows exist; the empty case above keeps it
					// off.
					pullListView.onRefreshComplete();
					pullListView.setMode(Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();

				} else {
					loadingLayout.setVisibility(View.GONE);
					refreshDataLayout.setVisibility(View.VISIBLE);
					pullListView.setMode(Mode.DISABLED);
					pullListView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
				refreshDataLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onFailure(String error) {
		// A failed request shows the retry layout, as an error reply does.
		if (!isFinishing()) {
			loadingLayout.setVisibility(View.GONE);
			refreshDataLayout.setVisibility(View.VISIBLE);
			pullListView.setMode(Mode.DISABLED);
			pullListView.onRefreshComplete();
		}
	}

	class GamebarRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			requestRecommend();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	}

	/**
	 * Posts the sid from App as text; the reply arrives in onResponse or onFailure.
	 */
	public void requestRecommend() {
		requestWhat = 3035;
		XRequestParams requestParams = new XRequestParams();
		requestParams.setHttpMethod(HttpMethod.POST);
		requestParams.setWhat(requestWhat);
		RequestParams params = new RequestParams();

		params.addBodyParameter("sid", App.getInstance().getSid() + "");
		Logger.qLog().i("sid" + App.getInstance().getSid());

		requestParams.setParams(params);
		sendRequest(requestParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_loading_btn:
			refreshDataLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			// Reuses the pull-down handler, so a retry takes the same request path as a pull.
			refreshListener.onPullDownToRefresh(pullListView);
			break;
		case R.id.top_left_iv:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		intent.setClass(GamebarRecommendActivity.this, BBSGameActivity.class);
		// Subtracts one so that, with one leading header row, the first data row maps to index 0;
		// for example, tapping the first game bar gives position 1 and reads gamebars.get(0).
		intent.putExtra("fid", gamebars.get(position - 1).getFid());
		Logger.qLog().i("fid:" + gamebars.get(position - 1).getFid());
		startActivity(intent);
		// Sets the slide-in animation for the screen just started; it has to follow startActivity
		// to apply to that switch.
		overridePendingTransition(R.anim.push_right_in, R.anim.none);
	}
}
