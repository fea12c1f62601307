/*
 * Confirming the gift-code prompt calls resetScratchCard, so a fresh card replaces the scratched
 * one.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.activity.view.PromptDialog;

/**
 * 刮中礼包号后换一张新卡。
 */
class PrizeClaimListener implements PromptDialog.PromptListener {
	private LotteryActivity activity;

	PrizeClaimListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.resetScratchCard();
	}
}
