/*
 * Draws the text first and a gray cover bitmap over it; touches punch transparent circles into the
 * cover and mark cells of a 20 by 10 grid. Progress is counted in marked cells, not pixels: once
 * half of the 200 cells are marked, the cover is no longer drawn and touches are ignored until
 * reset. onSizeChanged must run first, since it builds the cover.
 */
package com.brivafen.mobile.giftbag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡涂层：手指刮开灰色涂层露出文字，刮开过半时回调 onScratchFinished 一次。
 */
public class ScratchView extends View {
	private static final int COLS = 20, ROWS = 10;
	private boolean[] scratched = new boolean[COLS * ROWS];
	private int scratchedCount;
	private boolean finished;
	private String text = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap cover;
	private Canvas coverCanvas;
	private float lastX, lastY;
	private ScratchListener scratchListener;

	public ScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// CLEAR makes each drawn circle erase cover pixels to transparent so the text underneath
		// shows.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setScratchListener(ScratchListener scratchListener) {
		this.scratchListener = scratchListener;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void reset() {
		scratched = new boolean[COLS * ROWS];
		scratchedCount = 0;
		finished = false;
		if (coverCanvas != null) {
			coverCanvas.drawColor(Color.GRAY, PorterDuff.Mode.SRC);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(cover);
			// Height 200 gives text size 50; a resize rebuilds the cover and reset discards
			// scratch progress.
			textPaint.setTextSize(h / 4f);
			reset();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With height 200 and size 50, the baseline is (200 + 35) / 2 = 117.5, which roughly
		// centres the text.
		canvas.drawText(text, getWidth() / 2f, (getHeight() + textPaint.getTextSize() * 0.7f) / 2f, textPaint);
		if (cover != null && !finished) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finished || cover == null) {
			return true;
		}
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
		}
		float r = getWidth() / (float) COLS;
		// The brush radius is one cell width, and stamps are at most one radius apart so fast
		// moves leave no gaps. Width 400 gives r 20, and a 50 px move gives steps 3 with stamps at
		// 0, 16.7, 33.3 and 50 px.
		int steps = (int) (Math.hypot(x - lastX, y - lastY) / r) + 1;
		for (int i = 0; i <= steps; i++) {
			scratch(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps, r);
		}
		lastX = x;
		lastY = y;
		invalidate();
		// 100 of 200 cells is enough; setting finished keeps the listener from firing again.
		if (scratchedCount * 2 >= COLS * ROWS) {
			finished = true;
			if (scratchListener != null) {
				scratchListener.onScratchFinished();
			}
		}
		return true;
	}

	private void scratch(float x, float y, float r) {
		coverCanvas.drawCircle(x, y, r, clearPaint);
		float cw = getWidth() / (float) COLS, ch = getHeight() / (float) ROWS;
		// Cells come from the circle's bounding square; negative edges truncate toward zero and
		// the bounds check drops cells outside the grid.
		for (int col = (int) ((x - r) / cw); col <= (int) ((x + r) / cw); col++) {
			for (int row = (int) ((y - r) / ch); row <= (int) ((y + r) / ch); row++) {
				if (col >= 0 && col < COLS && row >= 0 && row < ROWS && !scratched[row * COLS + col]) {
					scratched[row * COLS + col] = true;
					scratchedCount++;
				}
			}
		}
	}

	public interface ScratchListener {
		void onScratchFinished();
	}
}
