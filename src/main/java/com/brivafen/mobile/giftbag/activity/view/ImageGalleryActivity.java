/*
 * Full-screen viewer for one local picture. The path extra is decoded through ImageUtils, scaled
 * to fit on a black background, and any tap finishes.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivafen.mobile.giftbag.utils.ImageUtils;

/**
 * Shows one picked picture ("path", a local file) on black; a tap closes it.
 */
public class ImageGalleryActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The screen width is passed as both the target width and the target height.
		int size = getResources().getDisplayMetrics().widthPixels;
		imageView.setImageBitmap(ImageUtils.decodeSampledBitmap(getIntent().getStringExtra("path"), size, size));
		imageView.setOnClickListener(this);
		setContentView(imageView);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
