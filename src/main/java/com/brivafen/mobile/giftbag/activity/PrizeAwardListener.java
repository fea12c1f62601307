/*
 * Confirming the bean-prize prompt calls resetScratchCard, the same reset the other result prompts
 * use.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.activity.view.PromptDialog;

/**
 * 刮中凡豆后换一张新卡。
 */
class PrizeAwardListener implements PromptDialog.PromptListener {
	private LotteryActivity activity;

	PrizeAwardListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.resetScratchCard();
	}
}
