/*
 * Shared base for the gift-screen tests, run under Robolectric with a StandInRule field named
 * server that holds login, server state, toasts, dialogs and the polling that every wait here goes
 * through. Helpers start activities with String extras, reach the ListView inside a screen's view
 * tree, filter adapter items by type, and poll for visible views, started intents and dialogs.
 * click sleeps past the detail's tap gate before each tap, so taps in a test run in order.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the gift screens against the stand-in server and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class GiftBase {
	@Rule
	public StandInRule server = new StandInRule();

	/**
	 * Opens the xUtils database on the Robolectric application at each call, so tests seed and
	 * read the same tables the screens use.
	 */
	static DbUtils db() {
		return DbUtils.create(RuntimeEnvironment.getApplication());
	}

	static ListView list(View root) {
		// The view StandInRule.ptr finds in the tree exposes the ListView through
		// getRefreshableView.
		return StandInRule.ptr(root).getRefreshableView();
	}

	/** The list's items of that type, headers left out. */
	static <T> List<T> rows(ListView list, Class<T> type) {
		List<T> rows = new ArrayList<T>();
		// Checks every adapter position and keeps only items of the type, so a returned index is
		// the adapter position minus the non-matching items before it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				rows.add(type.cast(list.getAdapter().getItem(i)));
			}
		}
		return rows;
	}

	static long now() {
		// Seconds since the epoch, the unit of the gift begin and tao fields; for example, now() +
		// 3600 is one hour ahead.
		return System.currentTimeMillis() / 1000;
	}

	/** Starts an activity the way its callers do: String extras in name, value pairs. */
	<T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are read as name, value pairs; an odd count makes extras[i + 1] throw on the last
		// name.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup takes the activity through create, start, resume and visible, so its loading has
		// begun when it is returned.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	GiftDetailActivity detail(String gid) throws Exception {
		GiftDetailActivity a = start(GiftDetailActivity.class, "gid", gid);
		// Waits for ed_sv to be visible, which the detail tests take as the screen being ready for
		// taps.
		waitShown(a, R.id.ed_sv);
		return a;
	}

	/** The gift detail takes one tap per 500 ms. */
	static void click(Activity a, int id) throws Exception {
		// A 510 ms sleep clears the 500 ms tap gate, and idling the main looper runs pending UI
		// work before the tap.
		Thread.sleep(510);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(id).performClick();
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		server.waitFor(c);
	}

	void waitShown(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = a.findViewById(id);
				return v != null && v.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits for the activity to start another, and returns the started intent. */
	Intent waitStarted(final Activity a, final Class<?> c) throws Exception {
		// A one-element array lets the anonymous Callable keep the match, since it can only
		// capture final locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes one started intent off the queue and drops those for other
				// classes, so a later wait cannot see them.
				Intent i = shadowOf(a).getNextStartedActivity();
				if (i != null && i.getComponent().getClassName().equals(c.getName())) {
					started[0] = i;
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The dialog on top, once one with that content shows. */
	Dialog waitDialog(String content) throws Exception {
		// Matches the dialog by the text in its dialog_content_tv.
		return server.waitDialog(R.id.dialog_content_tv, content);
	}

	static void ok(Dialog d) {
		d.findViewById(R.id.ok_btn).performClick();
	}
}
