/*
 * Starts the ad SDK's MainActivity with an explicit intent and checks the toasts its buttons
 * raise, the labels they cycle and the screens they open. It then drives the DevFuns offer wall
 * that MainActivity launches, both offline and online. The buttons are looked up by R.color ids
 * and the wall's views by plain numeric ids, the way these tests find them. Steps that wait on the
 * network go through the rule's waitFor, which polls until the wall's views change visibility,
 * while toast checks read ShadowToast right after the click.
 */
package com.brivafen.mobile.giftbag.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.ViewTexts;
import com.daltalix.ui.ui.DevFuns;
import com.daltalix.ui.ui.MainActivity;
import com.daltalix.ui.ui.RouleActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ad SDK's test screen and its offer wall, each started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
	/**
	 * JUnit runs this rule around every test. It supplies the server and the polling waitFor used
	 * below.
	 */
	@Rule
	public StandInRule server = new StandInRule();

	/**
	 * setup() runs create, start and resume, so the buttons exist and respond to clicks when the
	 * activity is returned.
	 */
	private MainActivity screen() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	/**
	 * Returns the newest toast after the click, or null if no toast was ever shown, so callers
	 * compare whole messages such as onDevSucceed:9.
	 */
	private String click(MainActivity screen, int id) {
		screen.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds DevFuns from the intent MainActivity actually started, so any extras it set reach the
	 * wall; the assertion stops the test if another screen was started instead.
	 */
	private DevFuns wall(MainActivity screen) {
		screen.findViewById(R.color.default_circle_indicator_fill_color).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DevFuns.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DevFuns.class, intent).setup().get();
	}

	private void waitForRetryPanel(final DevFuns wall) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wall.findViewById(90904).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Returns the list with id 90903 only after the progress view is GONE and that list is
	 * VISIBLE.
	 */
	private ExpandableListView waitForOffers(final DevFuns wall) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress(wall).getVisibility() == View.GONE && wall.findViewById(90903).getVisibility() == View.VISIBLE;
			}
		});
		return (ExpandableListView) wall.findViewById(90903);
	}

	/**
	 * Finds the progress view as the last child of the parent of view 90900; a view appended after
	 * it in that parent would change what this returns.
	 */
	private static View progress(DevFuns wall) {
		ViewGroup root = (ViewGroup) wall.findViewById(90900).getParent();
		return root.getChildAt(root.getChildCount() - 1);
	}

	/**
	 * Both buttons must toast onDevSucceed:9, the balance after ten points are added and one is
	 * spent, so the second button reads the total the first left.
	 */
	@Test
	public void addsTenPointsSpendsOneAndGetsThem() {
		MainActivity screen = screen();
		assertEquals("onDevSucceed:9", click(screen, R.color.wandou_ad_blue_normal));
		assertEquals("onDevSucceed:9", click(screen, R.color.wandou_ad_blue_pressed));
	}

	/**
	 * The earlier click leaves a balance of 9, which must appear among the wall's texts together
	 * with the title 积分墙.
	 */
	@Test
	public void pointOfferOpensTheWallWithItsTitleAndPoints() {
		MainActivity screen = screen();
		click(screen, R.color.wandou_ad_blue_normal);
		DevFuns wall = wall(screen);
		assertTrue(ViewTexts.onScreen(wall.getWindow().getDecorView()).containsAll(Arrays.asList("积分墙", "9")));
	}

	@Test
	public void popAdFindsNoAdToLoadShowOrClose() {
		// With nothing loaded, each of the three buttons fails with its own message: no ad,
		// interstitial not loaded, no interstitial showing.
		MainActivity screen = screen();
		assertEquals("onDevFail:暂无广告", click(screen, R.color.wandou_white));
		assertEquals("onDevFail:插屏广告未加载", click(screen, R.color.wandou_light_yellow));
		assertEquals("onDevFail:没有显示中的插屏广告", click(screen, com.viewpagerindicator.R.color.vpi__background_holo_dark));
	}

	/**
	 * Each round taps both buttons once. The five expected labels start and end with 上下, showing
	 * the four styles wrap around after a full cycle.
	 */
	@Test
	public void miniAndInterStylesCycleTheirLabels() {
		MainActivity screen = screen();
		Button mini = (Button) screen.findViewById(R.color.vpi__bright_foreground_holo_light);
		Button inter = (Button) screen.findViewById(R.color.default_line_indicator_selected_color);
		String[] kinds = { "上下", "左右", "渐变", "旋转", "上下" };
		for (String kind : kinds) {
			mini.performClick();
			inter.performClick();
			assertEquals("迷你广告动画(" + kind + ")", mini.getText().toString());
			assertEquals("互动广告动画(" + kind + ")", inter.getText().toString());
		}
	}

	@Test
	public void downloadToastTurnsOnAndOff() {
		// The two buttons toast 1 and 0 for turning the download toast on and off.
		MainActivity screen = screen();
		assertEquals("onDevSucceed:1", click(screen, R.color.wandou_font_color_white));
		assertEquals("onDevSucceed:0", click(screen, R.color.background_tab_pressed));
	}

	@Test
	public void rouletteOpensTheRouletteScreen() {
		MainActivity screen = screen();
		click(screen, R.color.default_title_indicator_footer_color);
		assertEquals(RouleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wallBackClosesIt() {
		// After back finishes the wall, loadMosaicData is still called by reflection and the
		// looper is idled, so a late load on a finishing wall must complete without throwing.
		DevFuns wall = wall(screen());
		wall.findViewById(90901).performClick();
		assertTrue(wall.isFinishing());
		ReflectionHelpers.callInstanceMethod(wall, "loadMosaicData");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineAdLoadShowsTheRetryPanelWhichReloadsOnline() throws Exception {
		// Clears the active network so the wall's first load fails and shows the retry panel. The
		// saved NetworkInfo is restored before the retry tap so the reload succeeds.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		DevFuns wall = wall(screen());
		waitForRetryPanel(wall);
		assertTrue(progress(wall) instanceof ProgressBar);
		assertEquals(View.GONE, progress(wall).getVisibility());
		assertEquals(View.GONE, wall.findViewById(90903).getVisibility());
		TextView retry = (TextView) ((ViewGroup) wall.findViewById(90904)).getChildAt(0);
		assertEquals("加载数据失败，点我重新加载", retry.getText().toString());
		shadowOf(cm).setActiveNetworkInfo(online);
		retry.performClick();
		// runOneTask runs only the first queued main-thread task, so the retry text can be checked
		// as hidden and the progress as shown before the rest of the load completes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(retry.isShown());
		assertEquals(View.VISIBLE, progress(wall).getVisibility());
		// Once loading ends, the first group holds exactly one offer.
		assertEquals(1, waitForOffers(wall).getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void onlineWallListsOffersAndOpensTheInstalledOwnApp() throws Exception {
		DevFuns wall = wall(screen());
		ExpandableListView list = waitForOffers(wall);
		// The three groups are expanded and the looper idled so their rows exist before the texts
		// are read.
		for (int group = 0; group < 3; group++)
			list.expandGroup(group);
		shadowOf(Looper.getMainLooper()).idle();
		String own = wall.getPackageName();
		// Each group title is followed by one package. The third group holds the app's own
		// package, which the wall also records in its userPackages field.
		assertEquals(Arrays.asList("安装试玩获取积分", "com.example.offer.install", "再次体验获取积分", "com.example.offer.sign", "曾下载过的", own),
				ViewTexts.onScreen(list));
		assertTrue(((List<?>) ReflectionHelpers.getField(wall, "userPackages")).contains(own));
		// Flat positions count group headers: 0 is a header and 1 is the install offer, which is
		// not installed, so nothing starts. Position 5 is the app's own package, whose launch
		// intent must be the one started.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertNull(shadowOf(wall).getNextStartedActivity());
		list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
		assertEquals(wall.getPackageManager().getLaunchIntentForPackage(own).getComponent(), shadowOf(wall).getNextStartedActivity().getComponent());
	}
}
