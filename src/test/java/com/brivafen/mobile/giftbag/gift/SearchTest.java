/*
 * Tests the search screen: open waits for 20 hot tags spread over four column layouts, then tests
 * type or tap keywords and read the results from the fragment placed in body_ll. results waits
 * until that fragment's search_pb is gone, which also covers a reply with no matches, then finds
 * the list in the window. History comes from Memory rows in the app database. Tests check its
 * newest-first order, the five-row limit, retrying a failed tag load, and a recreated screen
 * repeating the same search.
 */
package com.brivafen.mobile.giftbag.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.SearchActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.Memory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends GiftBase {
	SearchActivity a;

	void open() throws Exception {
		a = start(SearchActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Twenty tags across the four columns marks the loaded state.
				return tags().size() == 20;
			}
		});
	}

	List<View> tags() {
		List<View> tags = new ArrayList<View>();
		for (int id : new int[] { R.id.hot_ll1, R.id.hot_ll2, R.id.hot_ll3, R.id.hot_ll4 }) {
			LinearLayout column = (LinearLayout) a.findViewById(id);
			// A missing column counts as empty, so tags() also works before the tags load or after
			// a failed load.
			for (int i = 0; column != null && i < column.getChildCount(); i++) {
				tags.add(column.getChildAt(i));
			}
		}
		return tags;
	}

	TextView box() {
		return (TextView) a.findViewById(R.id.top_search_mactv);
	}

	/** The result list once the search fragment has shown a reply. */
	ListView results() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A fragment exists in body_ll only after a search starts;
				// clearedBoxSearchesNothing relies on it staying null.
				Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.body_ll);
				return f != null && f.getView() != null && f.getView().findViewById(R.id.search_pb).getVisibility() == View.GONE;
			}
		});
		return list(a.getWindow().getDecorView());
	}

	@Test
	public void showsHotTagsInFourColumnsAndChangesThem() throws Exception {
		open();
		int pictures = 0;
		String before = "";
		for (View tag : tags()) {
			// Picture tags are LinearLayouts and text tags are TextViews; exactly 4 pictures are
			// expected, and the joined text is kept to detect the change after change_tv.
			pictures += tag instanceof LinearLayout ? 1 : 0;
			before += tag instanceof TextView ? ((TextView) tag).getText() : "";
		}
		assertEquals(4, pictures);
		a.findViewById(R.id.change_tv).performClick();
		final String first = before;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String now = "";
				for (View tag : tags()) {
					now += tag instanceof TextView ? ((TextView) tag).getText() : "";
				}
				// Needs a full set of 20 and different text, so a half-built refresh does not
				// pass.
				return tags().size() == 20 && !now.equals(first);
			}
		});
	}

	@Test
	public void failedHotTagsLoadLetsChangeLoadThem() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the first load fail with the connection toast; restoring it
		// lets change_tv load the tags.
		shadowOf(cm).setActiveNetworkInfo(null);
		a = start(SearchActivity.class);
		server.waitToast("==服务器连接异常==");
		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.change_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tags().size() == 20;
			}
		});
	}

	@Test
	public void searchesTypedKeywordAndOpensResult() throws Exception {
		open();
		box().setText("星辰");
		a.findViewById(R.id.search_iv).performClick();
		ListView list = results();
		List<Gift> rows = rows(list, Gift.class);
		// "星辰" must match 6 gifts, each with the keyword in its name.
		assertEquals(6, rows.size());
		for (Gift g : rows) {
			assertTrue(g.getName().contains("星辰"));
		}
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Adapter position 1 is rows index 0, so the started detail must carry the first result's
		// gid.
		assertEquals(rows.get(0).getGid() + "", detail.getStringExtra("gid"));
	}

	@Test
	public void recreatedResultSearchesTheSameKeyword() throws Exception {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		a = c.get();
		box().setText("星辰");
		a.findViewById(R.id.search_iv).performClick();
		results();
		// recreate destroys and rebuilds the activity, and the new instance must show the same 6
		// results without the search being typed again.
		a = c.recreate().get();
		assertEquals(6, rows(results(), Gift.class).size());
	}

	@Test
	public void tappedTagSearchesItsFullName() throws Exception {
		open();
		tags().get(0).performClick();
		assertFalse(rows(results(), Gift.class).isEmpty());
		// The box must hold more than 4 characters after the tap, which the test takes as the
		// tag's full name.
		assertTrue(box().getText().length() > 4);
	}

	@Test
	public void unknownKeywordShowsNoResultPanel() throws Exception {
		open();
		box().setText("不存在的游戏");
		a.findViewById(R.id.search_iv).performClick();
		results();
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_no_ll).getVisibility());
	}

	@Test
	public void clearedBoxSearchesNothing() throws Exception {
		open();
		box().setText("星辰");
		// delete_iv empties the box; searching with it empty must create no fragment and leave the
		// 20 tags.
		a.findViewById(R.id.delete_iv).performClick();
		assertEquals("", box().getText().toString());
		a.findViewById(R.id.search_iv).performClick();
		assertNull(a.getSupportFragmentManager().findFragmentById(R.id.body_ll));
		assertEquals(20, tags().size());
	}

	@Test
	public void historyListsNewestFirstAndSearchesAgain() throws Exception {
		// Saved in the order 龙域, 幻海; the list shows newest first, so 幻海 is expected at adapter
		// position 1.
		for (String s : new String[] { "龙域", "幻海" }) {
			Memory m = new Memory();
			m.setMem(s);
			db().saveOrUpdate(m);
		}
		open();
		ListView history = (ListView) a.findViewById(R.id.def_lv);
		assertEquals("幻海", ((TextView) history.getAdapter().getView(1, null, history)).getText().toString());
		history.performItemClick(null, 1, 0);
		assertEquals("幻海", box().getText().toString());
		assertFalse(rows(results(), Gift.class).isEmpty());
	}

	@Test
	public void historyKeepsFiveNewest() throws Exception {
		for (int i = 1; i <= 5; i++) {
			Memory m = new Memory();
			m.setMem("记录" + i);
			db().saveOrUpdate(m);
		}
		open();
		box().setText("星辰");
		a.findViewById(R.id.search_iv).performClick();
		results();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<Memory> all = db().findAll(Memory.class);
				// After the search the table must hold 5 rows, with 星辰 last and 记录2 first, so the
				// oldest entry, 记录1, was dropped to keep five.
				return all.size() == 5 && "星辰".equals(all.get(4).getMem()) && "记录2".equals(all.get(0).getMem());
			}
		});
	}
}
