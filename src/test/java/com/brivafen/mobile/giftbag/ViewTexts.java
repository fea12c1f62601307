/*
 * Collects the non-empty texts of TextViews that are visible and on screen, by a recursive
 * pre-order walk, so a TextView comes before anything nested under it.
 */
package com.brivafen.mobile.giftbag;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts of the shown TextViews under a view, depth first. */
public final class ViewTexts {
	private ViewTexts() {
	}

	public static List<String> onScreen(View root) {
		List<String> out = new ArrayList<String>();
		walk(root, out);
		return out;
	}

	private static void walk(View v, List<String> out) {
		// getGlobalVisibleRect is false for a view entirely clipped out of the window, and a
		// hidden or clipped group drops its whole subtree.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				walk(g.getChildAt(i), out);
			}
		}
	}
}
