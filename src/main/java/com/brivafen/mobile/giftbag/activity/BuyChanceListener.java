/*
 * Opens GetScoreActivity from the lottery screen when the out-of-chances prompt is confirmed;
 * cancel reaches no listener.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;

import com.brivafen.mobile.giftbag.activity.view.PromptDialog;

/**
 * 机会用完时去赚凡豆。
 */
class BuyChanceListener implements PromptDialog.PromptListener {
	private LotteryActivity activity;

	BuyChanceListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.startActivity(new Intent(activity, GetScoreActivity.class));
	}
}
