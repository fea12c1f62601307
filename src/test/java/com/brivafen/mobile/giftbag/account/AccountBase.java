/*
 * Gives the account tests a per-test StandInRule plus short helpers. The helpers act on
 * Robolectric's latest dialog, toast and started activity, and read seeded users from the server's
 * State by name.
 */
package com.brivafen.mobile.giftbag.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.StandInRule;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Starting screens, typing, clicking and waiting on the stand-in server for the account tests. */
abstract class AccountBase {
	@Rule
	public StandInRule server = new StandInRule();

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void choose(int id) {
		// This acts on the most recent dialog only; if none has been shown, getLatestDialog gives
		// null and this throws.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static Intent next(Activity a) {
		// Takes the next activity started for a result off Robolectric's queue; if there is none,
		// the null entry makes .intent throw NullPointerException.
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
}
