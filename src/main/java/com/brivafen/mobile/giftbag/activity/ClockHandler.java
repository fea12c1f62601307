/*
 * Only message what 1 redraws the clock screen's gift list, so each row recomputes its countdown;
 * other messages are ignored, and so is the case where the adapter is not yet set.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 闹钟消息每秒一次（what 1）重画倒计时。
 */
class ClockHandler extends Handler {
	private ClockActivity activity;

	ClockHandler(ClockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.giftAdapter != null) {
			activity.giftAdapter.notifyDataSetChanged();
		}
	}
}
