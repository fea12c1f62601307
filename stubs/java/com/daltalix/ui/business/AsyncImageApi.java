// Stand-in for the ad SDK's AsyncImageApi, which loads the SDK's bundled images by name: plain colour images here.
package com.daltalix.ui.business;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class AsyncImageApi {

	private static int colorOf(String name) {
		if (name.startsWith("ge_blue"))
			return Color.rgb(40, 120, 210);
		if (name.startsWith("ge_red"))
			return Color.rgb(210, 50, 40);
		if (name.startsWith("ge_black"))
			return Color.rgb(30, 30, 30);
		if (name.startsWith("ge_green"))
			return Color.rgb(60, 170, 80);
		if (name.startsWith("ge_money"))
			return Color.rgb(240, 190, 40);
		return name.startsWith("ge_ret_pressed") ? Color.LTGRAY : Color.WHITE;
	}

	public Drawable loadDrawable(String name) {
		return new ColorDrawable(colorOf(name));
	}

	public Bitmap loadBitmap(String name) {
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colorOf(name));
		return bitmap;
	}
}
