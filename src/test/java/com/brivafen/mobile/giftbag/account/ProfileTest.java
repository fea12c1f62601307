/*
 * Tests the profile screen and the screens it opens. Each test logs a seeded user in, starts
 * UserActivity and drives its rows and dialogs. Activities the screen starts are taken from
 * Robolectric's queue with next and are then either started by hand or answered with receiveResult
 * as the system would return them. Server-side effects are read back from State's users, uploads
 * and smsCodes.
 */
package com.brivafen.mobile.giftbag.account;

import static com.brivafen.mobile.giftbag.StandInRule.text;
import static com.brivafen.mobile.giftbag.StandInRule.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.BoundMobileActivity;
import com.brivafen.mobile.giftbag.activity.NameActivity;
import com.brivafen.mobile.giftbag.activity.PersonalityActivity;
import com.brivafen.mobile.giftbag.activity.UserActivity;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.State;

/** UserActivity and the profile screens it opens (nickname, signature), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountBase {

	/**
	 * Waiting for the server's nickname to appear shows that the profile request finished before
	 * the test acts on the screen.
	 */
	UserActivity profile(String name) throws Exception {
		server.login(name);
		UserActivity user = start(UserActivity.class);
		server.waitText(user, R.id.name_tv, user(name).nick);
		return user;
	}

	/**
	 * Writes a real 120 by 90 PNG, so the camera, gallery and crop steps have an image to read.
	 */
	static void picture(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The media scanner that turns the camera's file:// output into a media uri for a targetSdk 19 app: it keeps the file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as loaded; the other operations answer null or 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void profileShowsTheMemberAndLocksABoundPhone() throws Exception {
		UserActivity user = profile("player01");
		// player01 is seeded with sex, birthday, a bound phone and a signature.
		assertEquals("男", text(user, R.id.sex_tv));
		assertEquals("1990-05-20", text(user, R.id.birthday_tv));
		assertEquals("13800000001", text(user, R.id.phone_tv));
		assertEquals("每天都来领礼包", text(user, R.id.personality_tv));
		// jf5_iv is the marker that goes GONE once an avatar is uploaded in the next test.
		assertEquals(View.VISIBLE, user.findViewById(R.id.jf5_iv).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.jf5_iv2).getVisibility());
		// A bound phone locks its row: the arrow is INVISIBLE and the row is not clickable.
		assertEquals(View.INVISIBLE, user.findViewById(R.id.arrows_iv5).getVisibility());
		assertFalse(user.findViewById(R.id.phone_rl).isClickable());
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		// Mounted storage and a provider under MediaStore.AUTHORITY are set up before the screen
		// starts, so the camera choice has both to use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final State.User me = user("player01");
		// The points are read before the upload, so the +5 award can be checked afterwards.
		int points = me.points;
		UserActivity user = profile("player01");
		click(user, R.id.photo_rl);
		choose(R.id.one_tv);
		Intent camera = next(user);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the photo at the EXTRA_OUTPUT path itself, as a camera app would.
		picture(new File(shot.getPath()));
		shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
		// A RESULT_OK with no data makes the screen start a crop of the same uri the camera wrote.
		assertEquals(shot, next(user).getData());

		click(user, R.id.photo_rl);
		choose(R.id.two_tv);
		Intent gallery = next(user);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(user.getCacheDir(), "picked.png");
		picture(picked);
		// The gallery result carries the picked file as its data.
		shadowOf(user).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = next(user);
		// The crop is told to write its output back over the picked file.
		assertEquals(Uri.fromFile(picked), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK, null);
		// Accepting the crop starts the upload in the background, so the stored head URL is
		// polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return me.head.startsWith("http://img.example/upload/");
			}
		});
		// A successful avatar upload adds 5 points on the server.
		assertEquals(points + 5, me.points);
		server.waitVisibility(user.findViewById(R.id.jf5_iv), View.GONE);
		// The head URL with its host prefix removed is the key into the uploads map.
		byte[] sent = server.state().uploads.get(me.head.substring("http://img.example".length()));
		// 0x89 is the first byte of the PNG signature, so the uploaded bytes begin as the PNG
		// written by picture.
		assertEquals((byte) 0x89, sent[0]);
	}

	@Test
	public void cancelledCropKeepsTheOldHead() throws Exception {
		UserActivity user = profile("player01");
		click(user, R.id.photo_rl);
		choose(R.id.two_tv);
		File picked = new File(user.getCacheDir(), "picked.png");
		picture(picked);
		shadowOf(user).receiveResult(next(user), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(user).receiveResult(next(user), Activity.RESULT_CANCELED, null);
		// A cancelled crop leaves no photo preference saved.
		assertNull(PreferencesUtils.getPreferences(user, "photo"));
	}

	@Test
	public void sexAndBirthdayRowsWaitForAProfileThatFailedToLoad() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the profile never loads, so tapping the sex and birthday rows opens no
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		UserActivity user = start(UserActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		click(user, R.id.sex_rl);
		click(user, R.id.birthday_rl);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sexIsChosenInTheDialogAndSaved() throws Exception {
		UserActivity user = profile("player01");
		click(user, R.id.sex_rl);
		// two_tv in the sex dialog shows 女 on screen and saves 2 on the server.
		choose(R.id.two_tv);
		assertEquals("女", text(user, R.id.sex_tv));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(user("player01").sex);
			}
		});
	}

	@Test
	public void birthdayIsPickedAndSaved() throws Exception {
		UserActivity user = profile("player01");
		click(user, R.id.birthday_rl);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2001, 1, 3 selects 3 February 2001 and shows as
		// 2001-02-03.
		picker.updateDate(2001, 1, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.waitText(user, R.id.birthday_tv, "2001-02-03");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2001-02-03".equals(user("player01").birthday);
			}
		});
	}

	@Test
	public void nicknameIsSavedAndReturned() throws Exception {
		UserActivity user = profile("player01");
		click(user, R.id.name_rl);
		Intent open = next(user);
		// NameActivity gets the same intent UserActivity sent, so it opens with the current
		// nickname filled in.
		NameActivity name = start(NameActivity.class, open);
		assertEquals("玩家一号", text(name, R.id.name_et));
		type(name, R.id.name_et, "新昵称abc");
		click(name, R.id.top_right_btn);
		server.waitToast("修改成功");
		assertTrue(name.isFinishing());
		// The nickname screen finishes with result code 4, and the test feeds the same code and
		// result intent back to UserActivity.
		assertEquals(4, shadowOf(name).getResultCode());
		shadowOf(user).receiveResult(open, 4, shadowOf(name).getResultIntent());
		assertEquals("新昵称abc", text(user, R.id.name_tv));
		assertEquals("新昵称abc", user("player01").nick);
	}

	@Test
	public void nicknameRulesAreTheServers() throws Exception {
		server.login("player01");
		NameActivity name = start(NameActivity.class);
		// A 3-character name is refused by the server with a toast.
		type(name, R.id.name_et, "abc");
		click(name, R.id.top_right_btn);
		server.waitToast("字符长度在4-14之间");
		// A name with # is also refused, and the stored nickname stays as seeded.
		type(name, R.id.name_et, "ab#cd");
		click(name, R.id.top_right_btn);
		server.waitToast("请去掉特殊字符后重试");
		assertFalse(name.isFinishing());
		assertEquals("玩家一号", user("player01").nick);
	}

	@Test
	public void signatureIsSavedAndReturned() throws Exception {
		UserActivity user = profile("player01");
		click(user, R.id.personality_rl);
		Intent open = next(user);
		// The current signature travels to the edit screen as the sign extra.
		assertEquals("每天都来领礼包", open.getStringExtra("sign"));
		PersonalityActivity sign = start(PersonalityActivity.class, open);
		type(sign, R.id.per_et, "只抢限量礼包");
		click(sign, R.id.top_right_btn);
		server.waitToast("修改成功");
		assertEquals("只抢限量礼包", user("player01").signature);
		shadowOf(user).receiveResult(open, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertEquals("只抢限量礼包", text(user, R.id.personality_tv));
	}

	@Test
	public void signatureLongerThanTwentyIsRefused() throws Exception {
		server.login("player01");
		PersonalityActivity sign = start(PersonalityActivity.class);
		// 21 characters, one more than the 20 allowed, so the server refuses it and keeps the
		// seeded signature.
		type(sign, R.id.per_et, "一二三四五六七八九十一二三四五六七八九十一");
		click(sign, R.id.top_right_btn);
		server.waitToast("字符长度在1-20之间");
		assertEquals("每天都来领礼包", user("player01").signature);
	}

	@Test
	public void phoneIsBoundWithTheSmsCodeAfterTheCountdown() throws Exception {
		UserActivity user = profile("player02");
		click(user, R.id.phone_rl);
		Intent open = next(user);
		final BoundMobileActivity bind = start(BoundMobileActivity.class, open);
		type(bind, R.id.mobile_et, "13912345678");
		click(bind, R.id.get_verify);
		// The countdown starts at 59 seconds; setting the private countdown field to 1 skips the
		// wait, after which the button reads its idle text and becomes clickable again.
		server.waitText(bind, R.id.get_verify, "59秒后重新获取");
		assertFalse(bind.findViewById(R.id.get_verify).isClickable());
		ReflectionHelpers.setField(bind, "countdown", 1);
		server.waitText(bind, R.id.get_verify, "点击获取验证码");
		assertTrue(bind.findViewById(R.id.get_verify).isClickable());
		// The code is taken from the server's SMS record for player02, as the text message would
		// deliver it.
		type(bind, R.id.verify_et, server.state().smsCodes.get("player02").code);
		click(bind, R.id.bound_btn);
		server.waitToast("绑定成功");
		assertEquals("13912345678", user("player02").mobile);
		shadowOf(user).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("13912345678", text(user, R.id.phone_tv));
		assertFalse(user.findViewById(R.id.phone_rl).isClickable());
	}

	@Test
	public void phoneBindingRefusals() throws Exception {
		// A code already sent just now for this phone makes the next request for the same number
		// get the send-interval refusal.
		State.Sms sms = new State.Sms();
		sms.phone = "13912345678";
		sms.code = "246810";
		sms.time = State.now();
		sms.day = State.today();
		sms.sent = 1;
		server.state().smsCodes.put("player02", sms);
		server.login("player02");
		BoundMobileActivity bind = start(BoundMobileActivity.class);
		// A 7-digit number is refused locally, so the toast is read without waiting.
		type(bind, R.id.mobile_et, "1391234");
		click(bind, R.id.get_verify);
		assertEquals("手机号码不合法", toast());
		// This is player01's bound number from the profile test, so the server refuses it.
		type(bind, R.id.mobile_et, "13800000001");
		click(bind, R.id.get_verify);
		server.waitToast("手机号码已被绑定");
		type(bind, R.id.mobile_et, "13912345678");
		click(bind, R.id.get_verify);
		server.waitToast("发送间隔过快");
		// 135790 differs from the seeded 246810, so the server reports a wrong code.
		type(bind, R.id.verify_et, "135790");
		click(bind, R.id.bound_btn);
		server.waitToast("验证码错误");
		// Switching the session to player01, whose phone is already bound, gets the already-bound
		// refusal from the same screen.
		server.login("player01");
		click(bind, R.id.bound_btn);
		server.waitToast("用户已经绑定手机");
		// After all the refusals, player02 still has an empty mobile on the server.
		assertEquals("", user("player02").mobile);
	}
}
