/*
 * Tests the message screens through VowBase and the StandInRule helpers: MsgActivity,
 * MsgCenterActivity with its three tabs, MsgSysActivity paging, SysMsgDetailActivity,
 * VowIntroduceActivity and MsgGameBarActivity. Expected gift-message counts come from the server's
 * State: live gifts of games the user follows. The game bar tests also read the DbUtils database,
 * where a deleted message is saved with its account so it stays hidden on later loads for that
 * account.
 */
package com.brivafen.mobile.giftbag.vow;

import static com.brivafen.mobile.giftbag.StandInRule.ptr;
import static com.brivafen.mobile.giftbag.StandInRule.pull;
import static com.brivafen.mobile.giftbag.StandInRule.rows;
import static com.brivafen.mobile.giftbag.StandInRule.start;
import static com.brivafen.mobile.giftbag.StandInRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.ViewTexts;
import com.brivafen.mobile.giftbag.activity.MsgActivity;
import com.brivafen.mobile.giftbag.activity.MsgCenterActivity;
import com.brivafen.mobile.giftbag.activity.MsgGameBarActivity;
import com.brivafen.mobile.giftbag.activity.MsgSysActivity;
import com.brivafen.mobile.giftbag.activity.SysMsgDetailActivity;
import com.brivafen.mobile.giftbag.activity.VowIntroduceActivity;
import com.brivafen.mobile.giftbag.bean.MsgGamebar;
import com.brivafen.mobile.lib.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The message screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest extends VowBase {

	int followedGifts(String user) {
		int n = 0;
		for (State.Gift g : server.state().gifts) {
			// A gift counts when it hasn't ended and its game is among those the user follows.
			n += g.end > State.now() && server.state().follows(user).contains(g.game) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void msgActivityListsGiftAndWishMessagesAndOpensThem() throws Exception {
		server.login("player01");
		MsgActivity a = start(MsgActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		// Passing the decor view lets the helper find the list anywhere in the window.
		server.waitRows(root, followedGifts("player01"));
		String name = ((TextView) rows(root).getView(0, null, null).findViewById(R.id.name_tv)).getText().toString();
		// The row's gid is turned back into the server's gift so the row's name can be checked
		// against that gift's game.
		State.Gift g = server.state().gift(Integer.parseInt(tapRow(a, root, 0).getStringExtra("gid")));
		assertEquals(server.state().game(g.game).name, name);
		a.findViewById(R.id.second_btn).performClick();
		server.waitRows(root, 1);
		// The wish list holds one seeded message, and tapping it opens vow 2.
		assertEquals(2, tapRow(a, root, 0).getIntExtra("vid", -1));
	}

	Fragment tab(MsgCenterActivity a, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" followed by the pager id and
		// the position. A fragment is found only after the pager has created it.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	@Test
	public void msgCenterShowsThreeTabsWhoseRowsOpenGiftPoolAndNotice() throws Exception {
		server.login("player01");
		MsgCenterActivity a = start(MsgCenterActivity.class, new Intent());
		assertEquals("消息中心", text(a, R.id.top_center_tv));
		assertEquals("[发号消息, 许愿消息, 系统消息]", ViewTexts.onScreen(a.findViewById(R.id.indicator)).toString());
		server.waitRows(tab(a, 0).getView(), followedGifts("player01"));
		server.waitRows(tab(a, 1).getView(), 1);
		// 10 is one page of system notices.
		server.waitRows(tab(a, 2).getView(), 10);
		assertTrue(tapRow(a, tab(a, 0).getView(), 0).getStringExtra("gid").matches("\\d+"));
		assertEquals(2, tapRow(a, tab(a, 1).getView(), 0).getIntExtra("vid", -1));
		// The first notice row carries nid "12".
		assertEquals("12", tapRow(a, tab(a, 2).getView(), 0).getStringExtra("nid"));
	}

	@Test
	public void giftTabWithoutFollowsSaysNoMessages() throws Exception {
		server.login("player02");
		View gifts = tab(start(MsgCenterActivity.class, new Intent()), 0).getView();
		// player02 follows no game, so the gift tab has no rows and shows its empty text.
		server.waitVisibility(gifts.findViewById(R.id.not_tv), View.VISIBLE);
		assertEquals("您尚未有消息", text(gifts, R.id.not_tv));
	}

	@Test
	public void newUsersMsgActivitySaysNoMessagesOnBothTabs() throws Exception {
		// A newly added user has neither gift nor wish messages.
		server.state().addUser("player03", "123456");
		server.login("player03");
		MsgActivity a = start(MsgActivity.class, new Intent());
		server.waitVisibility(a.findViewById(R.id.not_tv), View.VISIBLE);
		assertEquals("您尚未有消息", text(a, R.id.not_tv));
		a.findViewById(R.id.second_btn).performClick();
		server.waitVisibility(a.findViewById(R.id.not_tv), View.VISIBLE);
		assertEquals("您尚未有消息", text(a, R.id.not_tv));
	}

	@Test
	public void msgSysPagesTheNotices() throws Exception {
		MsgSysActivity a = start(MsgSysActivity.class, new Intent());
		assertEquals("系统消息", text(a, R.id.top_center_tv));
		View root = a.getWindow().getDecorView();
		server.waitRows(root, 10);
		// Pull-up stays on while more notices remain. The second page brings the total to 12 and
		// turns pull-up off, and a pull down reloads the first 10.
		assertEquals(Mode.BOTH, ptr(root).getMode());
		pull(ptr(root), true);
		server.waitRows(root, 12);
		assertEquals(Mode.PULL_FROM_START, ptr(root).getMode());
		pull(ptr(root), false);
		server.waitRows(root, 10);
	}

	@Test
	public void msgSysShowsOneListAfterARecreate() throws Exception {
		MsgSysActivity a = Robolectric.buildActivity(MsgSysActivity.class).setup().recreate().get();
		// After a recreate the container must hold a single list. A second child would mean the
		// fragment was added again on top of the restored one.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
		server.waitRows(a.getWindow().getDecorView(), 10);
	}

	@Test
	public void sysMsgDetailShowsTheNoticeAndGoesBackToMainAfterAPush() throws Exception {
		// Index 2 is the notice requested below with nid "3".
		State.Notice n = server.state().notices.get(2);
		final SysMsgDetailActivity a = start(SysMsgDetailActivity.class, with(SysMsgDetailActivity.class, "nid", "3").putExtra("push", "1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.title).length() > 0;
			}
		});
		assertEquals(n.title, text(a, R.id.title));
		assertEquals(n.content, text(a, R.id.content));
		// The date is the notice's time formatted by AppUtils.formatDate from its string form.
		assertEquals(AppUtils.formatDate(n.time + ""), text(a, R.id.sent_date));
		a.findViewById(R.id.top_left_iv).performClick();
		// With the push extra, leaving the detail starts MainActivity and finishes the detail.
		assertEquals("MainActivity", next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sysMsgDetailWithoutPushOnlyCloses() throws Exception {
		// No notice has nid 99, so the load ends in an error toast. Without push, back only
		// finishes and starts nothing. With no nid at all, the toast appears as soon as the
		// activity starts.
		SysMsgDetailActivity a = start(SysMsgDetailActivity.class, with(SysMsgDetailActivity.class, "nid", "99"));
		server.waitToast("数据异常");
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull(next(a));
		start(SysMsgDetailActivity.class, new Intent());
		assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vowIntroduceShowsItsTitleAndCloses() {
		VowIntroduceActivity a = start(VowIntroduceActivity.class, new Intent());
		assertEquals("许愿池介绍", text(a, R.id.top_center_tv));
		a.findViewById(R.id.top_left_iv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void gameBarMessagesOpenTheReplyAndDeletedOnesStayHiddenForTheAccount() throws Exception {
		server.login("player01");
		MsgGameBarActivity a = start(MsgGameBarActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root).getCount() > 0;
			}
		});
		int n = rows(root).getCount();
		MsgGamebar first = (MsgGamebar) rows(root).getItem(0);
		Intent reply = tapRow(a, root, 0);
		assertEquals(first.getTid(), reply.getIntExtra("tid", -1));
		assertEquals(first.getPid(), reply.getIntExtra("pid", -1));
		rows(root).getView(0, null, null).findViewById(R.id.delete_tv).performClick();
		// Deleting removes the row from the adapter at once, without waiting for the server.
		assertEquals(n - 1, rows(root).getCount());
		// The deleted message is saved in the database under the account, and the first saved row
		// is the one deleted first.
		List<MsgGamebar> kept = DbUtils.create(a).findAll(Selector.from(MsgGamebar.class).where("account", "=", "player01"));
		assertEquals(first.getMsg_id(), kept.get(0).getMsg_id());
		while (rows(root).getCount() > 0) {
			rows(root).getView(0, null, null).findViewById(R.id.delete_tv).performClick();
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_no_ll).getVisibility());
		// A new screen for the same account drops every message saved as deleted, so after its
		// load only the empty panel shows.
		server.waitVisibility(start(MsgGameBarActivity.class, new Intent()).findViewById(R.id.search_no_ll), View.VISIBLE);
	}

	@Test
	public void gameBarRefreshOfOnlyDeletedMessagesEmptiesTheList() throws Exception {
		server.login("player01");
		MsgGameBarActivity a = start(MsgGameBarActivity.class, new Intent());
		final View root = a.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root).getCount() > 0;
			}
		});
		for (int i = 0; i < rows(root).getCount(); i++) {
			MsgGamebar m = (MsgGamebar) rows(root).getItem(i);
			// Saving every loaded message under the account marks all of them deleted, so the
			// refresh below brings back only hidden messages.
			m.setAccount("player01");
			DbUtils.create(a).save(m);
		}
		pull(ptr(root), false);
		server.waitVisibility(a.findViewById(R.id.search_no_ll), View.VISIBLE);
		ListView list = ptr(root).getRefreshableView();
		// The two counts stay equal only once the emptied data has been published to the ListView.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void gameBarMessagesReloadAfterAFailedLoad() throws Exception {
		server.login("player01");
		String port = System.getProperty("http.proxyPort");
		// Port 1 has nothing listening, so the first load fails and the retry panel appears.
		System.setProperty("http.proxyPort", "1");
		MsgGameBarActivity a = start(MsgGameBarActivity.class, new Intent());
		server.waitVisibility(a.findViewById(R.id.refresh_data_ll), View.VISIBLE);
		System.setProperty("http.proxyPort", port);
		a.findViewById(R.id.click_loading_btn).performClick();
		final View root = a.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root).getCount() > 0;
			}
		});
	}

	@Test
	public void gameBarMessagesOfAnExpiredSessionOpenLogin() throws Exception {
		// The server knows no session "expired", so the load is rejected. The app then clears the
		// current user and opens LoginActivity.
		server.login("player01").setSid("expired");
		final MsgGameBarActivity a = start(MsgGameBarActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.getCurrentUser() == null;
			}
		});
		assertEquals("LoginActivity", next(a));
	}
}
