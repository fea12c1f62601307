package com.brivafen.mobile.giftbag.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.BBSGameActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.SearchActivity;
import com.brivafen.mobile.giftbag.activity.TipDetailActivity;
import com.brivafen.mobile.giftbag.activity.TipPublishActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game-bar forum against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {
	@Rule
	public StandInRule server = new StandInRule();

	static <T extends Activity> T start(Class<T> cls, String key, int value) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value))
				.setup().get();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.def_pull_lv);
	}

	static int rows(Activity a) {
		return ((HeaderViewListAdapter) ptr(a).getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static void pullUp(Activity a) {
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(ptr(a), "mOnRefreshListener2"))
				.onPullUpToRefresh(ptr(a));
	}

	void waitRows(final Activity a, final int n) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == n;
			}
		});
	}

	void waitText(final Activity a, final int id, final String text) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	void waitFinishing(final Activity a) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	static void type(Activity a, int id, String text) {
		// Robolectric's activity reports the focus only as the test sets it
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Picks the app's logo from the gallery through the compose bar. */
	static void pickImage(Activity a) {
		a.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/logo.png"))));
	}

	@Test
	public void barShowsHeaderStickyAndAllPagesOfTopics() throws Exception {
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 1);
		waitRows(bar, 10);
		assertEquals("星辰物语吧", text(bar, R.id.top_center_tv));
		assertEquals("【置顶】吧规", text(bar, R.id.zhiding_tv1));
		pullUp(bar);
		waitRows(bar, 20);
		pullUp(bar);
		waitRows(bar, 24);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(bar).getMode());
		bar.findViewById(R.id.zhiding_tv2).performClick();
		assertEquals(2, next().getIntExtra("tid", 0));
		ListView list = ptr(bar).getRefreshableView();
		list.performItemClick(null, 2, 0);
		assertEquals(TipDetailActivity.class.getName(), next().getComponent().getClassName());
		bar.findViewById(R.id.libao_rl).performClick();
		Intent search = next();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星辰物语吧", search.getStringExtra("search"));
	}

	@Test
	public void followNeedsLoginThenFollowsAndUnfollows() throws Exception {
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		waitRows(bar, 1);
		bar.findViewById(R.id.gift_right_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		server.login("player01");
		bar.findViewById(R.id.gift_right_tv).performClick();
		waitText(bar, R.id.gift_right_tv, "取消关注");
		assertTrue(server.state().bar(3).followers.contains("player01"));
		bar.findViewById(R.id.gift_right_tv).performClick();
		waitText(bar, R.id.gift_right_tv, "关注");
		assertTrue(server.state().bar(3).followers.isEmpty());
	}

	@Test
	public void retryReloadsAfterAFailedLoad() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		final View retry = bar.findViewById(R.id.refresh_data_ll);
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		System.setProperty("http.proxyPort", port);
		bar.findViewById(R.id.click_loading_btn).performClick();
		waitRows(bar, 1);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void publishedTopicWithEmotionAndImageIsListedInItsBar() throws Exception {
		server.login("player01");
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		waitRows(bar, 1);
		bar.findViewById(R.id.top_right_btn).performClick();
		Intent publish = shadowOf(bar).getNextStartedActivityForResult().intent;
		TipPublishActivity pub = Robolectric.buildActivity(TipPublishActivity.class, publish).setup().get();
		type(pub, R.id.title_et, "新人求助");
		type(pub, R.id.content_et, "怎么领礼包？");
		pub.findViewById(R.id.btn_emotion).performClick();
		GridView grid = (GridView) pub.findViewById(R.id.grid_emotion_thumb);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pickImage(pub);
		pub.findViewById(R.id.top_right_btn).performClick();
		waitFinishing(pub);
		String message = server.state().topics.get(server.state().topics.size() - 1).message;
		assertTrue(message, message.startsWith(":) 怎么领礼包？") && message.contains("<img"));
		shadowOf(bar).receiveResult(publish, 112112, null);
		waitRows(bar, 2);
		assertEquals("新人求助", ((TextView) ptr(bar).getRefreshableView().getChildAt(2).findViewById(R.id.subject_tv))
				.getText().toString());
	}

	@Test
	public void publishRefusesAMissingTitle() throws Exception {
		server.login("player01");
		TipPublishActivity pub = start(TipPublishActivity.class, "fid", 3);
		type(pub, R.id.content_et, "没有标题的帖子");
		pub.findViewById(R.id.top_right_btn).performClick();
		assertEquals("请输入帖子标题", ShadowToast.getTextOfLatestToast());
	}
}
