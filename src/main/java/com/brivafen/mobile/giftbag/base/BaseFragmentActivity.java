/*
 * FragmentActivity base that sets up the same image-loading state as the other bases: a
 * BitmapUtils from XBitmapHelp and a display config for subclasses.
 */
package com.brivafen.mobile.giftbag.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BaseFragmentActivity extends FragmentActivity {

	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = XBitmapHelp.getBitmapUtils(getApplicationContext());

		bitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 stores two bytes per pixel and no alpha, half the size of ARGB_8888, so
		// transparent images lose their transparency.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
	}
}
