/*
 * Shared helpers for the vow tests: each test gets its own StandInRule, starts activities with a
 * single extra, reads back what Robolectric recorded for images and started activities, and blocks
 * on the rule until asynchronous work shows up. pool combines starting the detail screen with
 * waiting for it to load, so subclasses can click on it at once.
 */
package com.brivafen.mobile.giftbag.vow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

/** Starting, clicking and waiting for the wish, message and push tests. */
abstract class VowBase {
	@Rule
	public StandInRule server = new StandInRule();

	static Intent with(Class<?> c, String key, Object value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// An Integer goes in as an int extra, which getIntExtra can read; any other value is cast
		// to String, so a Long or other type throws ClassCastException.
		return value instanceof Integer ? i.putExtra(key, (Integer) value) : i.putExtra(key, (String) value);
	}

	static int image(View parent, int id) {
		// Gives the drawable resource id the image view was built from, so tests compare
		// R.drawable ids instead of bitmaps.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The class name of the activity a started last, or null. */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The regex drops everything up to the last dot, e.g.
		// "com.brivafen.mobile.giftbag.activity.LoginActivity" becomes "LoginActivity"; the intent
		// is consumed, so a second call returns the following one or null.
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		server.waitFor(c);
	}

	/** Taps list row i (0 = first item) under root and returns the intent started from a. */
	static Intent tapRow(Activity a, View root, int i) {
		ListView lv = StandInRule.ptr(root).getRefreshableView();
		// Header rows count as list positions, so with one header i = 0 clicks position 1; the row
		// view is null and the id 0.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	VowDetailActivity pool(int vid) throws Exception {
		VowDetailActivity a = StandInRule.start(VowDetailActivity.class, with(VowDetailActivity.class, "vid", vid));
		// Returns only once R.id.ed_sv is visible, which the tests take as the pool's detail
		// having loaded.
		server.waitVisibility(a.findViewById(R.id.ed_sv), View.VISIBLE);
		return a;
	}
}
