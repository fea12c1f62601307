// Stand-in for xUtils 2's PauseOnScrollListener: pauses Universal Image Loader while a list scrolls or flings, as its flags say.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		// bitmapUtils is ignored, and the shared ImageLoader instance is the one paused.
		super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}
}
