/*
 * Drives SetActivity under Robolectric and checks what each settings row leaves behind: database
 * rows, alarms and files after clearing the cache, preference flags after toggling push, the
 * update dialog and download service, the feedback and about screens, and logout. Each test first
 * seeds the inherited server state or local storage, then starts the activity, clicks views by id
 * and polls with waitFor until the screen's background work shows up. updateDialog is the shared
 * path for the download tests: it opens the update dialog and starts the download before handing
 * the dialog back.
 */
package com.brivafen.mobile.giftbag.account;

import static com.brivafen.mobile.giftbag.StandInRule.text;
import static com.brivafen.mobile.giftbag.StandInRule.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.AboutActivity;
import com.brivafen.mobile.giftbag.activity.FeedBackActivity;
import com.brivafen.mobile.giftbag.activity.SetActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.Memory;
import com.brivafen.mobile.giftbag.entity.XDownloadInfo;
import com.brivafen.mobile.giftbag.receiver.AlarmReceiver;
import com.brivafen.mobile.libs.net.xdownload.XDownloadManager;
import com.brivafen.mobile.libs.net.xdownload.XDownloadService;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SetActivity and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountBase {
	/**
	 * Used as the Context for the database, the alarm service and the preferences, so the test
	 * reads the same stores the activity writes.
	 */
	final android.app.Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the preferences file named jpush, where the assertions look for the stopped flag and
	 * the tags string; a key that was never written yields the default passed to getBoolean or
	 * getString.
	 */
	SharedPreferences jpush() {
		return app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	/**
	 * Polls for the dialog because it only appears once the server's answer to the update check
	 * arrives. It then taps update_btn, and loding_rl turning VISIBLE shows the download has
	 * begun, so callers always get a dialog already in its progress state.
	 */
	Dialog updateDialog(SetActivity set) throws Exception {
		click(set, R.id.update_rl);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.update_btn).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.loding_rl).getVisibility());
		return dialog;
	}

	/**
	 * Seeds one Gift, one Memory, a pending alarm and an apk file, then checks that the clean row
	 * removes all four.
	 */
	@Test
	public void clearCacheDeletesTheRowsAndTheirReminderAlarms() throws Exception {
		final DbUtils db = DbUtils.create(app);
		Gift gift = new Gift();
		gift.setGid(7);
		db.saveOrUpdate(gift);
		Memory memory = new Memory();
		memory.setMem("礼包");
		db.save(memory);
		// Scheduled 600000 ms (ten minutes) ahead with request code 7, the same number as the
		// gift's gid, so it is still pending when the clean row runs and only the activity's
		// cleanup can empty the scheduled list.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000,
				PendingIntent.getBroadcast(app, 7, new Intent(app, AlarmReceiver.class), 0));
		// Parent folders are created first because createNewFile throws when the directory does
		// not exist.
		File old = new File(XDownloadManager.TARGET, "old.apk");
		old.getParentFile().mkdirs();
		old.createNewFile();
		SetActivity set = start(SetActivity.class);
		click(set, R.id.clean_rl);
		// The toast is checked at once, but the tables are polled, because the rows may still be
		// present when the toast shows.
		assertEquals("清理成功", toast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return db.findAll(Gift.class).isEmpty() && db.findAll(Memory.class).isEmpty();
			}
		});
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertFalse(old.exists());
	}

	/**
	 * The switch preference starts at "1", and each tap flips it, writes the jpush stopped flag
	 * and swaps the drawable resource that the shadow reports.
	 */
	@Test
	public void pushSwitchStopsAndResumesPush() throws Exception {
		SetActivity set = start(SetActivity.class);
		ImageView slip = (ImageView) set.findViewById(R.id.my_slipswitch);
		assertEquals("1", PreferencesUtils.getPreferences(set, "SlipSwitch"));
		click(set, R.id.my_slipswitch);
		assertEquals("0", PreferencesUtils.getPreferences(set, "SlipSwitch"));
		assertTrue(jpush().getBoolean("stopped", false));
		assertEquals(R.drawable.switch_off, shadowOf(slip.getDrawable()).getCreatedFromResId());
		Thread.sleep(500);
		click(set, R.id.my_slipswitch);
		assertEquals("1", PreferencesUtils.getPreferences(set, "SlipSwitch"));
		// The defaults are false above and true here, so each assertion fails when the key is
		// missing instead of passing on the default.
		assertFalse(jpush().getBoolean("stopped", true));
		assertEquals(R.drawable.switch_on, shadowOf(slip.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void updateCheckWhenUpToDate() throws Exception {
		// With the server's version iv at 1, the check finds nothing newer, and v1.0 is the label
		// shown before any tap.
		server.state().version.iv = 1;
		SetActivity set = start(SetActivity.class);
		assertEquals("v1.0", text(set, R.id.update_tv));
		click(set, R.id.update_rl);
		// The first tap answers with the up-to-date toast and the second tap, after a pause, with
		// a different one, and no dialog is ever created.
		server.waitToast("已是最新版本！");
		Thread.sleep(500);
		click(set, R.id.update_rl);
		server.waitToast("有新版本会告诉你的！！");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateDownloadsTheApkWithProgress() throws Exception {
		SetActivity set = start(SetActivity.class);
		final Dialog dialog = updateDialog(set);
		// updateDialog has already tapped download, so the next service started by the application
		// must be XDownloadService.
		assertEquals(XDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		// The downloaded file must hold exactly 64 * 1024 = 65536 bytes under the name
		// giftbag_1.2.apk in TARGET.
		assertEquals(64 * 1024, new File(XDownloadManager.TARGET, "giftbag_1.2.apk").length());
		String shown = ((TextView) dialog.findViewById(R.id.progress_tv)).getText().toString();
		// The pattern accepts a positive whole number followed by the full-width percent sign:
		// 100％ passes, while 0％ or 05％ fail, so at least one nonzero progress value reached the
		// dialog.
		assertTrue(shown, shown.matches("[1-9]\\d*％"));
	}

	@Test
	public void updateFoundAfterLeavingShowsNoDialog() throws Exception {
		// Finishes the activity right after tapping update. Once set_pb goes GONE the answer has
		// been handled, and no dialog may have been created for the finished screen.
		SetActivity set = start(SetActivity.class);
		click(set, R.id.update_rl);
		set.finish();
		server.waitVisibility(set.findViewById(R.id.set_pb), View.GONE);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void progressOfAnEarlierDownloadIsIgnoredWithoutItsDialog() {
		// Broadcasts progress 50 while no update dialog exists, and idling the main looper runs
		// the receiver; the activity must still not be finishing afterwards.
		SetActivity set = start(SetActivity.class);
		XDownloadInfo info = new XDownloadInfo();
		info.setProgress(50);
		app.sendBroadcast(new Intent(XDownloadManager.DOWNLIADINTENT).putExtra("downloadInfo", info));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(set.isFinishing());
	}

	@Test
	public void failedDownloadShowsItsMessage() throws Exception {
		// Points the version url at a path the server does not serve, so the download fails, the
		// failure toast appears and the dialog closes.
		server.state().version.url = "http://gifts.example/download/missing.bin";
		final Dialog dialog = updateDialog(start(SetActivity.class));
		server.waitToast("下载失败，请稍后重试");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		// An empty send only shows the hint toast. The text typed with spaces around it must reach
		// the server trimmed, with pid 77 beside it, as the final toString shows.
		SetActivity set = start(SetActivity.class);
		click(set, R.id.feedback_rl);
		FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(set).getNextStartedActivity());
		click(feedback, R.id.feedback_iv);
		assertEquals("说点什么吧", toast());
		type(feedback, R.id.feel_et, " 希望多一些独家礼包 ");
		type(feedback, R.id.contact_et, "10001");
		click(feedback, R.id.feedback_iv);
		server.waitToast("发送成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.state().feedback.size() == 1;
			}
		});
		assertEquals("{pid=77, content=希望多一些独家礼包, qqcode=10001}", server.state().feedback.get(0).toString());
	}

	@Test
	public void aboutShowsTheAppAndVersion() {
		SetActivity set = start(SetActivity.class);
		click(set, R.id.about_rl);
		AboutActivity about = start(AboutActivity.class, shadowOf(set).getNextStartedActivity());
		assertEquals("关于我们", text(about, R.id.top_center_tv));
		assertEquals("礼包助手 v1.0", text(about, R.id.about_version_tv));
	}

	@Test
	public void logoutClearsTheUserAndTags() throws Exception {
		// Logs in on the server and stores the account name and push tags, then taps logout and
		// confirms with ok_btn through choose.
		server.login("player01");
		PreferencesUtils.setPreferences(app, "account", "player01");
		jpush().edit().putString("tags", "push_brivafen_a_1").commit();
		SetActivity set = start(SetActivity.class);
		click(set, R.id.out_login);
		choose(R.id.ok_btn);
		assertNull(App.getCurrentUser());
		assertTrue(App.userFlag);
		assertEquals("", PreferencesUtils.getPreferences(set, "account"));
		assertEquals(View.GONE, set.findViewById(R.id.out_login).getVisibility());
		// The tags are polled because they are cleared after the confirmation returns; with null
		// as the default, a missing key keeps the loop waiting rather than passing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(jpush().getString("tags", null));
			}
		});
	}
}
