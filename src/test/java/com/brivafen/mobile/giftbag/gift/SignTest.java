/*
 * Drives SignActivity through the daily sign-in and tree-growth flows against the StandInRule
 * server held by GiftBase, and checks both the screen and the server's State after each tap. Each
 * test first adjusts one user's State, then calls open, which logs that user in and waits for the
 * tree view, so no assertion runs on a screen that hasn't loaded. The last test drives
 * GetScoreActivity instead, checking which screen each row starts before and after a login.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.BoundMobileActivity;
import com.brivafen.mobile.giftbag.activity.GetScoreActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.SignActivity;
import com.brivafen.mobile.giftbag.activity.UserActivity;

import org.junit.Test;

import standin.State;

public class SignTest extends GiftBase {
	/**
	 * Set only by open, so text must not be called before open has run.
	 */
	SignActivity a;

	TextView text(int id) {
		return (TextView) a.findViewById(id);
	}

	/**
	 * The login comes before start so the activity's first request already carries the user's
	 * session, and waiting for R.id.tree means that first answer has been applied to the screen.
	 */
	void open(String user) throws Exception {
		server.login(user);
		a = start(SignActivity.class);
		waitShown(a, R.id.tree);
	}

	@Test
	public void signsInOnceAndWatersTree() throws Exception {
		open("player01");
		assertEquals("连续签到3天", text(R.id.last_day).getText().toString());
		assertEquals("今日签到20积分，明日签到25积分", text(R.id.gold_tips).getText().toString());
		a.findViewById(R.id.sign_water).performClick();
		// The sign-in answer arrives asynchronously, so the test waits for the streak text to
		// change instead of asserting right after the click.
		server.waitText(a, R.id.last_day, "连续签到4天");
		assertEquals(View.VISIBLE, a.findViewById(R.id.kettle).getVisibility());
		assertFalse(a.findViewById(R.id.sign_water).isEnabled());
		State.User u = server.state().users.get("player01");
		assertEquals(State.today(), u.lastSign);
		// The tips promised 20 points for today, so 320 holds only if the seeded user starts at
		// 300, the same start the reward test relies on.
		assertEquals(320, u.points);
		assertEquals("10", text(R.id.process_txt).getText().toString());
	}

	@Test
	public void secondSignInTheSameDayIsRefused() throws Exception {
		// Marking today as signed makes the screen open with the button disabled. performClick
		// still runs the listener on a disabled view, so the click reaches the refusal path and
		// its toast.
		server.state().users.get("player01").lastSign = State.today();
		open("player01");
		assertFalse(a.findViewById(R.id.sign_water).isEnabled());
		assertEquals("明日签到可得20积分", text(R.id.gold_tips).getText().toString());
		a.findViewById(R.id.sign_water).performClick();
		server.waitToast("已签到");
	}

	@Test
	public void signInWithoutPhoneOpensBinding() throws Exception {
		// The test relies on the seeded player02 having no bound phone, which sends the sign tap
		// to BoundMobileActivity instead of the server.
		open("player02");
		a.findViewById(R.id.sign_water).performClick();
		waitStarted(a, BoundMobileActivity.class);
	}

	@Test
	public void grownTreeGivesReward() throws Exception {
		// A growth of 30 makes the tree ready, which shows the hand tip and lets a tap claim the
		// reward. 300 seeded plus 500 gives the 800 checked below, after which growth restarts at
		// 0.
		server.state().users.get("player01").growth = 30;
		open("player01");
		assertEquals(View.VISIBLE, a.findViewById(R.id.hand_tip).getVisibility());
		a.findViewById(R.id.tree).performClick();
		waitDialog("恭喜你，获得奖励500积分，新的希望之树又诞生了");
		assertEquals(800, server.state().users.get("player01").points);
		server.waitText(a, R.id.process_txt, "0");
		assertEquals(View.VISIBLE, a.findViewById(R.id.grow_tree).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.hand_tip).getVisibility());
	}

	@Test
	public void failedSignInCanBeTappedAgain() throws Exception {
		open("player01");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails without a server answer. Idling the main looper
		// runs the failure handler, after which the button must be enabled again for a retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.sign_water).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.sign_water).isEnabled());
	}

	@Test
	public void pointsMenuOpensItsTasks() throws Exception {
		// Before any login, both rows open LoginActivity. After server.login, the same
		// GetScoreActivity instance routes them to SignActivity and UserActivity, so the login
		// state is read at click time and not when the activity starts.
		GetScoreActivity g = start(GetScoreActivity.class);
		g.findViewById(R.id.sign_in_rl).performClick();
		waitStarted(g, LoginActivity.class);
		g.findViewById(R.id.photo_rl).performClick();
		waitStarted(g, LoginActivity.class);
		server.login("player01");
		g.findViewById(R.id.go_sign).performClick();
		waitStarted(g, SignActivity.class);
		g.findViewById(R.id.photo_rl).performClick();
		waitStarted(g, UserActivity.class);
	}
}
