package com.brivafen.mobile.lib.util;

import android.content.res.Resources;

/** 无Context，使用系统显示参数 */
public class DensityUtils {

	public static int dip2px(int dp) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(int dp) {
		return dip2px(dp);
	}
}
