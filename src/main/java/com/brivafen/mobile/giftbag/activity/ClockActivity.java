/*
 * Lists reminders stored locally as Gift rows whose begin_date is later than the current time in
 * whole seconds, read through xUtils DbUtils. When rows exist, a daemon Timer runs ClockTask every
 * second, and each tick posts a message to a ClockHandler. Tapping a row cancels that task and
 * opens GiftDetailActivity for a result; onActivityResult then queries the database again and
 * schedules a new task. onResponse parses a paged Detail of SaveMessage and passes it to
 * showGifts, which drives the page counter and the pull modes. onDestroy cancels the timer and
 * task.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brivafen.mobile.giftbag.adapter.GiftListAdapter;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.bean.Detail;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.bean.SaveMessage;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.lib.util.Logger;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闹钟消息
 *
 */
public class ClockActivity extends AppBaseActivity implements OnClickListener,
		OnItemClickListener {
	
	private LinearLayout topAddLayout;
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Next page to load; 1 means the list is rebuilt from the start.
	 */
	private int page=1;
	private LinearLayout gettingDataLayout;
	private LinearLayout noSearchLayout;

	private LinearLayout refreshDataLayout;
	private Button loadRetryButton;
	
	private LinearLayout extraLayout;
	TextView tipsText;
	private ImageView backImage;
	
	private DbUtils database ;
	private View footerView;
	private RefreshListener refreshListener;

	private List<Gift> gifts =new ArrayList<Gift>();
	
	Timer refreshTimer;
	ClockTask clockTask;
	
	Logger logger=Logger.getInstance();
	GiftListAdapter giftAdapter;
	private LayoutInflater inflater;
	/**
	 * Never reassigned here, so onResponse always parses a reply as a SAVE result.
	 */
	private int requestType = ConstantNet.SAVE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		database = DbUtils.create(this);
		inflater = LayoutInflater.from(this);
		topAddLayout = (LinearLayout) findViewById(R.id.top_add_ll);
		View view = inflater.inflate(R.layout.common_top, null);
		topAddLayout.addView(view);
		backImage = (ImageView) view.findViewById(R.id.top_left_iv);
		backImage.setOnClickListener(this);
		TextView topCenterText = (TextView) view
				.findViewById(R.id.top_center_tv);
		topCenterText.setText("闹钟消息");
		 

		noSearchLayout = (LinearLayout) findViewById(R.id.search_no_ll);
		tipsText = (TextView) findViewById(R.id.tips);
		tipsText.setText("您尚未设置任何提醒");

		gettingDataLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
		gettingDataLayout.setVisibility(View.VISIBLE);

		refreshDataLayout = (LinearLayout) findViewById(R.id.refresh_data_ll);
		refreshDataLayout.setVisibility(View.GONE);
		loadRetryButton = (Button) findViewById(R.id.click_loading_btn);
		loadRetryButton.setOnClickListener(this);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		
		refreshListener = new RefreshListener();
		pullListView.setOnRefreshListener(refreshListener);
		// Pulling is off until showGifts turns both directions on.
		pullListView.setMode(Mode.DISABLED);
		listView = pullListView.getRefreshableView();

		footerView = inflater.inflate(R.layout.foot, null);
		 

		// Image loading keeps going during slow scrolling and pauses only while the list is flung.
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		 
		 
		// The first load runs only when a current user has a non-empty sid.
		User user=App.getCurrentUser();
		if(user!=null&&!"".equals(user.getSid())&&user.getSid()!=null)
		refreshListener.onPullDownToRefresh(pullListView);
	}

	/**
	 * Shows the current date and time in abbreviated form as the refresh view's last-updated
	 * label.
	 */
	private void updateLastRefreshTime(
			PullToRefreshBase<ListView> pullToRefreshBase) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	class RefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateLastRefreshTime(refreshView);
			page = 1;
			loadGifts(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			updateLastRefreshTime(refreshView);
			// page is not reset here, so pulling up loads whatever page showGifts moved it to.
			loadGifts(page);
		}
	}
 
	/**
	 * Creates giftAdapter when the database held no upcoming reminders. Page 1 clears the
	 * list first. When pageTotal is not greater than page, only pull-from-start stays on and the
	 * footer is shown; otherwise page advances, e.g. pageTotal 3 with page 1 gives page 2.
	 */
	private void showGifts(SaveMessage saveMessage) {

		noSearchLayout.setVisibility(View.GONE);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.onRefreshComplete();
		if (gifts == null || giftAdapter == null) {
			gifts = new ArrayList<Gift>();
			giftAdapter = new GiftListAdapter(this, gifts, listView, bitmapUtils, bitmapDisplayConfig);
			listView.setAdapter(giftAdapter);
		}
		if (page == 1) {
			gifts.clear();
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.removeFooterView(footerView);
		}

		if (saveMessage.getPageTotal() <= page) {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.addFooterView(footerView);
		} else
			page++;
		logger.debug("page:" + page);
		List<Gift> newGifts = saveMessage.getList();
		gifts.addAll(newGifts);
		
		giftAdapter.notifyDataSetChanged();
		
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_loading_btn:
			refreshDataLayout.setVisibility(View.GONE);
			gettingDataLayout.setVisibility(View.VISIBLE);
			page=1;
			loadGifts(page);
			break;
		case R.id.top_left_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The list comes only from the local database, and the page argument does not change the
	 * query. A DbException leaves the previous gifts in place, and a null or empty result shows
	 * the empty-state layout.
	 */
	public void loadGifts(int page){
		
		try {
			long timeNow=System.currentTimeMillis()/1000;
			Selector selector=Selector.from(Gift.class).where("begin_date", ">", timeNow);
			
			gifts = database.findAll(selector);
		} catch (DbException e) {
			 
			e.printStackTrace();
		}
 
		
		gettingDataLayout.setVisibility(View.GONE);
		
		refreshDataLayout.setVisibility(View.GONE);
		if (gifts!=null&&gifts.size()>0) {

			// A new adapter is built on each load, so the list shows exactly the rows just
			// queried.
			giftAdapter=new GiftListAdapter(this, gifts, listView, bitmapUtils, bitmapDisplayConfig);
			 
			listView.setAdapter(giftAdapter);
			
			// A daemon timer does not keep the process alive. The first tick runs at once, then
			// one runs every 1000 ms. A reload replaces the previous timer.
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer= new Timer(true);   
			clockTask=new ClockTask();
			refreshTimer.schedule(clockTask, 0, 1000);  
			 
		} else {
			noSearchLayout.setVisibility(View.VISIBLE);
		}
	}
	
	 
	/**
	 * List点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		// List positions are shifted by one, so position 1 opens the first gift and position 0
		// opens nothing.
		int index = position - 1;
		if (index >= 0 && index < gifts.size()) {
			// The task is stopped before opening the detail, and onActivityResult schedules a new
			// one on return.
			if(clockTask!=null){
				clockTask.cancel();
			}
		 
			Intent intent = new Intent();
			intent.setClass(ClockActivity.this, GiftDetailActivity.class);
			intent.putExtra("gid",
					gifts.get(index).getGid()+"");
			
			startActivityForResult(intent,1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Like loadGifts(), only reminders whose start is still in the future are listed.
			gifts = database.findAll(Selector.from(Gift.class).where("begin_date", ">",
					System.currentTimeMillis() / 1000));
		} catch (DbException e) {
			 
			e.printStackTrace();
		}
		
		
		if (gifts!=null&&gifts.size()>0) {
			giftAdapter=new GiftListAdapter(this, gifts, listView, bitmapUtils, bitmapDisplayConfig);
			 
			listView.setAdapter(giftAdapter);
			// A cancelled TimerTask cannot be scheduled again, so a new ClockTask is created and
			// added to the timer made by loadGifts.
			clockTask=new ClockTask();
			refreshTimer.schedule(clockTask, 0, 1000);
		} else {
			listView.setVisibility(View.GONE);
			noSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	// 每秒向handler发送一次消息
	class ClockTask extends TimerTask {  
        /**
         * Runs on the timer's thread, so it only sends a message with what = 1 to handler instead
         * of touching views.
         */
        public void run() {  
            Message message = new Message();       
            message.what = 1;       
            handler.sendMessage(message);        
        }  
	};

    /**
     * Created while the activity is built on the main thread, so ClockTask's messages reach
     * ClockHandler on that thread.
     */
    final Handler handler = new ClockHandler(ClockActivity.this);  

    @Override  
    public void onDestroy() {  
    	super.onDestroy();
    	logger.e("-------onDestroy");
    	if (refreshTimer != null) {
    		refreshTimer.cancel();
    		if(clockTask!=null){
    			clockTask.cancel();
    		}
    		refreshTimer = null;
    }
   }
	/**
	 * A reply that fails to parse shows the retry layout. Status 1 shows a page of gifts, -2 shows
	 * the empty-state layout, and -8 clears the current user, shows a toast and opens
	 * LoginActivity. Any other status only hides the loading layouts.
	 */
	@Override
	public void onResponse(String result) {
		if(isFinishing())
			return;
		Detail detail=null;
		switch (requestType) {
		case ConstantNet.SAVE:

			try {

				java.lang.reflect.Type type = new TypeToken<Detail<SaveMessage>>() {
				}.getType();
				detail = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (detail == null) {
				gettingDataLayout.setVisibility(View.GONE);
				refreshDataLayout.setVisibility(View.VISIBLE);
				return;
			} 
			gettingDataLayout.setVisibility(View.GONE);
			refreshDataLayout.setVisibility(View.GONE);
			switch (detail.getStatus()) {
			case 1:
				showGifts((SaveMessage) detail.getData());
				break;
			case -2:
				 
				noSearchLayout.setVisibility(View.VISIBLE);
				break;
				
				//登录失效
            case -8:
				App.setUser(null);
			 
				Toast.makeText(this, "==登陆失效，请重新登录==", Toast.LENGTH_SHORT).show();
				
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
 
				break;
			default:
				break;
			}
			break;
			
		}
	}

	@Override
	public void onFailure(String destMsg) {
		
	}
}
