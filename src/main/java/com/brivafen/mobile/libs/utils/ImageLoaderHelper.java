/*
 * Lazily creates and caches in static fields the shared ImageLoader and two option sets: one with
 * a RoundedBitmapDisplayer, one with builder defaults.
 */
package com.brivafen.mobile.libs.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader单例模式封装
 */
public class ImageLoaderHelper {

	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private static DisplayImageOptions plainOptions;

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Returns the library's own singleton, which still needs an ImageLoader.init
			// configuration before it can display images.
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.displayer(
							new RoundedBitmapDisplayer(0xFF424242, 12)).build();
		}
		return options;
	}
	public static DisplayImageOptions getPlainOptions() {
		if (plainOptions == null) {
			// No displayer is set here, so the library's default display is used.
			plainOptions = new DisplayImageOptions.Builder().build();
		}
		return plainOptions;
	}


}
