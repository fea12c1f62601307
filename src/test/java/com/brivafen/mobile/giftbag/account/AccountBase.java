package com.brivafen.mobile.giftbag.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.StandInRule;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Starting screens, typing, clicking and waiting on the stand-in server for the account tests. */
abstract class AccountBase {
	@Rule
	public StandInRule server = new StandInRule();

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void choose(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	State.User user(String name) {
		return server.state().users.get(name);
	}

	void waitFor(Callable<Boolean> condition) throws Exception {
		server.waitFor(condition);
	}

	void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	void waitVisibility(final View v, final int visibility) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == visibility;
			}
		});
	}
}
