/*
 * Confirming the no-win prompt resets the scratch card; PromptDialog calls this only for the OK
 * button.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.activity.view.PromptDialog;

/**
 * 没有刮中时换一张新卡。
 */
class NoChanceListener implements PromptDialog.PromptListener {
	private LotteryActivity activity;

	NoChanceListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.resetScratchCard();
	}
}
