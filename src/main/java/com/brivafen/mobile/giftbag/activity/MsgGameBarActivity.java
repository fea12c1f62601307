/*
 * Lists game-bar messages for the current user. onCreate builds the list screen and fires the
 * pull-down handler once, which posts a request carrying the session id. On code "100", onResponse
 * parses the list and drops each message whose id is already stored in the local database for this
 * account at or after the last returned message's time. If nothing is left, the empty layout
 * shows. Code "98" goes to session-expiry handling; other codes and parse errors show a retry
 * layout whose button calls retry to send the same request again. Tapping a row opens the comment
 * detail for that message's tid and pid.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.bean.MsgGamebar;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.adapter.MsgGameBarAdapter;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏吧消息
 * 
 */
public class MsgGameBarActivity extends AppBaseActivity implements
		View.OnClickListener, OnItemClickListener, OnItemLongClickListener,
		MsgGameBarAdapter.EmptyStateListener {
	// 请求类型
	int requestType;
	private LayoutInflater inflater;

	/**
	 * Shown while a request is in flight: visible at start and again when the retry button is
	 * tapped.
	 */
	private LinearLayout loadingLayout;

	/**
	 * Retry layout, shown after a failure, a code other than "100" or "98", or a parse error; its
	 * button sends the request again.
	 */
	private LinearLayout refreshLayout;
	private LinearLayout topAddLayout;
	// 暂无消息布局
	private LinearLayout emptyLayout;
	private Button clickLoadingButton;
	private RefreshListener refreshListener;
	private PullToRefreshListView pullListView;
	ListView listView;

	private MsgGameBarAdapter adapter;
	/**
	 * Backs the adapter; onResponse clears and refills this same list object, then notifies the
	 * adapter.
	 */
	ArrayList<MsgGamebar> msgList;
	/**
	 * Local database of stored MsgGamebar rows, queried to filter out messages already kept for
	 * this account.
	 */
	DbUtils dbUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbUtils = DbUtils.create(this);
		setContentView(R.layout.pull_list);

		inflater = LayoutInflater.from(this);

		topAddLayout = (LinearLayout) findViewById(R.id.top_add_ll);
		View topView = inflater.inflate(R.layout.common_top, null);
		topAddLayout.addView(topView);

		ImageView backImg = (ImageView) topView
				.findViewById(R.id.top_left_iv);
		backImg.setOnClickListener(this);
		TextView topTitle = (TextView) topView
				.findViewById(R.id.top_center_tv);
		topTitle.setText("游戏吧消息");

		loadingLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refreshLayout.setVisibility(View.GONE);

		emptyLayout = (LinearLayout) findViewById(R.id.search_no_ll);
		TextView emptyViewTipsView = (TextView) findViewById(R.id.tips);
		emptyViewTipsView.setText("暂无游戏吧消息");
		clickLoadingButton = (Button) findViewById(R.id.click_loading_btn);
		clickLoadingButton.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		pullListView.setVisibility(View.VISIBLE);
		refreshListener = new RefreshListener();
		pullListView.setOnRefreshListener(refreshListener);
		// Pulling stays off until a reply brings at least one new message.
		pullListView.setMode(Mode.DISABLED);

		listView = pullListView.getRefreshableView();
		msgList = new ArrayList<MsgGamebar>();
		// 测试
		for (int i = 0; i < 5; i++) {
		}

		// 数据
		adapter = new MsgGameBarAdapter(this, msgList, listView, bitmapUtils,
				loadingImage, this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));

		// Calls the pull-down handler directly so the first request goes out without a user
		// gesture.
		refreshListener.onPullDownToRefresh(pullListView);

		listView.setDivider(null);
		// 点击事件
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

	}

	/**
	 * 请求游戏吧消息
	 */

	public void requestMessages() {
		// Set before sending so onResponse parses the reply as a message list.
		requestType = 3034;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setWhat(requestType);
		RequestParams requestParams = new RequestParams();
		// Appending "" turns a null sid into the text "null".
		requestParams.addBodyParameter("sid", App.getCurrentUser().getSid() + "");
		params.setParams(requestParams);
		sendRequest(params);
	}

	@Override
	public void onResponse(String response) {
		if (!isFinishing()) {
			switch (requestType) {
			// 成功从服务器请求得到游戏吧消息列表
			case 3034:
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// code is compared as a string: "100" is success, "98" an expired session, and
					// anything else shows the retry layout.
					if (code.equals("100")) {
						loadingLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);
						JSONArray list = jsonObject.getJSONObject("result")
								.getJSONArray("list");
						// 消息列表为空的情形
						if (list.length() == 0) {
							msgList.clear();
							adapter.notifyDataSetChanged();
							pullListView.onRefreshComplete();
							emptyLayout.setVisibility(View.VISIBLE);
							pullListView.setMode(Mode.DISABLED);
						} else {
							// Rebuilt from scratch on each reply; a missing field makes getString
							// or getInt throw, which lands in the catch and shows the retry
							// layout.
							msgList.clear();
							for (int i = 0; i < list.length(); i++) {
								MsgGamebar gamebar = new MsgGamebar();
								JSONObject item = list.getJSONObject(i);
								gamebar.setMsg_id(item.getString("id"));
								gamebar.setNick(item.getString("nick"));
								gamebar.setUser_img(item
										.getString("user_img"));
								gamebar.setTid(item.getInt("tid"));
								gamebar.setSubject(item
										.getString("subject"));
								gamebar.setDateline(item
										.getLong("dateline"));
								gamebar.setMessage(item
										.getString("message"));
								gamebar.setPid(item.getInt("pid"));

								msgList.add(gamebar);
							}
							
							//在这里判断后面几条消息是否已经存在于数据库,最底下加载多的一条和数据库中的时间相等的，一样则不加
							   long loadMoreTime = msgList.get(msgList.size()-1).getDateline();
								
							   List<MsgGamebar> dbMsgGameBarList = new ArrayList<MsgGamebar>();
															 
								try {
									// Loads stored rows for this account whose dateline is at or
									// after the last parsed message's time; e.g. with a last
									// dateline of 1000, stored rows stamped 1000 or later are
									// compared.
									dbMsgGameBarList = dbUtils.findAll(Selector.from(MsgGamebar.class)
											.where("dateline", ">=", loadMoreTime)
											.and("account", "=", App.getCurrentUser().getU_nick()));
								} catch (DbException e) {
									e.printStackTrace();
								}
							   // The filter runs on whatever list the query gave; after a
							   // DbException it is the empty list created above, so nothing is
							   // removed.
							   if(dbMsgGameBarList!=null)
							   {
								   int i=0;
								   boolean isEqual = false;
								  // For example, with ids a, b, c and b stored, b is removed at i
								  // = 1, then c moves to index 1 and is checked there before i
								  // reaches 2.
								  while(i<msgList.size())
								  {
									  for(int j=0;j<dbMsgGameBarList.size();j++)
									  {
										  // Messages with a null id are never removed.
										  if(msgList.get(i).getMsg_id()!=null
												  &&
												  msgList.get(i).getMsg_id().equals(dbMsgGameBarList.get(j).getMsg_id()))
										  {
											  msgList.remove(i);
											  isEqual=true;
											  break;
										  }
										 
									  }
									  
										  if(isEqual)//说明刚才将i位置的元素删除了，i倒不动
										  {	 
											  isEqual=false;
										  }
										  else//说明没有删除元素，需要一直往后进行判断
										  {
										 	i++;
										  }
								  }
							   }
							   
							   // Every returned message was already stored, so the empty layout
							   // shows; break leaves the switch.
							   if(msgList.size()==0)
							   {
								   adapter.notifyDataSetChanged();
								   pullListView.onRefreshComplete();
								   emptyLayout.setVisibility(View.VISIBLE);
								   pullListView.setMode(Mode.DISABLED);
								   break;
							   }
							   
                            pullListView.onRefreshComplete();
					        // Pull-down is enabled only once there is new content to show.
					        pullListView.setMode(Mode.PULL_FROM_START);
							adapter.notifyDataSetChanged();
						}

					} else if (code.equals("98")) {
						// 处理登录过期
						handleSessionExpired();
					} else {
						loadingLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						pullListView.setMode(Mode.DISABLED);
						pullListView.onRefreshComplete();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					loadingLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					pullListView.onRefreshComplete();
				}
				break;
			}
		}
	}

	/**
	 * 出错后重新请求
	 */
	@Override
	protected void retry() {
		// Called by the retry button after it swaps the retry layout for the loading one.
		requestMessages();
	}

	@Override
	public void onFailure(String s) {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		pullListView.onRefreshComplete();
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.click_loading_btn:
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			retry();
			break;
		default:
			break;
		}
	}


	/**
	 * 刷新的监听
	 * 
	 */
	class RefreshListener implements OnRefreshListener2<ListView> {

		/**
		 * Pull-down reloads the whole list; pull-up does nothing, and this class only ever sets
		 * PULL_FROM_START or DISABLED.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			requestMessages();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MsgGameBarActivity.this,
				TipCommentDetailActivity.class);
		// position - 1 skips the header row that the pull-to-refresh list places before the data.
		intent.putExtra("tid", msgList.get(position - 1).getTid());
		intent.putExtra("pid", msgList.get(position - 1).getPid());
		startActivity(intent);
	}

	/**
	 * Called by the adapter through EmptyStateListener; shows the empty layout and stops pulling.
	 */
	@Override
	public void showEmptyState() {
		emptyLayout.setVisibility(View.VISIBLE);
		pullListView.setMode(Mode.DISABLED);
	}
}
