/*
 * Draws a light gray full ring and a green arc over it whose sweep in degrees is the progress
 * value, starting from the top. The stroke is 6 dp wide and the ring is inset for padding and half
 * the stroke.
 */
package com.brivafen.mobile.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度为0到360度
 */
public class ProgressWheel extends View {
	private int progress;
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 6 * context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.rgb(0x3c, 0xb0, 0x4a));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so its outer edge stays inside the view; a 12 px stroke at
		// density 2 starts the oval 6 px in.
		float half = barPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// -90 puts the start at twelve o'clock, and positive values sweep clockwise, so 90 fills a
		// quarter.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
