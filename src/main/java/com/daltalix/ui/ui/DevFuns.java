/*
 * Shows a points-based app recommendation screen built entirely in code: a themed title bar with
 * back button, title and points count, an expandable list of three ad groups, a hidden retry panel
 * and a progress spinner. onCreate stores the activity as hostContext, initComponents fetches the
 * helpers, creates the handler and fills empty titles and groups, and createContentView builds the
 * views and starts loading by posting message 2 and running InstalledPackagesTask. The
 * package-visible collect and load methods fill the shared package lists, the static score-failure
 * map and the mosaic data request. onPackageInstalled moves ad entries between groups and posts
 * message 3, and finish releases all of this state.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.factory.AsyncImageFactory;
import com.daltalix.ui.business.factory.DataBaseFactory;
import com.daltalix.ui.business.factory.MosaicApiFactory;
import com.daltalix.ui.business.graphics.DrawableStateFactory;
import com.daltalix.ui.dao.util.AppLongClickListener;
import com.daltalix.ui.dao.util.DevScoreWallListListener;
import com.daltalix.ui.ui.adapter.ScoreWallAdapter;
import com.daltalix.ui.ui.util.ActivityListenerHolder;
import com.daltalix.ui.util.AppLogger;
import com.daltalix.ui.util.CommonUtil;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DeviceInfoUtil;
import com.daltalix.ui.util.DisplayUtil;
import com.daltalix.ui.util.TaskExecutor;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

public class DevFuns extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, DevScoreWallListListener {
	/**
	 * Set to this activity in onCreate before initComponents runs; deviceInfo, resetData and the
	 * adapters all receive it.
	 */
	Context hostContext = null;
	TextView pointsView;
	DevHandler devHandler = null;

	ExpandableListView listView = null;
	ProgressBar progressBar = null;
	RelativeLayout errorLayout = null;
	private TextView retryText = null;

	private boolean loaded = false;
	private int pendingCount = 0;

	/**
	 * titles and groups are parallel: groups index i holds the ad list for titles index i, and
	 * onPackageInstalled uses fromGroup and toGroup as these indices.
	 */
	List titles = null; // 分类名称
	List groups = null; // 各分类对应的广告列表数据

	List installedSoftPacks = new ArrayList(); // 数据库本地已安装应用
	List userPackages = new ArrayList(); // 设备所安装的应用 非系统带有的

	private AsyncImageApi imageApi = null;
	private DisplayUtil displayUtil = null;
	private DataBaseApi dataBase = null;
	DeviceInfoUtil deviceInfo = null;

	/**
	 * Static and read in createContentView: a null title falls back to a fixed heading, and theme
	 * picks the header background.
	 */
	public static String title = null;
	public static String theme = null;

	ScoreWallAdapter adapter = null;
	private boolean autoRefresh = true;

	/**
	 * Builds the whole view tree: the header spans the width, and the list and error panel sit
	 * below it while the spinner is centered over everything. It also notifies the static activity
	 * listener and starts loading, so loading begins before onCreate has attached the returned
	 * layout.
	 */
	private RelativeLayout createContentView(Context context) {
		RelativeLayout ad = new RelativeLayout(context);
		ad.setBackgroundColor(Color.rgb(214, 214, 214));
		ad.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		int titleHeight = 55;
		titleHeight = displayUtil.dip2px(context, titleHeight);

		RelativeLayout title = new RelativeLayout(context);
		// Fixed ids let the RelativeLayout rules below refer to these views: RIGHT_OF 90901 puts
		// the divider after the back button, LEFT_OF 90902 puts the coin before the points text,
		// and BELOW 90900 places the list and error panel under the header.
		title.setId(90900);
		Drawable titleBack = null;
		// Theme names are matched exactly and case-sensitively; any other name, such as "Blue",
		// gets the green background, the same as "green".
		if (theme.equals("blue")) {
			titleBack = imageApi.loadDrawable("ge_blue.9.png");
		} else if (theme.equals("red")) {
			titleBack = imageApi.loadDrawable("ge_red.9.png");
		} else if (theme.equals("black")) {
			titleBack = imageApi.loadDrawable("ge_black.9.png");
		} else if (theme.equals("green")) {
			titleBack = imageApi.loadDrawable("ge_green.9.png");
		} else {
			titleBack = imageApi.loadDrawable("ge_green.9.png");
		}
		title.setBackgroundDrawable(titleBack);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, titleHeight);
		title.setLayoutParams(titleParams);
		ad.addView(title);

		ImageView back = new ImageView(context);
		Drawable curvedIcon = imageApi.loadDrawable("ge_ret.png");
		Drawable pressedDr = imageApi.loadDrawable("ge_ret_pressed.png");
		curvedIcon = DrawableStateFactory.createSelector(pressedDr, curvedIcon);
		back.setImageDrawable(curvedIcon);
		back.setId(90901);
		back.setPadding(20, 20, 20, 20);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(52, 52);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		back.setLayoutParams(backParams);
		title.addView(back);
		back.setOnClickListener(new BackClickListener(this));

		ImageView line = new ImageView(context);
		backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.RIGHT_OF, 90901);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		line.setLayoutParams(backParams);
		title.addView(line);
		Drawable line_icon = imageApi.loadDrawable("ge_line.png");
		line.setImageDrawable(line_icon);

		TextView tv = new TextView(context);
		if (DevFuns.title != null) {
			tv.setText(DevFuns.title);
		} else {
			tv.setText("热门应用推荐");
		}
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		RelativeLayout.LayoutParams tvPram = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPram.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv.setLayoutParams(tvPram);
		title.addView(tv);
		tv.setOnLongClickListener(new AppLongClickListener(this));

		pointsView = new TextView(context);
		pointsView.setId(90902);
		// The points count is read once, when the view is built.
		if (AdsManager.showScore) {
			int jifenshu = 0;
			jifenshu = deviceInfo.getPoints(context);
			pointsView.setText(String.valueOf(jifenshu));
			pointsView.setTextColor(Color.WHITE);
			pointsView.setTextSize(14);
		} else {
			pointsView.setVisibility(View.GONE);
		}
		pointsView.setTextColor(Color.WHITE);
		pointsView.setTextSize(14);

		RelativeLayout.LayoutParams pointsViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pointsViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		pointsViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pointsViewParams.rightMargin = displayUtil.dip2px(context, 20);
		pointsView.setLayoutParams(pointsViewParams);
		title.addView(pointsView);

		ImageView ivScore = new ImageView(context);
		Bitmap coinBitmap = imageApi.loadBitmap("ge_money.png");
		ivScore.setImageBitmap(coinBitmap);
		// The coin's layout size comes from the bitmap's own pixel width and height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(coinBitmap.getWidth(), coinBitmap.getHeight());
		lp.rightMargin = displayUtil.dip2px(context, 5);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.LEFT_OF, 90902);
		ivScore.setLayoutParams(lp);
		title.addView(ivScore);

		if (!AdsManager.showScore) {
			ivScore.setVisibility(View.GONE);
		}
		// scoreEnabled overrides showScore: when it is false, both the count and the coin are
		// hidden even if showScore is true.
		if (!AdsManager.scoreEnabled) {
			pointsView.setVisibility(View.GONE);
			ivScore.setVisibility(View.GONE);
		}

		listView = new ExpandableListView(context);
		listView.setVisibility(View.VISIBLE);
		listView.setId(90903);
		listView.setCacheColorHint(Color.WHITE);
		// Dividers and the group indicator are removed, so group rows draw without the default
		// arrow or lines.
		listView.setDivider(null);
		listView.setChildDivider(null);
		listView.setGroupIndicator(null);
		listView.setFadingEdgeLength(displayUtil.dip2px(context, 15));
		listView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		listView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams listViewPram = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listViewPram.addRule(RelativeLayout.BELOW, 90900);
		ad.addView(listView, listViewPram);
		listView.setOnChildClickListener(new ItemClickListener(this));
		adapter = new ScoreWallAdapter(context, titles, groups);

		errorLayout = new RelativeLayout(context);
		errorLayout.setVisibility(View.GONE);
		errorLayout.setId(90904);
		RelativeLayout.LayoutParams errParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		errParam.addRule(RelativeLayout.BELOW, 90900);
		ad.addView(errorLayout, errParam);

		retryText = new TextView(context);
		retryText.setText("加载数据失败，点我重新加载");
		retryText.setTextColor(Color.WHITE);
		retryText.setTextSize(14);
		retryText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams retryParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorLayout.addView(retryText, retryParam);
		// Taps reach onClick, which compares the view to retryText and calls reloadData.
		retryText.setOnClickListener(this);

		progressBar = new ProgressBar(context);
		progressBar.setId(90904);
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ad.addView(progressBar, progressParam);

		// When the static listener is set, it hears about this activity before loading starts.
		if (ActivityListenerHolder.listener != null) {
			ActivityListenerHolder.listener.onActivityCreated(this);
		}

		startLoading();
		return ad;
	}

	private void initComponents() {
		// Order matters: deviceInfo must exist before resetData reads the points name from it, and
		// the handler must exist before postMessage can send anything.
		imageApi = AsyncImageFactory.getInstance(this);
		dataBase = DataBaseFactory.getInstance(this);
		displayUtil = DisplayUtil.getInstance();
		deviceInfo = DeviceInfoUtil.getInstance(hostContext);
		devHandler = new DevHandler(this);

		resetData();
		adapter = new ScoreWallAdapter(hostContext, titles, groups);
	}

	/**
	 * Sends a bare message with the given code to DevHandler; before initComponents creates the
	 * handler, the call does nothing.
	 */
	void postMessage(int what) {
		if (devHandler != null) {
			Message message = devHandler.obtainMessage();
			message.what = what;
			devHandler.sendMessage(message);
		}
	}

	/**
	 * Assigns new lists rather than clearing the old ones. The first two titles end with the
	 * points name and the third is for previously downloaded apps; each title gets an empty list
	 * at the same index in groups.
	 */
	private void resetData() {
		if (titles != null)
			titles = null;
		if (groups != null)
			groups = null;
		String jifenName = deviceInfo.getPointsName(hostContext);
		titles = new ArrayList();
		titles.add("安装试玩获取" + jifenName);
		titles.add("再次体验获取" + jifenName);
		titles.add("曾下载过的");

		groups = new ArrayList();
		List list = new ArrayList();
		groups.add(list);
		list = new ArrayList();
		groups.add(list);
		list = new ArrayList();
		groups.add(list);

		userPackages = new ArrayList();
		installedSoftPacks = new ArrayList();
	}

	/**
	 * Message 2 is queued to the handler before InstalledPackagesTask is handed to the shared
	 * TaskExecutor.
	 */
	private void startLoading() {
		postMessage(2);
		InstalledPackagesTask task = new InstalledPackagesTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * Keeps only packages whose FLAG_SYSTEM bit is clear, so a preinstalled app is skipped and a
	 * user-installed one is added by package name. It appends without clearing; resetData is what
	 * gives it an empty list.
	 */
	final void collectUserPackages() {
		PackageManager manager = getPackageManager();
		List packages = manager.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packinfo = (PackageInfo) packages.get(i);
				// 判断是否为非系统预装的应用程序
				if ((ApplicationInfo.FLAG_SYSTEM & packinfo.applicationInfo.flags) == 0)
					userPackages.add(packinfo.packageName);
			}
		}
	}

	final void loadInstalledSoftPacks() {
		// Takes every stored row whose intall_state column is "1" and records its soft pack name;
		// a null result leaves the list unchanged.
		List list = dataBase.select("intall_state=?", new String[] { "1" });
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				DevAdsVo adsVo = (DevAdsVo) list.get(i);
				String mark = adsVo.getSoftPack();
				installedSoftPacks.add(mark);
			}
		}
	}

	final void loadMosaicData() {
		// The request URL is the base URL followed by the mosaic path, and results come back
		// through MosaicLoadCallback, which holds this activity.
		String path = CommonUtil.getBaseUrl() + CommonUtil.getMosaicPath();
		MosaicApiFactory.getInstance().loadDataMosaicUrl(this, path, null, null, new MosaicLoadCallback(this));
	}

	/**
	 * Rows with score_state "0" are copied into new DevAdsVo objects holding only the pack name
	 * and soft id, then stored in the static SOFT_CANT_GET_SCORE map keyed by pack name, so a
	 * duplicate pack keeps only its last row. Any exception is logged and swallowed, and entries
	 * added before it stay in place.
	 */
	final void collectScoreFailures() {
		try {
			List list = dataBase.select("score_state=?", new String[] { "0" });
			if (list != null && list.size() > 0) {

				for (int i = 0; i < list.size(); i++) {
					DevAdsVo adsVo = new DevAdsVo();
					String mark = ((DevAdsVo) list.get(i)).getSoftPack();
					String softId = String.valueOf(((DevAdsVo) list.get(i)).getSoftID());
					adsVo.setSoftPack(mark);
					adsVo.setSoftGetScoreId(Integer.valueOf(softId));
					AppLogger.debug("DevFuns", "未能成功获取积分的应用是：" + mark + " appid:" + softId);
					if (DevConstants.SOFT_CANT_GET_SCORE != null)
						DevConstants.SOFT_CANT_GET_SCORE.put(mark, adsVo);
				}

			}
		} catch (Exception e) {
			AppLogger.error("DevFuns", e);
		}
	}

	/**
	 * Clears and drops the lists and the adapter reference, and empties the static score-failure
	 * map. Each step checks for null, so a second call, as from finish and then onDestroy, does
	 * nothing more.
	 */
	private void releaseData() {
		if (groups != null) {
			groups.clear();
			groups = null;
		}

		if (titles != null) {
			titles.clear();
			titles = null;
		}

		if (adapter != null) {
			adapter = null;
		}

		if (installedSoftPacks != null) {
			installedSoftPacks.clear();
			installedSoftPacks = null;
		}

		if (userPackages != null) {
			userPackages.clear();
			userPackages = null;
		}

		if (DevConstants.SOFT_CANT_GET_SCORE != null && DevConstants.SOFT_CANT_GET_SCORE.size() > 0) {
			DevConstants.SOFT_CANT_GET_SCORE.clear();
		}
	}

	/**
	 * Called for the retry tap and for an unlock in group 1: it first creates new empty lists and
	 * an adapter, then posts message 2, then runs ReloadTask in the background.
	 */
	private void reloadData() {
		resetData();
		adapter = new ScoreWallAdapter(hostContext, titles, groups);
		postMessage(2);
		ReloadTask task = new ReloadTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * Releases data before the activity finishes; onDestroy calls finish again, so releaseData may
	 * run twice.
	 */
	public void finish() {
		releaseData();
		super.finish();
	}

	public void onClick(View view) {
		if (view == retryText) {
			reloadData();
			return;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * If setup throws, the error is logged and initComponents and createContentView run once more;
	 * a second failure is not caught here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			hostContext = this;
			initComponents();
			setContentView(createContentView(hostContext));
		} catch (Exception ex) {
			AppLogger.error("DevFuns", ex);
			initComponents();
			setContentView(createContentView(hostContext));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back acts; auto-repeats are ignored. It
		// returns false, so the event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			finish();
		return false;
	}

	public void onPackageInstalled(String mark, int fromGroup, int toGroup, boolean isUnlock) {
		// Message 4 is posted before any branch runs, including the early return below.
		postMessage(4);
		try {
			// A group 1 entry either triggers a full reload when isUnlock is true, or moves to
			// toGroup the same way as in the final branch.
			if (fromGroup == 1) {
				if (isUnlock) {
					AppLogger.debug("DevFuns", "如果是签到分类的应用签到成功，重新请求一次服务器");
					reloadData();
				} else {
					for (int i = 0; i < ((List) groups.get(fromGroup)).size(); i++) {
						DevAdsVo adsVo = (DevAdsVo) ((List) groups.get(fromGroup)).get(i);
						if (adsVo.getSoftPack().equals(mark)) {
							// 让此应用的安装标识位为true
							switch (toGroup) {
							case 1: // 说明是签到应用
								adsVo.setSignmark(0);
								break;

							case 2: // 曾下载安装过的应用
								adsVo.setSignType(0);
								adsVo.setSignmark(3);
								break;
							}

							adsVo.setInstalled(1);
							// If the target group's first entry has softID -1, the group is
							// emptied before the move, so that entry is replaced rather than
							// joined.
							if (((DevAdsVo) ((List) groups.get(toGroup)).get(0)).getSoftID() == -1)
								((List) groups.get(toGroup)).clear();
							// 把这条数据推到对应的分类中去
							((List) groups.get(toGroup)).add(adsVo);
							((List) groups.get(fromGroup)).remove(adsVo);
							postMessage(3);
						}
					}
				}
			} else if (fromGroup == 2 && titles != null && titles.size() > 0 && groups != null) {
				// 说明是安装主动触发回调
				AppLogger.debug("DevFuns", "应用安装之后回调此接口 包名：" + mark + ",此应用重新获取积分成功");
				// Group 2 entries are not moved: each one matching the pack gets signmark 3, and
				// message 3 is posted once even when none match.
				for (int j = 0; j < ((List) groups.get(fromGroup)).size(); j++) {
					if (((DevAdsVo) ((List) groups.get(fromGroup)).get(j)).getSoftPack().equals(mark)) {
						((DevAdsVo) ((List) groups.get(fromGroup)).get(j)).setSignmark(3);
					}
				}
				postMessage(3);
			} else {
				// Other groups need loaded titles and groups and a real target; toGroup -1 means
				// no move and returns after message 4.
				if (titles == null || titles.size() <= 0 || groups == null || toGroup == -1)
					return;
				AppLogger.debug("DevFuns", "应用安装之后回调此接口 包名：" + mark + ",原先是哪个分类：" + fromGroup + ",要被转移到："
						+ toGroup + "分类");
				// Example: mark "a.b", fromGroup 0, toGroup 2: the matching entry gets signType 0,
				// signmark 3 and installed 1, is appended to group 2 and removed from group 0, and
				// message 3 is posted.
				for (int i = 0; i < ((List) groups.get(fromGroup)).size(); i++) {
					DevAdsVo adsVo = (DevAdsVo) ((List) groups.get(fromGroup)).get(i);
					if (adsVo.getSoftPack().equals(mark)) {
						// 让此应用的安装标识位为true
						switch (toGroup) {
						case 1: // 说明是签到应用
							adsVo.setSignmark(0);
							break;
						case 2: // 曾下载安装过的应用
							adsVo.setSignType(0);
							adsVo.setSignmark(3);
							break;
						}

						adsVo.setInstalled(1);
						if (((DevAdsVo) ((List) groups.get(toGroup)).get(0)).getSoftID() == -1)
							((List) groups.get(toGroup)).clear();
						// 把这条数据推到对应的分类中去
						((List) groups.get(toGroup)).add(adsVo);
						((List) groups.get(fromGroup)).remove(adsVo);
						postMessage(3);
					}
				}

			}
		} catch (Exception ex) {
			AppLogger.error("DevFuns", ex);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list is refreshed only once scrolling stops. While
		// scrolling, the state is recorded on the adapter.
		if (scrollState == SCROLL_STATE_IDLE && adapter != null) {
			adapter.notifyDataSetChanged();
		} else if (adapter != null) {
			adapter.scrollState = scrollState;
		}
	}
}
