/*
 * Tests the scratch card of gift 6. open trims the lottery's prize list to one entry so every
 * scratch draws a known result, sets the free chances and logs in player01. scratch starts a card
 * and drags across its whole face until the result dialog appears. Assertions check the dialog
 * text, the points, wins and taken codes in server.state(), and the chance and score labels.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GetScoreActivity;
import com.brivafen.mobile.giftbag.activity.LotteryActivity;

import java.util.Collections;

import org.junit.Test;

import standin.State;

public class LotteryTest extends GiftBase {
	LotteryActivity a;

	TextView text(int id) {
		return (TextView) a.findViewById(id);
	}

	/** Gift 6's card, with every scratch drawing the given prize type. */
	void open(int prize, int free) throws Exception {
		State.Lottery l = server.state().gift(6).lottery;
		// prize 1 keeps entry 0, prize 2 keeps entry 1, and any other value keeps entry 2; the
		// dialogs the tests expect show these as points, a code and a blank.
		l.prizes = Collections.singletonList(l.prizes.get(prize == 1 ? 0 : prize == 2 ? 1 : 2));
		l.free = free;
		server.login("player01");
		a = start(LotteryActivity.class, "gid", "6");
		server.waitText(a, R.id.card_name, "疾速飞车刮刮乐礼包");
	}

	/** Starts a card and rubs the whole scratch layer, row by row. */
	void scratch() throws Exception {
		a.findViewById(R.id.click_to_start).performClick();
		waitShown(a, R.id.lottery_myview);
		View card = a.findViewById(R.id.lottery_myview);
		for (int i = 0; i < 5; i++) {
			// Five strokes through the middle of each fifth of the height; for example, a 500 px
			// card gets y = 50, 150, 250, 350 and 450.
			float y = card.getHeight() * (i + 0.5f) / 5;
			touch(card, MotionEvent.ACTION_DOWN, 0, y);
			touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y);
			touch(card, MotionEvent.ACTION_UP, card.getWidth(), y);
		}
	}

	static void touch(View v, int action, float x, float y) {
		// Uses the current uptime for both down time and event time, and dispatches straight to
		// the card.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void scratchesPointsPrizeAndClaimsIt() throws Exception {
		open(1, 2);
		// Two free chances and 300 points; a 50-point win must leave 350 points and one chance,
		// and the card must hide again.
		assertEquals("(2次机会)", text(R.id.chance).getText().toString());
		assertEquals("您还有300凡豆", text(R.id.score).getText().toString());
		scratch();
		ok(waitDialog("刮中50凡豆，已存入您的账户"));
		assertEquals(350, server.state().users.get("player01").points);
		server.waitText(a, R.id.chance, "(1次机会)");
		assertEquals(View.VISIBLE, a.findViewById(R.id.click_to_start).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lottery_myview).getVisibility());
	}

	@Test
	public void scratchedCodeGoesToCodeBox() throws Exception {
		open(2, 2);
		scratch();
		String code = server.state().gift(6).codes.get(0);
		waitDialog("刮中疾速飞车刮刮乐礼包\n礼包号：" + code + "\n可在存号箱中查看");
		assertEquals(code, server.state().taken("player01", 6).code);
	}

	@Test
	public void blankCardSaysThanks() throws Exception {
		open(0, 2);
		scratch();
		ok(waitDialog("很遗憾，这次没有刮中，再试一次吧"));
		assertTrue(server.state().wins.isEmpty());
		server.waitText(a, R.id.chance, "(1次机会)");
	}

	@Test
	public void paysWithPointsWhenNoFreeChanceLeft() throws Exception {
		// With no free chance, a card costs 20 points, so player01 goes from 300 to 280.
		open(0, 0);
		assertEquals("(需要20凡豆)", text(R.id.chance).getText().toString());
		scratch();
		waitDialog("很遗憾，这次没有刮中，再试一次吧");
		assertEquals(280, server.state().users.get("player01").points);
	}

	@Test
	public void startBeforeTheDetailLoadsAsksForItAgain() throws Exception {
		State.Lottery l = server.state().gift(6).lottery;
		// With the lottery removed, the first load comes back without it; restoring it before the
		// start tap checks that the tap loads the detail again.
		server.state().gift(6).lottery = null;
		server.login("player01");
		a = start(LotteryActivity.class, "gid", "6");
		waitShown(a, R.id.main_container);
		server.state().gift(6).lottery = l;
		a.findViewById(R.id.click_to_start).performClick();
		server.waitText(a, R.id.card_name, "疾速飞车刮刮乐礼包");
	}

	@Test
	public void noChanceOffersEarningPoints() throws Exception {
		// 10 points is below the 20-point price and there are no free chances, so start must offer
		// to earn points.
		server.state().users.get("player01").points = 10;
		open(0, 0);
		a.findViewById(R.id.click_to_start).performClick();
		ok(waitDialog("您的免费机会已用完，凡豆也不够刮一张了，快去赚凡豆吧"));
		waitStarted(a, GetScoreActivity.class);
	}
}
