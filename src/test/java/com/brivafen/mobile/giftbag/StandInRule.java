/*
 * A JUnit rule that starts a StandInServer before each test and routes the app's traffic to it
 * with useAsProxy. After each test it stops the server and clears App's logged-in user. Tests
 * reach the server's State through state(), log seeded users in with login, and block on UI
 * outcomes with the wait helpers, all of which poll through waitFor. The static helpers find
 * views, unwrap list adapters, fire pull gestures and start activities through Robolectric.
 */
package com.brivafen.mobile.giftbag;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.State;
import standin.StandInServer;

/** A fresh stand-in server per test, reached through the JVM proxy setting as the app's hosts are. */
public class StandInRule extends ExternalResource {
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		// A new server per test means State changes made by one test never reach the next.
		server = StandInServer.start(0);
		server.useAsProxy();
	}

	@Override
	protected void after() {
		// App's user and userFlag are static and outlive the activities, so they are reset here to
		// keep a login from carrying into the next test.
		server.stop();
		App.setUser(null);
		App.userFlag = false;
	}

	public State state() {
		return server.state();
	}

	/** Idles the main looper while background requests answer, until the condition holds. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		long until = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling 50 ms of looper time runs the UI work that background answers have posted
			// since the last round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked after each idle, so a condition that already holds still
			// costs one round.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > until) {
				// fail throws AssertionError, which ends the loop once the 10-second wall-clock
				// deadline has passed.
				fail("condition not met in 10 s");
			}
			// A real sleep gives the app's background threads time to answer before the next idle.
			Thread.sleep(20);
		}
	}

	public User login(String name) {
		return login(server, name);
	}

	/** Logs a seeded user in on the server and in the app, as LoginActivity does. */
	public static User login(StandInServer server, String name) {
		User user = new User();
		user.setStatus(1);
		user.setU_nick(name);
		// The sid comes from the server's own session table, so state().bySid can map App's user
		// back to this name.
		user.setSid(server.state().newSession(name));
		App.setUser(user);
		return user;
	}

	public void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	public void waitVisibility(final View v, final int visibility) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == visibility;
			}
		});
	}

	/** Waits for the latest dialog to show view id, whose text is text unless text is null. */
	public Dialog waitDialog(final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a dialog that is still showing counts; a dismissed latest dialog gives no
				// view.
				View v = d == null || !d.isShowing() ? null : d.findViewById(id);
				// A null text skips the text check, and if view id is not a TextView the cast
				// throws ClassCastException.
				return v != null && (text == null || text.equals(((TextView) v).getText().toString()));
			}
		});
		// This is the latest dialog at return time, which is the one the condition saw unless
		// another appeared in between.
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the pull list under root to hold n rows, headers and footers left out. */
	public void waitRows(final View root, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root).getCount() == n;
			}
		});
	}

	public static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.def_pull_lv);
	}

	public static ListAdapter rows(View root) {
		// The pull list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter gives
		// the count without header and footer rows.
		return ((HeaderViewListAdapter) ptr(root).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** What the list's own pull gesture calls. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list, boolean up) {
		// The listener is read from the private field mOnRefreshListener2; if none was set, l is
		// null and the call below throws NullPointerException.
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
	}

	public static <T extends Activity> T start(Class<T> c) {
		// setup drives the activity through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(c).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static String text(Activity a, int id) {
		// Throws NullPointerException if id is not found and ClassCastException if it is not a
		// TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
