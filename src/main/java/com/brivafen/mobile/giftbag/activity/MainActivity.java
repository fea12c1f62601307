/*
 * Hosts the main screen: a ViewPager with a tab indicator over four fragments keyed by their tab
 * titles, plus a search button. onCreate registers the WeChat API, hands the titles and a fresh
 * fragment map to FragmentUtils, builds the pager and initialises the statistics constants and
 * push. When LoginActivity sets App.userFlag, onResume builds new fragment instances for the
 * adapter and clears the flag. Back needs two presses within three seconds to exit, and onDestroy
 * clears image caches and FragmentUtils state.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.MainPagerAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.base.BaseFragmentActivity;
import com.brivafen.mobile.giftbag.fragment.GiftFragment;
import com.brivafen.mobile.giftbag.fragment.HomeFragment;
import com.brivafen.mobile.giftbag.fragment.MyFragment;
import com.brivafen.mobile.giftbag.fragment.VowFragment;
import com.brivafen.mobile.giftbag.utils.Constant;
import com.brivafen.mobile.giftbag.utils.FragmentUtils;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.libs.net.xdownload.XDownloadService;
import com.brivafen.mobile.libs.utils.FileUtils;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.brivafen.sdk.tongji.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	Logger                    logger = Logger.qLog();
	private ViewPager         mViewPager;
	private MainPagerAdapter  mAdapter;
	private LayoutInflater    inflater;
	private ImageView         top_search_iv;
	private HomeFragment      homeFragment;
	private GiftFragment      newFragment;
	private MyFragment        myFragment;
	private VowFragment       vowFragment;
	private IWXAPI            iwxapi;

	private Handler           mHandler    = new Handler() {
										      @Override
										      public void handleMessage(Message msg) {
										      }
									      };
	/**
	 * volatile because the Timer thread resets it while the main thread reads it in onKeyDown.
	 */
	private volatile boolean  isWaitingExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pager);
		inflater = LayoutInflater.from(this);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		iwxapi = WXAPIFactory.createWXAPI(this, Constant.FRIENDS_ID, true);
		// 将应用的appId注册到微信
		iwxapi.registerApp(Constant.FRIENDS_ID);
		List<String> titles = new ArrayList<String>();
		titles.add("首页");
		titles.add("最新");
		titles.add("许愿池");
		titles.add("我的");

		// The map keys are the same strings as the titles, so each title finds its fragment by
		// exact text.
		Map<String, BaseFragment> mapframents = getBaseMap();

		FragmentUtils.getInstant().setTitles(titles);
		FragmentUtils.getInstant().setMapFragments(mapframents);

		initUI();
		// 初始化统计接口的token和appid
		Constants.setAccess_token_key(App.access_token_key);
		Constants.setAppid(App.appid);
		JpushUtil push = new JpushUtil(getApplicationContext());
		push.initJP();
	}

	/**
	 * Runs only from onResume when App.userFlag is set; it replaces every page with a new fragment
	 * and tells the pager its data changed.
	 */
	private void initFrament() {
		Map<String, BaseFragment> mapframents = getBaseMap();
		mAdapter.setFragments(mapframents);
		mAdapter.notifyDataSetChanged();
		logger.i("notifyDataSetChanged");
	}

	/**
	 * Each call creates four new fragments and overwrites the four fields, so the fields always
	 * point at the latest set; a HashMap keeps no order, so pages must be looked up by title.
	 */
	private Map<String, BaseFragment> getBaseMap() {
		Map<String, BaseFragment> mapframents = new HashMap<String, BaseFragment>();
		homeFragment = new HomeFragment();
		mapframents.put("首页", homeFragment);
		newFragment = new GiftFragment();
		mapframents.put("最新", newFragment);
		vowFragment = new VowFragment();
		mapframents.put("许愿池", vowFragment);
		myFragment = new MyFragment();
		mapframents.put("我的", myFragment);
		return mapframents;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PreferencesUtils.getPreferences(this, "newinfo");
		// Clearing the flag after the rebuild lets later resumes keep the existing pages.
		if (App.userFlag) {
			initFrament();
			App.userFlag = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化界面
	 * */
	void initUI() {
		mViewPager = (ViewPager) this.findViewById(R.id.def_vp);
		// A limit of 8 exceeds the four pages, so the pager keeps every page alive instead of
		// destroying ones out of view.
		mViewPager.setOffscreenPageLimit(8);
		mAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new OnChangeView());

		top_search_iv = (ImageView) findViewById(R.id.top_search_iv);
		top_search_iv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_search_iv:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void updateFrament() {
	}

	@Override
	protected void onDestroy() {

		logger.e("onDestroy");
		// Disk caches and the image folder are wiped each time this activity is destroyed, so
		// images are fetched again on the next launch.
		XBitmapHelp.getBitmapUtils(this.getApplicationContext()).clearDiskCache();
		ImageLoader.getInstance().clearDiscCache();
		FileUtils.DeleteFolder(XBitmapHelp.PATH);// 清除图片缓存文件夹

		// FragmentUtils state is torn down only when the adapter was built, and nulling it keeps
		// this from running twice.
		if (mAdapter != null) {
			FragmentUtils.getInstant().destory();
			mAdapter = null;
		}
		if (mViewPager != null) {
			mViewPager.destroyDrawingCache();
			mViewPager = null;
		}

		super.onDestroy();
	}

	/**
	 * 监听viewpager滑动
	 *
	 */

	class OnChangeView implements ViewPager.OnPageChangeListener {
		/**
		 * Index recorded when a drag starts and compared once scrolling goes idle.
		 */
		private int mPageIndex;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// Example: dragging from page 0 to 1 stores 0 on DRAGGING; at IDLE the current
				// item is 1, so the index becomes 1 and is logged. A drag that snaps back changes
				// nothing.
				int currentIndex = mViewPager.getCurrentItem();

				if (currentIndex != mPageIndex) {
					mPageIndex = currentIndex;
					logger.i("ViewPager onPageScrollStateChanged == currentIndex " + currentIndex + mPageIndex);
					logger.e("mPageIndex:" + mPageIndex);

				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				mPageIndex = mViewPager.getCurrentItem();
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press only shows a toast and arms isWaitingExit; a second press before the
		// timer clears it finishes the activity and stops XDownloadService.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				this.finish();
				Intent intent = new Intent(XDownloadService.MSERVICETAG);
				intent.setClass(this, XDownloadService.class);
				stopService(intent);
			} else {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				// Each armed press gets its own Timer, which clears the flag after 3000 ms.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
						// Its one task done, the timer ends its thread.
						timer.cancel();
					}
				}, 3000);
			}
			// Returning true consumes Back in both branches, so the default handling never
			// finishes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
