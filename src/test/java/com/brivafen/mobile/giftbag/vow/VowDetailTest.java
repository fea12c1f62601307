/*
 * Exercises VowDetailActivity against wish pools whose data the tests read and change through
 * server.state(). Most tests open a pool with pool or wish, act through clicks, then wait on the
 * rule for a dialog, toast or started activity, because the responses arrive asynchronously. From
 * the assertions, pool 1 starts with three wishes, pool 2 is already completed and pool 14 has
 * ended. Changes to the state made before a pool is opened show on screen, while changes made
 * after opening reach the next request the screen sends.
 */
package com.brivafen.mobile.giftbag.vow;

import static com.brivafen.mobile.giftbag.StandInRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/** VowDetailActivity against the stand-in wish pools. */
@RunWith(RobolectricTestRunner.class)
public class VowDetailTest extends VowBase {

	VowDetailActivity wish(String user, int vid) throws Exception {
		// A null user skips login, which is how the not-logged-in case is tested.
		if (user != null) {
			server.login(user);
		}
		VowDetailActivity a = pool(vid);
		a.findViewById(R.id.i_want_detail_iv).performClick();
		return a;
	}

	void assertReturns(VowDetailActivity a, int num) {
		assertTrue(a.isFinishing());
		// 111111 is the result code the screen must finish with whenever it hands its count back
		// to the caller.
		assertEquals(111111, shadowOf(a).getResultCode());
		assertEquals(num, shadowOf(a).getResultIntent().getIntExtra("num", -1));
	}

	@Test
	public void detailShowsTheLitBeadsTheCountsAndTheTimeLeft() throws Exception {
		VowDetailActivity a = pool(1);
		assertEquals("七颗星的愿望（第1期）", text(a, R.id.top_center_tv));
		// Four more wishes needed with three already made means seven wishes complete pool 1.
		assertEquals("还需4人许愿，礼包即将发放", text(a, R.id.wnum_tv));
		assertEquals("已有3人成功许愿", text(a, R.id.num_tv));
		// The remaining time is computed from the clock, so both renderings near three days are
		// accepted; the text is also the failure message.
		assertTrue(text(a, R.id.time_tv), text(a, R.id.time_tv).matches("2天23小时|3天0小时"));
		View root = a.getWindow().getDecorView();
		assertEquals(R.drawable.big3, image(root, R.id.big_iv3));
		assertEquals(R.drawable.big44, image(root, R.id.big_iv4));
		assertEquals(R.drawable.i_want_detail, image(root, R.id.i_want_detail_iv));
	}

	@Test
	public void backReturnsTheCount() throws Exception {
		VowDetailActivity a = pool(1);
		// Back reports the loaded count, 3 for pool 1, as the "num" extra while finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertReturns(a, 3);
	}

	@Test
	public void firstVisitShowsTheCoachOverlaysInTwoSteps() throws Exception {
		VowDetailActivity a = pool(1);
		View cover = a.findViewById(R.id.cover_ll);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertEquals(R.drawable.i_want_detail, image(cover, R.id.i_want_detail_iv));
		// The first click swaps the overlay's image to the bead view, the second hides it and
		// stores "vowfirst" as 1.
		cover.performClick();
		assertEquals(R.drawable.big3, image(cover, R.id.big_iv3));
		cover.performClick();
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(1, PreferencesUtils.getIntPreferences(a, "vowfirst"));
		// Reopening pool 1 must not show the overlay again once "vowfirst" is stored.
		assertFalse(pool(1).findViewById(R.id.cover_ll).getVisibility() == View.VISIBLE);
	}

	@Test
	public void wishCountsTheUserSetsTheTagsAndOffersSharing() throws Exception {
		final VowDetailActivity a = wish("player01", 1);
		Dialog d = server.waitDialog(R.id.dialog_title_tv, "恭喜你，许愿成功");
		// The wish raises the pool's count from 3 to 4 both in the state and on screen.
		assertEquals(4, server.state().pool(1).num);
		assertEquals("已有4人成功许愿", text(a, R.id.num_tv));
		// The tags land in the "jpush" preferences as one comma-joined string, possibly after the
		// dialog, so they are polled instead of read once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String tags = a.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("tags", "");
				return tags.contains("push_brivafen_wishing_a_1") && tags.contains("push_brivafen_a_3");
			}
		});
		d.findViewById(R.id.ok_btn).performClick();
		server.waitDialog(R.id.share_wechat_iv, null);
	}

	@Test
	public void theLastWishCompletesThePool() throws Exception {
		// With six wishes set before opening, this wish is the seventh and completes the pool,
		// which gives a different dialog title and turns the button into the transfer image.
		server.state().pool(1).num = 6;
		VowDetailActivity a = wish("player01", 1);
		server.waitDialog(R.id.dialog_title_tv, "恭喜你许愿成功");
		assertEquals("愿望达成", text(a, R.id.num_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.go_ll).getVisibility());
		assertEquals(R.drawable.transfer, image(a.getWindow().getDecorView(), R.id.i_want_detail_iv));
	}

	@Test
	public void wishFailedOfflineCanBeSentAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		server.login("player01");
		VowDetailActivity a = pool(1);
		// Removing the active network makes the wish fail with a connection toast; the saved
		// NetworkInfo is put back before the second tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.i_want_detail_iv).performClick();
		server.waitToast("==服务器连接异常==");
		shadowOf(cm).setActiveNetworkInfo(online);
		// The pause of just over half a second separates the two taps, as in the share test below.
		Thread.sleep(510);
		a.findViewById(R.id.i_want_detail_iv).performClick();
		server.waitDialog(R.id.dialog_title_tv, "恭喜你，许愿成功");
	}

	@Test
	public void wishWithoutLoginOpensLogin() throws Exception {
		assertEquals("LoginActivity", next(wish(null, 1)));
	}

	@Test
	public void wishWithoutPhoneOpensBinding() throws Exception {
		final VowDetailActivity a = wish("player02", 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// player02 is the user this test expects to be sent to BoundMobileActivity, and
				// the pool count must stay at 3.
				return "BoundMobileActivity".equals(next(a));
			}
		});
		assertEquals(3, server.state().pool(1).num);
	}

	@Test
	public void secondWishOffersSharing() throws Exception {
		State.Wish w = new State.Wish();
		w.user = "player01";
		w.pool = 1;
		// A recorded wish by the same user in pool 1 makes the next wish answer with the
		// already-wished dialog, whose OK leads on to sharing.
		server.state().wishes.add(w);
		wish("player01", 1);
		server.waitDialog(R.id.dialog_title_tv, "您已许过愿望").findViewById(R.id.ok_btn).performClick();
		server.waitDialog(R.id.share_wechat_iv, null);
	}

	@Test
	public void endedAndCompletedPoolsRefuseTheWish() throws Exception {
		wish("player01", 14);
		server.waitToast("该许愿池已经结束");
		VowDetailActivity a = pool(1);
		// The count is raised to 7 only after the screen has loaded, so the screen still offers
		// the wish and the refusal comes from the request.
		server.state().pool(1).num = 7;
		a.findViewById(R.id.i_want_detail_iv).performClick();
		server.waitToast("该许愿池已经完成");
	}

	@Test
	public void completedPoolsPortalOpensTheGift() throws Exception {
		VowDetailActivity a = pool(2);
		assertEquals("愿望达成", text(a, R.id.num_tv));
		assertEquals(R.drawable.big7, image(a.getWindow().getDecorView(), R.id.big_iv7));
		a.findViewById(R.id.i_want_detail_iv).performClick();
		// On a completed pool the button opens the gift with gid "7" and finishes this screen with
		// num 7.
		assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("gid"));
		assertReturns(a, 7);
	}

	@Test
	public void helpSharesToWechatMomentsAndQq() throws Exception {
		VowDetailActivity a = pool(1);
		// Each pass reopens the share dialog from help_iv, taps one target and checks the dialog
		// closed.
		for (int id : new int[] { R.id.share_wechat_iv, R.id.friends_iv, R.id.friends_qq_iv }) {
			Thread.sleep(510);
			a.findViewById(R.id.help_iv).performClick();
			Dialog share = server.waitDialog(id, null);
			share.findViewById(id).performClick();
			assertFalse(share.isShowing());
		}
	}
}
