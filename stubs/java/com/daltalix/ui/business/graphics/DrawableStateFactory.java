// Stand-in for the ad SDK's DrawableStateFactory: a pressed/normal selector.
package com.daltalix.ui.business.graphics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableStateFactory {

	public static Drawable createSelector(Drawable pressed, Drawable normal) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[0], normal);
		return selector;
	}
}
