package com.brivafen.mobile.giftbag.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.MainActivity;
import com.brivafen.mobile.giftbag.utils.FragmentUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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

	View tab(int i) {
		return FragmentUtils.getInstant().getFragment(i).getView();
	}

	String text(int tab, int id) {
		return ((TextView) tab(tab).findViewById(id)).getText().toString();
	}

	PullToRefreshListView ptr(int tab) {
		return (PullToRefreshListView) tab(tab).findViewById(R.id.def_pull_lv);
	}

	ListView list(int tab) {
		return ptr(tab).getRefreshableView();
	}

	int rows(int tab) {
		return ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter().getCount();
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		server.waitFor(c);
	}

	void waitRows(final int tab, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(tab) == n;
			}
		});
	}

	/** What the list's own pull gesture calls. */
	@SuppressWarnings("unchecked")
	void pull(int tab, boolean up) {
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers
				.getField(ptr(tab), "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(ptr(tab));
		} else {
			l.onPullDownToRefresh(ptr(tab));
		}
	}

	/** Clicks a view of a tab; answers the simple name of the activity it started, if any. */
	String click(int tab, int id) {
		tab(tab).findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replace(".activity.", "");
	}
}
