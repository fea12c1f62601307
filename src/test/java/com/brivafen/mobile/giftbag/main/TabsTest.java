/*
 * Checks MainActivity's Latest tab (1), Wish pool tab (2) and Me tab (3) against the StandInRule
 * server. Expected row counts are recomputed from the server's State with the same filters that
 * listed and pools apply, with gifts capped at a page of 20, so tests follow the seeded data
 * instead of fixed numbers. Two tests hold the State's monitor while switching a tab so the first
 * answer comes only after the switch. They then settle, so a late reply for the first list would
 * show up as a wrong count.
 */
package com.brivafen.mobile.giftbag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.Vow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/** The Latest, Wish pool and Me tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends MainBase {

	/**
	 * Type 2 counts live gifts that still have unused codes. Type 3 counts live gifts whose tao
	 * time has passed and that have given at least one code. For example, a live gift with 5 codes
	 * and given 5 is in type 3 if its tao is past, but never in type 2.
	 */
	boolean listed(State.Gift g, int type) {
		return g.end > State.now() && (type == 2 ? g.given < g.codes.size() : g.tao != null && g.tao <= State.now() && g.given > 0);
	}

	int gifts(int type) {
		int n = 0;
		for (State.Gift g : server.state().gifts) {
			n += listed(g, type) ? 1 : 0;
		}
		// Only one page of 20 is loaded, so the expected count is capped there.
		return Math.min(n, 20);
	}

	int pools(boolean running) {
		int n = 0;
		for (State.Pool p : server.state().pools) {
			// The > binds tighter than ==, so this compares whether the pool is still open with
			// running.
			n += p.end > State.now() == running ? 1 : 0;
		}
		return n;
	}

	@Test
	public void latestTabSwitchesBetweenGrabAndLeftoverLists() throws Exception {
		start();
		waitRows(1, gifts(2));
		tab(1).findViewById(R.id.second_btn).performClick();
		// The list is hidden while the second list loads, and is shown again when the answer
		// arrives.
		assertEquals(View.INVISIBLE, list(1).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(gifts(3), rows(1));
		for (int i = 0; i < rows(1); i++) {
			// Adapter items sit one position after the row index. Each shown gift must pass the
			// type 3 filter on the server's copy.
			assertTrue(listed(server.state().gift(((Gift) list(1).getAdapter().getItem(i + 1)).getGid()), 3));
		}
		// With every gift removed, switching back to the first list must end in the empty-data
		// toast.
		server.state().gifts.clear();
		tab(1).findViewById(R.id.first_btn).performClick();
		server.waitToast("无数据");
	}

	@Test
	public void latestTabSwitchedBeforeTheFirstPageShowsOnlyTheNewList() throws Exception {
		for (State.Gift g : server.state().gifts) {
			// Keeps tao only on gifts with id up to 3, so the second list is smaller than the
			// first and a stale first-list answer would give a different count.
			g.tao = g.id > 3 ? null : g.tao;
		}
		switchBeforeTheFirstPage(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(1).getVisibility() == View.VISIBLE && rows(1) == gifts(3);
			}
		});
		settled();
		assertEquals(gifts(3), rows(1));
	}

	/** The server answers nothing until the tab has switched to its second list. */
	void switchBeforeTheFirstPage(int tab) {
		// start and the switch both run while the monitor is held, so the tab is already on its
		// second list when the first reply is written.
		synchronized (server.state()) {
			start();
			tab(tab).findViewById(R.id.second_btn).performClick();
		}
	}

	static void settled() throws Exception {
		// The sleep gives any late reply time to arrive, and idling the main looper runs its
		// callbacks, so a count checked afterwards would catch an overwrite.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wishTabSwitchedBeforeTheFirstPageShowsOnlyTheNewList() throws Exception {
		int ended = 0;
		for (State.Pool p : server.state().pools) {
			// The first two ended pools stay ended and every later one is reopened for an hour, so
			// the ended list has exactly two rows.
			if (p.end <= State.now() && ++ended > 2) {
				p.end = State.now() + 3600;
			}
		}
		switchBeforeTheFirstPage(2);
		waitRows(2, 2);
		settled();
		assertEquals(2, rows(2));
	}

	@Test
	public void wishTabSwitchesPagesAndShowsBeads() throws Exception {
		start();
		waitRows(2, 10);
		Vow vow = (Vow) list(2).getAdapter().getItem(2);
		View row = list(2).getAdapter().getView(2, null, list(2));
		// Lit beads are counted in sevenths with integer division: num 5 of w_num 10 gives 35 / 10
		// = 3 lit.
		int lit = vow.getNum() * 7 / vow.getW_num();
		for (int i = 1; i <= 7; i++) {
			ImageView bead = (ImageView) row.findViewById(R.id.class.getField("little" + i + "_iv").getInt(null));
			// Bead i uses drawable little followed by i when lit, and little8 otherwise.
			int want = i <= lit ? R.drawable.class.getField("little" + i).getInt(null) : R.drawable.little8;
			assertEquals(want, shadowOf(bead.getDrawable()).getCreatedFromResId());
		}
		int footers = list(2).getFooterViewsCount();
		pull(2, true);
		// After one pull up the running list holds every open pool and shows its end footer.
		waitRows(2, pools(true));
		assertEquals(footers + 1, list(2).getFooterViewsCount());
		tab(2).findViewById(R.id.second_btn).performClick();
		// The ended list shows only its first page, at most 10 rows.
		waitRows(2, Math.min(10, pools(false)));
		assertEquals("VowIntroduceActivity", click(2, R.id.introduce_iv));
	}

	@Test
	public void wishTabWithoutPoolsSaysSo() throws Exception {
		server.state().pools.clear();
		start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(2).getFooterViewsCount() > 1;
			}
		});
		assertEquals("暂时没有许愿活动", text(2, R.id.foot_tv));
	}

	@Test
	public void meTabLoggedOutSendsEveryRowToLogin() throws Exception {
		start();
		assertEquals("未登录", text(3, R.id.name_tv));
		assertEquals(View.VISIBLE, tab(3).findViewById(R.id.login_rl).getVisibility());
		assertEquals(View.GONE, tab(3).findViewById(R.id.user_rl).getVisibility());
		assertEquals("LoginActivity", click(3, R.id.login_btn));
		assertEquals("RegistActivity", click(3, R.id.regist_btn));
		// Each of these rows needs an account, so while logged out every one of them opens
		// LoginActivity.
		for (int id : new int[] { R.id.mymsg_rl, R.id.mysave_rl, R.id.reserve_rl, R.id.game_rl, R.id.tip_rl }) {
			assertEquals("LoginActivity", click(3, id));
		}
		assertEquals("SetActivity", click(3, R.id.set_rl));
	}

	@Test
	public void meTabLoggedInShowsTheProfileAndOpensEachScreen() throws Exception {
		server.login("player01");
		start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "玩家一号".equals(text(3, R.id.name_tv));
			}
		});
		assertEquals("个性签名：每天都来领礼包", text(3, R.id.personality_tv));
		assertEquals(server.state().users.get("player01").points + "", text(3, R.id.integral_tv));
		final ImageView photo = (ImageView) tab(3).findViewById(R.id.photo_iv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null;
			}
		});
		String[] want = { "UserActivity", "SignActivity", "GetScoreActivity", "MsgActivity", "SaveActivity",
				"AttentionGiftActivity", "MyGamebarActivity", "MyTipbarActivity" };
		int[] ids = { R.id.photo_iv, R.id.sign_btn, R.id.getjf_tv, R.id.mymsg_rl, R.id.mysave_rl, R.id.reserve_rl,
				R.id.game_rl, R.id.tip_rl };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], click(3, ids[i]));
		}
	}

	@Test
	public void loginElsewhereRebuildsTheTabsOnReturn() throws Exception {
		start();
		assertEquals("未登录", text(3, R.id.name_tv));
		server.login("player01");
		// Sets the flag that a login elsewhere would leave. On resume, main consumes it by
		// resetting it to false and rebuilds the tabs, so tab(3) can be null for a while.
		App.userFlag = true;
		controller.pause().resume();
		assertEquals(false, App.userFlag);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab(3) != null && "玩家一号".equals(text(3, R.id.name_tv));
			}
		});
	}

	@Test
	public void aNewMainAfterALoginShowsTheUsersTabs() throws Exception {
		server.login("player01");
		// Same flag, set before main exists. The new main must come up with the logged-in user's
		// tabs.
		App.userFlag = true;
		start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab(3) != null && "玩家一号".equals(text(3, R.id.name_tv));
			}
		});
	}
}
