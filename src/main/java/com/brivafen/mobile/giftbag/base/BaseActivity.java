/*
 * Base activity that, once onCreate runs, gives subclasses a shared BitmapUtils from XBitmapHelp
 * and a display config that decodes images as RGB_565 and caps them at the screen size.
 */
package com.brivafen.mobile.giftbag.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BaseActivity extends InstrumentedActivity {

	/**
	 * Both fields stay null until onCreate runs, so subclasses must call super.onCreate before
	 * using them.
	 */
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = XBitmapHelp.getBitmapUtils(getApplicationContext());

		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
	}
}
