/*
 * Inflates every layout in R.layout under AppTheme in a plain created Activity. Each failure is
 * collected with its layout name, so one run reports every broken layout at once. Passing the
 * parent with attachToRoot false gives each root its layout params without adding views to the
 * parent.
 */
package com.brivafen.mobile.giftbag.resources;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivafen.mobile.giftbag.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout inflates under the app theme, custom views included. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		activity.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		FrameLayout parent = new FrameLayout(activity);
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			// A merge root can't be inflated without attaching it to a parent, so these would
			// always fail here.
			if (f.getName().startsWith("pull_to_refresh_header")) {
				continue; // the library's <merge> headers
			}
			try {
				inflater.inflate(f.getInt(null), parent, false);
			} catch (RuntimeException e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		// Comparing the list's text puts every failing layout name into the assertion message.
		assertEquals("[]", failed.toString());
	}
}
