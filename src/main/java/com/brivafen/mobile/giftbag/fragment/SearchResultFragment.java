/*
 * Searches game bars by a keyword through the 3026 endpoint and lists them page by page in a
 * pull-to-refresh list. load sends the keyword and the current page. A reply with code 100 goes to
 * showPage, which appends rows and advances the page. Any other reply, a parse failure or a
 * network error ends in the callback's onFailure. Tapping a row opens BBSGameActivity for that
 * bar's fid.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.BBSGameActivity;
import com.brivafen.mobile.giftbag.adapter.GamebarAdapter;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.bean.ComList;
import com.brivafen.mobile.giftbag.bean.Gamebar;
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

/**
 * Game bars whose name holds the keyword (3026), page by page; a row opens its bar.
 */
public class SearchResultFragment extends BaseFragment implements OnItemClickListener {
	private String keyword;
	/**
	 * Next page to request; only showPage advances it, so after a failure the same page is asked
	 * for again.
	 */
	private int page = 1;
	private List<Gamebar> gamebars = new ArrayList<Gamebar>();
	private GamebarAdapter adapter;
	private PullToRefreshListView pullListView;
	private View loadingLayout;
	private View refreshLayout;
	private View emptyLayout;

	@SuppressLint("ValidFragment")
	public SearchResultFragment(String keyword, LinearLayout centerLayout) {
		this.keyword = keyword;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_list, container, false);
		loadingLayout = view.findViewById(R.id.getting_data_ll);
		refreshLayout = view.findViewById(R.id.refresh_data_ll);
		emptyLayout = view.findViewById(R.id.search_no_ll);
		((TextView) view.findViewById(R.id.tips)).setText("没有找到相关的游戏吧");
		view.findViewById(R.id.click_loading_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				load();
			}
		});
		pullListView = (PullToRefreshListView) view.findViewById(R.id.def_pull_lv);
		// Pulling stays off until the first page arrives and showPage picks a mode.
		pullListView.setMode(Mode.DISABLED);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		ListView listView = pullListView.getRefreshableView();
		adapter = new GamebarAdapter(getActivity(), gamebars, listView, bitmapUtils, bitmapDisplayConfig);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load();
		return view;
	}

	private void load() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("page", page + "");
		new HttpUtils().send(HttpMethod.GET, ApiUrls.getInstance().getUrlMap().get(3026), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ComList<Gamebar> comList = null;
						try {
							// Any malformed body is caught here and leaves comList null.
							comList = new Gson().fromJson(responseInfo.result, new TypeToken<ComList<Gamebar>>() {
							}.getType());
						} catch (Exception e) {
							Logger.qLog().e("search_forums: " + e);
						}
						if (comList == null || comList.getCode() != 100) {
							// Sends a bad reply down the same path as a network error, with null
							// arguments.
							onFailure(null, null);
						} else {
							showPage(comList.getResult());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The reply can arrive after the fragment has left its activity, and then
						// its views are not touched.
						if (getActivity() == null) {
							return;
						}
						pullListView.onRefreshComplete();
						loadingLayout.setVisibility(View.GONE);
						// The retry panel appears only when nothing is listed, so a failed later
						// page keeps the rows already shown.
						if (gamebars.isEmpty()) {
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/** An empty page is the last one. */
	private void showPage(List<Gamebar> result) {
		if (getActivity() == null) {
			return;
		}
		pullListView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		if (page == 1) {
			// A pull-down or first load replaces the list instead of appending to it.
			gamebars.clear();
		}
		gamebars.addAll(result);
		adapter.notifyDataSetChanged();
		// The empty panel follows the whole list, not the last page, so it shows only when the
		// first page is empty.
		emptyLayout.setVisibility(gamebars.isEmpty() ? View.VISIBLE : View.GONE);
		// Example: page 1 returns 20 bars, so page becomes 2 and pull-up is enabled; page 2
		// returns none, so page stays 2 and only pull-down remains.
		if (result.isEmpty()) {
			pullListView.setMode(Mode.PULL_FROM_START);
		} else {
			pullListView.setMode(Mode.BOTH);
			page++;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header sits at position 0, so gamebars index 0 is at position 1; the
		// bounds check drops taps outside the data rows.
		int index = position - 1;
		if (index >= 0 && index < gamebars.size()) {
			Intent intent = new Intent(getActivity(), BBSGameActivity.class);
			intent.putExtra("fid", gamebars.get(index).getFid());
			startActivity(intent);
		}
	}
}
