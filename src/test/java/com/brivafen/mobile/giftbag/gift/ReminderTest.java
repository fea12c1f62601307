/*
 * Tests start reminders: the detail's clock button saves the gift as a row in the xUtils database
 * and schedules an alarm five minutes before begin, seen through ShadowAlarmManager. Tests cover
 * setting and cancelling, the limit of five saved reminders, refusal when the start is near, and
 * the alarm posting a notification that opens the gift. ClockActivity must list only reminders
 * whose start is still ahead and keep their countdown ticking.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.ClockActivity;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.entity.Gift;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends GiftBase {
	/**
	 * Confirmation text shown when setting a reminder; setReminder accepts it.
	 */
	static final String SET = "点击确定，则开始五分钟前会自动提醒你，请保持不凡礼包后台运行";

	static List<Gift> rows() throws Exception {
		// Saved reminders are the Gift rows in the app database.
		return db().findAll(Gift.class);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Gift 2 starts in an hour; its detail sets the reminder. */
	GiftDetailActivity setReminder() throws Exception {
		// Begin is moved an hour ahead so the reminder, five minutes before it, is still in the
		// future.
		server.state().gift(2).begin = now() + 3600;
		GiftDetailActivity a = detail("2");
		click(a, R.id.clock_iv);
		ok(waitDialog(SET));
		return a;
	}

	@Test
	public void setsAndCancelsReminder() throws Exception {
		GiftDetailActivity a = setReminder();
		assertEquals(2, rows().get(0).getGid());
		// The trigger time is in milliseconds, five minutes before begin; for example, begin 10000
		// s gives (10000 - 300) * 1000 = 9,700,000 ms.
		assertEquals((server.state().gift(2).begin - 300) * 1000, alarms().getNextScheduledAlarm().triggerAtTime);
		click(a, R.id.clock_iv);
		ok(waitDialog("您已设定自动提醒，是否要取消？"));
		assertTrue(rows().isEmpty());
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void keepsAtMostFiveReminders() throws Exception {
		// Five saved rows fill the limit, so gift 2's reminder is refused and the count stays at
		// 5.
		for (int i = 0; i < 5; i++) {
			Gift g = new Gift();
			g.setGid(30 + i);
			db().saveOrUpdate(g);
		}
		server.state().gift(2).begin = now() + 3600;
		click(detail("2"), R.id.clock_iv);
		server.waitToast("最多能同时设定5个闹钟！");
		assertEquals(5, rows().size());
	}

	@Test
	public void refusesReminderInLastFiveMinutes() throws Exception {
		// Gift 2's begin is left as the server has it, which this test expects to fall inside the
		// last five minutes, so no alarm may be set.
		click(detail("2"), R.id.clock_iv);
		server.waitToast("别走开，马上就开始");
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void alarmNotifiesAndOpensGift() throws Exception {
		setReminder();
		// Fires the alarm's PendingIntent directly; the notification is posted under id 2, the
		// same as the gid it opens, and the saved row must be removed.
		alarms().getNextScheduledAlarm().operation.send();
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(2) != null;
			}
		});
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("龙域战歌预约礼包马上开始抢号了，快去抢吧！", n.tickerText.toString());
		assertEquals("2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("gid"));
		assertTrue(rows().isEmpty());
	}

	/** The reminder list with gift 2's reminder and one whose start has passed. */
	ClockActivity clock() throws Exception {
		setReminder();
		Gift past = new Gift();
		past.setGid(40);
		// Begin is a minute ago, stored as a String of seconds, so ClockActivity must leave this
		// row out.
		past.setBegin_date(now() - 60 + "");
		db().saveOrUpdate(past);
		server.login("player01");
		return Robolectric.buildActivity(ClockActivity.class).setup().get();
	}

	@Test
	public void clockListsRemindersWithLiveCountdown() throws Exception {
		final ClockActivity c = clock();
		ListView list = list(c.getWindow().getDecorView());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.findViewById(R.id.yuding_tv) != null;
			}
		});
		assertEquals("龙域战歌预约礼包", ((TextView) c.findViewById(R.id.name_tv)).getText().toString());
		final String first = ((TextView) c.findViewById(R.id.yuding_tv)).getText().toString();
		assertTrue(first.startsWith("距开始发号："));
		// Waits for the countdown text to change, which shows it is ticking.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !((TextView) c.findViewById(R.id.yuding_tv)).getText().toString().equals(first);
			}
		});
		assertEquals(1, rows(list, Gift.class).size());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(c).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("gid"));
	}

	@Test
	public void clockBackFromTheDetailStillListsOnlyUpcomingReminders() throws Exception {
		ClockActivity c = clock();
		ListView list = list(c.getWindow().getDecorView());
		list.performItemClick(null, 1, 0);
		// Returns from the detail with RESULT_CANCELED; the list must still hold only gift 2's
		// row.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(1, rows(list, Gift.class).size());
	}
}
