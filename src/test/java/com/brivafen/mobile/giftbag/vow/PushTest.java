/*
 * Drives MyReceiver directly with JPush broadcast intents and checks what it stores or starts.
 * receive builds the broadcast, calls onReceive synchronously on the Robolectric application and
 * pops the next activity that application started, so a null result means that broadcast started
 * nothing. running plants a task whose base activity is MainActivity in the shadow
 * ActivityManager, which is what separates the app-running case from the not-running case; tests
 * that skip it see no tasks at all. target reduces a started intent to a bare class name for the
 * assertions.
 */
package com.brivafen.mobile.giftbag.vow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brivafen.mobile.giftbag.activity.MainActivity;
import com.brivafen.mobile.giftbag.receiver.MyReceiver;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyReceiver with the intents JPush broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app = RuntimeEnvironment.getApplication();

	Intent receive(String action, String extra) {
		// Every broadcast carries notification id 7; only the action and the optional JSON extra
		// vary between tests.
		Intent push = new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		if (extra != null) {
			push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		new MyReceiver().onReceive(app, push);
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// not yet read by an earlier call.
		return shadowOf(app).getNextStartedActivity();
	}

	void running() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static String target(Intent i) {
		// A component in the app's package has a short name such as
		// ".activity.GiftDetailActivity", which becomes "GiftDetailActivity".
		return i.getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void receivedNotificationMarksNewInfo() {
		// A received (not opened) notification starts no activity and only sets the "newinfo"
		// preference to "1".
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null));
		assertEquals("1", PreferencesUtils.getPreferences(app, "newinfo"));
	}

	@Test
	public void openedNotificationGoesToThePoolOrTheGiftWhileTheAppRuns() {
		running();
		Intent pool = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"gid\":\"5\",\"flag\":\"wishing\"}");
		assertEquals("VowDetailActivity", target(pool));
		// The receiver turns the string gid "5" into the int extra vid 5 for the pool screen,
		// while the gift screen below keeps gid as a string.
		assertEquals(5, pool.getIntExtra("vid", -1));
		// The flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no other flag added.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, pool.getFlags());
		Intent gift = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"gid\":\"8\"}");
		assertEquals("GiftDetailActivity", target(gift));
		assertEquals("8", gift.getStringExtra("gid"));
	}

	@Test
	public void openedNotificationStartsWelcomeWhenTheAppIsNotRunning() {
		// No running() call, so no task is running and the welcome screen gets flag and gid
		// unchanged as string extras.
		Intent welcome = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"gid\":\"5\",\"flag\":\"wishing\"}");
		assertEquals("WelcomeActivity", target(welcome));
		assertEquals("wishing", welcome.getStringExtra("flag"));
		assertEquals("5", welcome.getStringExtra("gid"));
	}

	@Test
	public void openedNotificationWithoutGiftOpensNothing() {
		running();
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
		// A missing extra and an extra without gid both start nothing, even while the app runs.
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"flag\":\"game\"}"));
	}
}
