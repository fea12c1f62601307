// Stand-in for xUtils 2's BitmapUtils: hands image display and cache clearing on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
	private Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

	/**
	 * All four arguments are ignored, and caching follows the shared ImageLoader's setup, where
	 * xUtils sizes its own memory and disk caches from them.
	 */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultBitmapConfig = config;
		return this;
	}

	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public void display(ImageView container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<ImageView> callBack) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(config != null && config.getBitmapConfig() != null ? config.getBitmapConfig()
						: defaultBitmapConfig);
		ImageSize size = config == null || config.getBitmapMaxSize() == null ? null : new ImageSize(config
				.getBitmapMaxSize().getWidth(), config.getBitmapMaxSize().getHeight());
		SimpleImageLoadingListener listener = null;
		if (callBack != null) {
			options.displayer(new BitmapDisplayer() {
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					callBack.onLoadCompleted((ImageView) imageAware.getWrappedView(), uri, bitmap, config,
							loadedFrom == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
									: loadedFrom == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI);
				}
			});
			listener = new SimpleImageLoadingListener() {
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The drawable is always null here, where xUtils passes the load-failed
					// drawable of the display config.
					callBack.onLoadFailed((ImageView) view, uri, null);
				}
			};
		}
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(container), options.build(), size, listener,
				null);
	}
}
