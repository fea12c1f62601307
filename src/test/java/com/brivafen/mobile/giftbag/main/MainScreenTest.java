/*
 * Covers MainActivity's Home tab, index 0: banner slides and dots, paging, the retry panel,
 * opening a gift's detail, and exiting. The banner and the first page of 20 gifts load
 * asynchronously, so most tests call waitRows(0, 20) or waitFirstTick before asserting. Banner
 * expectations are read from the fragment's own mTop list, so they follow whatever the server
 * returned. Some tests change the server's State or the http.proxyPort property before start to
 * force an empty or failed load.
 */
package com.brivafen.mobile.giftbag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.SearchActivity;
import com.brivafen.mobile.giftbag.activity.WebActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.utils.FragmentUtils;
import com.brivafen.mobile.libs.net.xdownload.XDownloadService;
import com.brivafen.mobile.libs.widget.SlideViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.State;

/** MainActivity and its Home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainBase {

	SlideViewPager slides() {
		return (SlideViewPager) tab(0).findViewById(R.id.slide_vp);
	}

	Gift slide(int i) {
		// Reading mTop by reflection keeps expected slide names and ids the same as the list the
		// fragment itself loaded.
		return ReflectionHelpers.<List<Gift>>getField(FragmentUtils.getInstant().getFragment(0), "mTop").get(i);
	}

	/** The first timer tick (5 s after the load) moves the banner to slide 1. */
	void waitFirstTick() throws Exception {
		// Waiting for the 20 rows first makes sure the banner data has arrived before the slide
		// index is polled.
		waitRows(0, 20);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slides().getCurrentItem() == 1;
			}
		});
	}

	@Test
	public void homeShowsSlidesDotsTitleAndGifts() throws Exception {
		start();
		waitFirstTick();
		// Four slides come from the seeded gifts that have top set.
		assertEquals(4, slides().getAdapter().getCount());
		assertEquals(slide(1).getName(), text(0, R.id.slide_title_tv));
		LinearLayout dots = (LinearLayout) tab(0).findViewById(R.id.viewGroup_ll);
		for (int i = 0; i < 4; i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Only the dot for the current slide, index 1, uses the hover drawable, and every
			// other dot uses the normal one.
			assertEquals(i == 1 ? R.drawable.banner_swich_hover : R.drawable.banner_swich_normal, res);
		}
		// The item at position 2 is compared with the server's stored gift of the same gid, so the
		// row data must match State.
		Gift first = (Gift) list(0).getAdapter().getItem(2);
		assertEquals(server.state().gift(first.getGid()).card_name, first.getCard_name());
	}

	@Test
	public void bannerTickWrapsAtTheSlideCount() throws Exception {
		// Clearing top on the first gift leaves three slides, so the wrap happens sooner.
		server.state().gifts.get(0).top = 0;
		start();
		waitFirstTick();
		assertEquals(3, slides().getAdapter().getCount());
		Handler ticks = ReflectionHelpers.getField(FragmentUtils.getInstant().getFragment(0), "mHandler");
		// Two messages go straight to the fragment's handler. With three slides and the banner on
		// slide 1, the expected 0 means the first moves it to 2 and the second wraps it to 0.
		ticks.obtainMessage(70707, "Timer").sendToTarget();
		ticks.obtainMessage(70707, "Timer").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, slides().getCurrentItem());
	}

	Intent tapSlide() {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a swipe, so the
		// pager opens the current slide.
		slides().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slides().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void slideTapOpensTheSlidesGift() throws Exception {
		start();
		waitFirstTick();
		Intent next = tapSlide();
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		// The gid extra carries the slide's aid, converted to a string.
		assertEquals(slide(1).getAid() + "", next.getStringExtra("gid"));
	}

	@Test
	public void webSlideTapOpensItsPageWithTheSession() throws Exception {
		String sid = server.login("player01").getSid();
		start();
		waitFirstTick();
		// Slide 2 has type 1, which opens WebActivity instead of the gift detail.
		slides().setCurrentItem(2);
		assertEquals(1, slide(2).getType());
		Intent next = tapSlide();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// The session id is appended as a sid query parameter. The page itself is then fetched to
		// check that the server serves it as HTML.
		assertEquals(slide(2).getUrl() + "?sid=" + sid, next.getStringExtra("url"));
		HttpURLConnection page = (HttpURLConnection) new URL(next.getStringExtra("url")).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
	}

	@Test
	public void pullUpLoadsMoreUntilTheEndFooterAndPullDownStartsOver() throws Exception {
		start();
		waitRows(0, 20);
		int all = 0, footers = list(0).getFooterViewsCount();
		for (State.Gift g : server.state().gifts) {
			// Counts the gifts that haven't ended yet, which is the total the list should reach
			// once every page is loaded.
			all += g.end > State.now() ? 1 : 0;
		}
		while (rows(0) < all) {
			final int before = rows(0);
			// Each pull up asks for the next page, and each round waits until the row count grows,
			// so the loop ends only when every live gift is shown.
			pull(0, true);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(0) > before;
				}
			});
		}
		assertEquals(all, rows(0));
		// After the last page the list gains one end footer and pull-up is switched off. A pull
		// down then reloads page one, removes that footer and turns both directions back on.
		assertEquals(footers + 1, list(0).getFooterViewsCount());
		assertEquals(Mode.PULL_FROM_START, ptr(0).getMode());
		pull(0, false);
		waitRows(0, 20);
		assertEquals(footers, list(0).getFooterViewsCount());
		assertEquals(Mode.BOTH, ptr(0).getMode());
	}

	@Test
	public void retryPanelWhenTheServerIsDownThenRetryLoads() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and closing the socket gives a port with nothing listening, so requests
		// through that proxy are refused and the first load fails. The old value is put back
		// before the retry.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", closed.getLocalPort() + "");
		closed.close();
		start();
		final View panel = tab(0).findViewById(R.id.refresh_data_ll);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return panel.getVisibility() == View.VISIBLE;
			}
		});
		System.setProperty("http.proxyPort", port);
		tab(0).findViewById(R.id.click_loading_btn).performClick();
		// The retry hides the panel at once, before the reload finishes.
		assertEquals(View.GONE, panel.getVisibility());
		waitRows(0, 20);
	}

	@Test
	public void emptyHomeListTellsOfADataErrorAndOffersRetry() throws Exception {
		// The gifts are copied before clearing so the same list can be put back for the retry.
		List<State.Gift> gifts = new ArrayList<State.Gift>(server.state().gifts);
		server.state().gifts.clear();
		start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("==数据异常==");
			}
		});
		assertEquals(View.VISIBLE, tab(0).findViewById(R.id.refresh_data_ll).getVisibility());
		server.state().gifts.addAll(gifts);
		tab(0).findViewById(R.id.click_loading_btn).performClick();
		waitRows(0, 20);
	}

	@Test
	public void rowOpensDetailAndItsResultUpdatesTheSurplus() throws Exception {
		start();
		waitRows(0, 20);
		Gift gift = (Gift) list(0).getAdapter().getItem(4);
		// Clicks adapter position 4, the same item read above. The view argument is null.
		list(0).performItemClick(null, 4, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(gift.getGid() + "", open.getStringExtra("gid"));
		State.Gift stored = server.state().gift(gift.getGid());
		// Raising given on the server before the detail loads lowers the surplus the detail
		// reports by one. The back result should carry that value into the list row.
		stored.given++;
		final GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// giftdetail is set once the detail's load has finished. Pressing back earlier
				// would hand back no data.
				return ReflectionHelpers.getField(detail, "giftdetail") != null;
			}
		});
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The detail's result code and intent are delivered to main by hand through receiveResult.
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The row's surplus is the number of codes minus how many were given, after the increment
		// above.
		assertEquals(stored.codes.size() - stored.given, gift.getCard_surplus());
	}

	@Test
	public void searchButtonAndBackTwiceToExit() throws Exception {
		start();
		main.findViewById(R.id.top_search_iv).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and leaves main running. The second one finishes
		// main and stops XDownloadService.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals(XDownloadService.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
