/*
 * Tests WelcomeActivity, the launcher. Built with a given start intent, it shows its splash, logs
 * in with the account saved in preferences if there is one, then starts one next screen and
 * finishes. forward runs that whole sequence and returns the intent that was started. save writes
 * the account and the MD5 digest of the password under the keys the activity's login uses.
 */
package com.brivafen.mobile.giftbag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.MainActivity;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.brivafen.mobile.giftbag.activity.WelcomeActivity;
import com.brivafen.mobile.libs.utils.MD5Util;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: splash, auto-login with the saved account, forwarding of notification extras. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Rule
	public StandInRule server = new StandInRule();

	Intent forward(Intent start) throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
		// Advancing the main looper 2 s runs out the splash delay. The login may still be under
		// way, so the test then waits for the activity to finish before reading the started
		// intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		return shadowOf(welcome).getNextStartedActivity();
	}

	void save(String account, String password) {
		PreferencesUtils.setPreferences(RuntimeEnvironment.getApplication(), "account", account);
		PreferencesUtils.setPreferences(RuntimeEnvironment.getApplication(), "password", MD5Util.MD5(password));
	}

	@Test
	public void splashThenMainWithoutASavedAccount() throws Exception {
		Intent next = forward(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(App.getCurrentUser());
	}

	@Test
	public void savedAccountLogsInBeforeMain() throws Exception {
		save("player01", "123456");
		Intent next = forward(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The server's sessions map a sid to an account, so this checks that the sid the app holds
		// belongs to player01.
		assertEquals("player01", server.state().sessions.get(App.getCurrentUser().getSid()));
	}

	@Test
	public void wrongSavedPasswordStillOpensMainLoggedOut() throws Exception {
		save("player01", "wrong1");
		Intent next = forward(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A failed login may leave no user, or a user whose sid is null or empty. Either one
		// counts as logged out.
		assertTrue(App.getCurrentUser() == null || App.getCurrentUser().getSid() == null || App.getCurrentUser().getSid().length() == 0);
	}

	@Test
	public void giftNotificationOpensTheDetailWithPush() throws Exception {
		// A flag of "game" with a gid forwards to the gift detail, passing the gid as a string and
		// a non-empty push extra.
		Intent next = forward(new Intent().putExtra("gid", "9").putExtra("flag", "game"));
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("gid"));
		assertTrue(next.getStringExtra("push").length() > 0);
	}

	@Test
	public void wishNotificationOpensTheVowDetail() throws Exception {
		Intent next = forward(new Intent().putExtra("gid", "2").putExtra("flag", "wishing"));
		assertEquals(VowDetailActivity.class.getName(), next.getComponent().getClassName());
		// A flag of "wishing" passes the same gid on as an int extra named vid.
		assertEquals(2, next.getIntExtra("vid", -1));
	}
}
