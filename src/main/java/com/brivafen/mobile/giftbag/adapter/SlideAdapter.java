/*
 * Turns each Gift in the list into one full-page ImageView of a ViewPager, loading the gift's
 * image URL through the supplied BitmapUtils and display config. Pages are created in
 * instantiateItem and removed in destroyItem, with the ImageView itself serving as the page key.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 首页轮播图：每页一张 top 的图片
 */
public class SlideAdapter extends PagerAdapter {

	private List<Gift> mTop;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;

	public SlideAdapter(List<Gift> top, Context context, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.mTop = top;
		this.mContext = context;
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
	}

	@Override
	public int getCount() {
		return mTop.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
		// replacing the list contents updates the images.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bitmapUtils.display(imageView, mTop.get(position).getImg(), bitmapDisplayConfig, new XBitmapCallBack());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
