package com.brivafen.mobile.giftbag.vow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.VowDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starting, clicking and waiting for the wish, message and push tests. */
abstract class VowBase {
	@Rule
	public StandInRule server = new StandInRule();

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent with(Class<?> c, String key, Object value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		return value instanceof Integer ? i.putExtra(key, (Integer) value) : i.putExtra(key, (String) value);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static void pull(View root, boolean up) {
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) ReflectionHelpers.getField(ptr(root), "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(ptr(root));
		} else {
			l.onPullDownToRefresh(ptr(root));
		}
	}

	static int image(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The class name of the activity a started last, or null. */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		server.waitFor(c);
	}

	void waitVisible(final View v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE;
			}
		});
	}

	void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the latest dialog to show view id, whose text is text unless text is null. */
	Dialog waitDialog(final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				View v = d == null || !d.isShowing() ? null : d.findViewById(id);
				return v != null && (text == null || text.equals(((TextView) v).getText().toString()));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.def_pull_lv);
	}

	static ListAdapter rows(View root) {
		return ((HeaderViewListAdapter) ptr(root).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Taps list row i (0 = first item) under root and returns the intent started from a. */
	static Intent tapRow(Activity a, View root, int i) {
		ListView lv = ptr(root).getRefreshableView();
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	void waitRows(final View root, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root).getCount() == n;
			}
		});
	}

	VowDetailActivity pool(int vid) throws Exception {
		VowDetailActivity a = start(VowDetailActivity.class, with(VowDetailActivity.class, "vid", vid));
		waitVisible(a.findViewById(R.id.ed_sv));
		return a;
	}
}
