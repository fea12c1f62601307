/*
 * ViewPager that reports single taps on the current page through a GestureDetector; the detector
 * sees only events handed to it, and getGestureDetector is how callers reach it.
 */
package com.brivafen.mobile.libs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 轮播ViewPager：点击（非滑动）时把当前页告诉监听者
 */
public class SlideViewPager extends ViewPager {

	private GestureDetector gestureDetector;
	private OnSimpleClickListener onSimpleClickListener;

	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// getCurrentItem is read when the tap is released, so the page on screen at that
				// moment is passed.
				if (onSimpleClickListener != null) {
					onSimpleClickListener.onSimpleClick(getCurrentItem());
				}
				return true;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setOnSimpleClickListener(OnSimpleClickListener onSimpleClickListener) {
		this.onSimpleClickListener = onSimpleClickListener;
	}

	public interface OnSimpleClickListener {
		void onSimpleClick(int position);
	}
}
