/*
 * Reads the comment screen's imageAddView field directly, so that view must exist before the reply
 * editor can gain focus.
 */
package com.brivafen.mobile.giftbag.activity;

import android.view.View;

/**
 * The emotion grid closes when the reply editor takes the focus, so the keyboard and the grid
 * never show together.
 */
public class EditFocusListener implements View.OnFocusChangeListener {
	private TipCommentActivity activity;

	public EditFocusListener(TipCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.imageAddView.hideEmotions();
		}
	}
}
