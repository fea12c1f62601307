/*
 * TextView that renders HTML whose images load asynchronously. setHtmlText parses the HTML. For
 * each img, the ImageGetter returns an empty LevelListDrawable at once and starts a load. When the
 * bitmap arrives, it fills and sizes that drawable and sets the text again, so the span is laid
 * out with the image.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * TextView showing post HTML; each img is loaded in the background and drawn at the size given for
 * it (the n-th image takes the n-th width and height), or at its own size when none is given.
 */
public class BaseTextView extends TextView {

	public BaseTextView(Context context) {
		this(context, null);
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ActivityUtils.loadEmotions(context);
	}

	public void setHtmlText(String html, boolean flag, final ArrayList<Integer> imgWidths,
			final ArrayList<Integer> imgHeights) {
		// Single-element array so the anonymous getter can advance the counter; images are
		// numbered in the order Html.fromHtml requests them while parsing.
		final int[] count = { 0 };
		setText(Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				final int index = count[0]++;
				// Returned while still empty, so its bounds stay zero and the image takes no space
				// until the load completes.
				final LevelListDrawable drawable = new LevelListDrawable();
				ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// The given size is used only when both lists have an entry for this
						// index. For example, with widths [200, 300] and heights [150], the second
						// image keeps its own bitmap size.
						if (index < imgWidths.size() && index < imgHeights.size()) {
							width = imgWidths.get(index);
							height = imgHeights.get(index);
						}
						drawable.addLevel(1, 1, new BitmapDrawable(getResources(), bitmap));
						drawable.setLevel(1);
						drawable.setBounds(0, 0, width, height);
						// Setting the same text again makes the view lay out once more, so the new
						// drawable bounds take effect.
						setText(getText());
					}
				});
				return drawable;
			}
		}, null));
	}
}
