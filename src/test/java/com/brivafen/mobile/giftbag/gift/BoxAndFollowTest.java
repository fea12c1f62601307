/*
 * Drives the code-box and followed-games screens with the server rule from GiftBase, logging in as
 * player01, who has codes and follows, or as player02, whose screens show the not_tv empty view.
 * Each test waits for asynchronous loading through waitRows or waitShown. It then checks the rows
 * against server.state(), and checks the started intents, toasts, clipboard text and push tags
 * that taps produce. An expired session is made by clearing the server's sessions, which must send
 * the screen to LoginActivity.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.AttentionGiftActivity;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.SaveActivity;
import com.brivafen.mobile.giftbag.entity.Attention;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.fragment.SaveGiftFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BoxAndFollowTest extends GiftBase {

	/**
	 * Polls until exactly n rows of the given type are in the adapter, so a list that is still
	 * loading or shows only headers keeps waiting instead of failing early.
	 */
	void waitRows(final ListView list, final Class<?> type, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, type).size() == n;
			}
		});
	}

	@Test
	public void codeBoxListsCodesToCopyAndOpen() throws Exception {
		server.login("player01");
		SaveActivity a = start(SaveActivity.class);
		ListView list = list(a.getWindow().getDecorView());
		waitRows(list, Gift.class, 10);
		// Row 0 of the Gift rows is the newest code, and it must equal the code player01 took for
		// gift 20.
		Gift latest = rows(list, Gift.class).get(0);
		assertEquals(server.state().taken("player01", 20).code, latest.getCode());
		// Adapter position 1 is rows index 0, the newest code, because rows() skips whatever sits
		// at position 0; the tap on copy_iv must put that code on the clipboard.
		list.getAdapter().getView(1, null, list).findViewById(R.id.copy_iv).performClick();
		server.waitToast("已复制到剪切板");
		// Reads the clipboard through android.text.ClipboardManager, whose getText returns the
		// copied text directly.
		assertEquals(latest.getCode(), ((android.text.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20", detail.getStringExtra("gid"));
	}

	@Test
	public void codeBoxEmptyOrExpired() throws Exception {
		server.login("player02");
		SaveActivity a = start(SaveActivity.class);
		waitShown(a, R.id.not_tv);
		server.login("player01");
		// Clearing the server's sessions invalidates player01's login, so the restarted screen
		// must open LoginActivity and show the expired-login toast.
		server.state().sessions.clear();
		a = start(SaveActivity.class);
		waitStarted(a, LoginActivity.class);
		server.waitToast("==登陆失效，请重新登录==");
	}

	@Test
	public void codeBoxFragmentListsCodes() throws Exception {
		server.login("player01");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SaveGiftFragment f = new SaveGiftFragment();
		// executePendingTransactions runs the commit at once, so f.getView() is non-null when the
		// next line reads it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitRows(list(f.getView()), Gift.class, 10);
	}

	@Test
	public void followListUnfollowsGame() throws Exception {
		server.login("player01");
		AttentionGiftActivity a = start(AttentionGiftActivity.class);
		ListView list = list(a.getWindow().getDecorView());
		waitRows(list, Attention.class, 3);
		assertEquals("龙域战歌", rows(list, Attention.class).get(1).getGame_name());
		// Taps gift_right_ll in adapter position 2, the second followed row; after confirming,
		// game 2 must leave player01's follows and the list must shrink to 2.
		list.getAdapter().getView(2, null, list).findViewById(R.id.gift_right_ll).performClick();
		ok(waitDialog("取消关注后，该游戏发号信息将无法第一时间获得"));
		waitRows(list, Attention.class, 2);
		assertFalse(server.state().follows("player01").contains(2));
		// The push tags preference must end up exactly equal to this string, tags for games 1 and
		// 3 and then a wishing tag for 2, so both content and order matter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("tags", "")
						.equals("push_brivafen_a_1,push_brivafen_a_3,push_brivafen_wishing_a_2");
			}
		});
	}

	@Test
	public void followListEmpty() throws Exception {
		server.login("player02");
		Activity a = start(AttentionGiftActivity.class);
		waitShown(a, R.id.not_tv);
	}
}
