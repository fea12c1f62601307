/*
 * Fragment version of the base activity: onCreate gets BitmapUtils through the host activity's
 * application context and builds an RGB_565 display config capped at the screen size.
 */
package com.brivafen.mobile.giftbag.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BaseFragment extends Fragment {

	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because the fragment is attached to its host before
		// onCreate is called.
		bitmapUtils = XBitmapHelp.getBitmapUtils(getActivity().getApplicationContext());

		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getActivity()));
	}
}
