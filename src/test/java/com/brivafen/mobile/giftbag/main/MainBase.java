/*
 * Shared base for the MainActivity tests. start builds the activity through its whole lifecycle
 * and keeps the controller so tests can pause and resume it later. The other helpers reach a tab's
 * view through the process-wide FragmentUtils instance, so they only make sense after start, and
 * waiting and pulling are delegated to StandInRule on that view.
 */
package com.brivafen.mobile.giftbag.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.MainActivity;
import com.brivafen.mobile.giftbag.utils.FragmentUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity against the stand-in server and reaches into its four tabs. */
public abstract class MainBase {
	@Rule
	public StandInRule server = new StandInRule();

	ActivityController<MainActivity> controller;
	MainActivity main;

	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * The index is the one FragmentUtils keeps, with 0 for Home through 3 for Me. The view is null
	 * until the fragment has been created, which is why tests polling tab 3 after a rebuild check
	 * for null first.
	 */
	View tab(int i) {
		return FragmentUtils.getInstant().getFragment(i).getView();
	}

	String text(int tab, int id) {
		return ((TextView) tab(tab).findViewById(id)).getText().toString();
	}

	PullToRefreshListView ptr(int tab) {
		return StandInRule.ptr(tab(tab));
	}

	ListView list(int tab) {
		return ptr(tab).getRefreshableView();
	}

	int rows(int tab) {
		return StandInRule.rows(tab(tab)).getCount();
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		server.waitFor(c);
	}

	void waitRows(int tab, int n) throws Exception {
		server.waitRows(tab(tab), n);
	}

	void pull(int tab, boolean up) {
		StandInRule.pull(ptr(tab), up);
	}

	/** Clicks a view of a tab; answers the simple name of the activity it started, if any. */
	String click(int tab, int id) {
		tab(tab).findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Gives null when the click started nothing. Otherwise getShortClassName gives a
		// package-relative name such as ".activity.LoginActivity", and removing ".activity."
		// leaves "LoginActivity" for the caller to compare.
		return next == null ? null : next.getComponent().getShortClassName().replace(".activity.", "");
	}
}
