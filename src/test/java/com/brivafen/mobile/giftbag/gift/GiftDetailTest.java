/*
 * Exercises the gift detail screen through GiftBase: each test opens a gift id, taps with the
 * gated click, and checks labels, dialogs, toasts, started intents and server.state(). Field a
 * holds the current activity, and open or start replace it, so later helpers act on the newest
 * screen. Grabbing covers free codes, buying with points, login, phone binding and refusals.
 * Further tests cover leftover codes, follow toggling with its push tags, the forum page,
 * countdowns, back navigation and closing on a bad session or id.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.BoundMobileActivity;
import com.brivafen.mobile.giftbag.activity.GetScoreActivity;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.MainActivity;
import com.brivafen.mobile.giftbag.activity.WebActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.State;

public class GiftDetailTest extends GiftBase {
	GiftDetailActivity a;

	void open(String gid) throws Exception {
		a = detail(gid);
	}

	/**
	 * Routes through GiftBase.click so every tap waits out the 500 ms gate.
	 */
	void click(int id) throws Exception {
		click(a, id);
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps center_qianghao_ll, the button every grab test presses.
	 */
	void grab() throws Exception {
		click(R.id.center_qianghao_ll);
	}

	@Test
	public void showsGiftGrabsAndCopiesCode() throws Exception {
		server.login("player01");
		open("1");
		assertEquals("星辰物语新手礼包", text(R.id.name_tv));
		// Gift 1 starts with 15 of 20 left; one grab drops it to 14 and records player01's code,
		// which the screen must then show.
		assertEquals("剩余：15/20", text(R.id.count_tv));
		grab();
		server.waitText(a, R.id.count_tv, "剩余：14/20");
		String code = server.state().taken("player01", 1).code;
		assertEquals(code, text(R.id.code_tv));
		click(R.id.copy_detail_iv);
		server.waitToast("已复制到粘贴板");
		assertEquals(code, ((android.text.ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void buysCodeWithPoints() throws Exception {
		server.login("player01");
		open("4");
		// Gift 4 costs 100 points, so a purchase takes player01 from 300 to 200 points.
		assertEquals("100积分购买", text(R.id.qianghao_tv));
		grab();
		server.waitText(a, R.id.count_tv, "剩余：7/10");
		assertEquals(200, server.state().users.get("player01").points);
	}

	@Test
	public void grabLoggedOutOpensLogin() throws Exception {
		// No login here, so the grab must open LoginActivity.
		open("1");
		grab();
		waitStarted(a, LoginActivity.class);
	}

	@Test
	public void grabWithoutPhoneOpensBinding() throws Exception {
		// player02 has no bound phone, so the grab must open BoundMobileActivity.
		server.login("player02");
		open("1");
		grab();
		waitStarted(a, BoundMobileActivity.class);
	}

	@Test
	public void grabWithoutEnoughPointsOffersEarning() throws Exception {
		server.login("player01");
		// Set before open so the screen sees 50 points, below gift 4's price of 100.
		server.state().users.get("player01").points = 50;
		open("4");
		grab();
		Dialog d = waitDialog("积分不足，无法购买");
		assertEquals("去赚积分", ((Button) d.findViewById(R.id.ok_btn)).getText().toString());
		ok(d);
		waitStarted(a, GetScoreActivity.class);
		// Going to earn points must also finish the detail.
		assertTrue(a.isFinishing());
	}

	@Test
	public void grabRefusalsShowTheirMessage() throws Exception {
		server.login("player01");
		// Gift 53 refuses with its own message; then gift 1 gets given set to its total of 20 so
		// the next grab gets the empty-codes toast.
		open("53");
		grab();
		waitDialog("对不起，只有许过愿望的玩家才能领取该礼包。");
		open("1");
		server.state().gift(1).given = 20;
		grab();
		server.waitToast("码已空");
	}

	@Test
	public void takesAndCopiesLeftoverCode() throws Exception {
		// Runs logged out, and taking a leftover code still succeeds.
		open("1");
		click(R.id.center_taohao_ll);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.code_taohao_tv) != null;
			}
		});
		State.Gift g = server.state().gift(1);
		String taken = text(R.id.code_taohao_tv);
		// A leftover code must be one already handed out, that is, among the first given entries
		// of codes.
		assertTrue(g.codes.subList(0, g.given).contains(taken));
		click(R.id.copy_taohao_iv);
		server.waitToast("已复制到粘贴板");
	}

	@Test
	public void unfollowsAndFollowsGame() throws Exception {
		server.login("player01");
		open("1");
		// top_right_iv toggles following; player01 starts out following game 1, so the first tap
		// asks to unfollow.
		click(R.id.top_right_iv);
		ok(waitDialog("取消关注后，你将无法收到该游戏礼包发放的信息。"));
		waitTags(false);
		assertFalse(server.state().follows("player01").contains(1));
		click(R.id.top_right_iv);
		ok(waitDialog("关注成功后，如果发放该礼包则会第一时间以消息形式通知你"));
		waitTags(true);
		assertTrue(server.state().follows("player01").contains(1));
		// The third tap must ask to unfollow again, showing that the second tap restored the
		// follow.
		click(R.id.top_right_iv);
		waitDialog("取消关注后，你将无法收到该游戏礼包发放的信息。");
	}

	void waitTags(final boolean followed) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String tags = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("tags", "");
				// Equality binds tighter than &&, so this needs a_2 present and a_1 present
				// exactly when followed; for example, followed false needs a_2 present and a_1
				// gone.
				return tags.contains("push_brivafen_a_2") && tags.contains("push_brivafen_a_1") == followed;
			}
		});
	}

	@Test
	public void gameBarOpensForumPage() throws Exception {
		server.login("player01");
		open("1");
		click(R.id.gamebar);
		Intent web = waitStarted(a, WebActivity.class);
		assertEquals(1, web.getIntExtra("gameid", 0));
		// Builds WebActivity from the captured intent to check its title and that its WebView
		// loaded exactly the url extra.
		WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("游戏吧", ((TextView) w.findViewById(R.id.top_center_tv)).getText().toString());
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.web_wv)).getLastLoadedUrl());
		assertTrue(web.getStringExtra("url").startsWith("http://bbs.forum.example/forum/1?sid="));
	}

	@Test
	public void countsDownToTaoAfterGrabCountdown() throws Exception {
		State.Gift g = server.state().gift(2);
		// The grab opens in one hour and taohao in two, with one code given; the grab label must
		// show a countdown and the button must not be clickable, while taohao_tv must start its
		// own countdown.
		g.begin = now() + 3600;
		g.tao = now() + 7200;
		g.given = 1;
		open("2");
		assertTrue(text(R.id.qianghao_tv).startsWith("将于"));
		assertFalse(a.findViewById(R.id.center_qianghao_ll).isClickable());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.taohao_tv).matches("将于 \\d.*后 开始淘号");
			}
		});
	}

	@Test
	public void backReturnsCountOrOpensMain() throws Exception {
		open("1");
		click(R.id.top_left_iv);
		// Back from a plain open must return result 111112 with the remaining count 15 in num;
		// opened with push=1, back must start MainActivity instead.
		assertEquals(111112, shadowOf(a).getResultCode());
		assertEquals(15, shadowOf(a).getResultIntent().getIntExtra("num", 0));
		a = start(GiftDetailActivity.class, "gid", "1", "push", "1");
		waitShown(a, R.id.ed_sv);
		click(R.id.top_left_iv);
		waitStarted(a, MainActivity.class);
	}

	@Test
	public void expiredSessionOrMissingGiftCloses() throws Exception {
		server.login("player01");
		server.state().sessions.clear();
		a = start(GiftDetailActivity.class, "gid", "1");
		waitStarted(a, LoginActivity.class);
		assertTrue(a.isFinishing());
		// Gift 999 does not exist, so the screen must show its toast and finish.
		a = start(GiftDetailActivity.class, "gid", "999");
		server.waitToast("礼包过期或不存在");
		assertTrue(a.isFinishing());
	}
}
