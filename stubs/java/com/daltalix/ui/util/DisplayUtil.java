// Stand-in for the ad SDK's DisplayUtil: dip to pixel conversion.
package com.daltalix.ui.util;

import android.content.Context;

public class DisplayUtil {
	private static DisplayUtil instance = new DisplayUtil();

	public static DisplayUtil getInstance() {
		return instance;
	}

	public int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
