/*
 * Passes a DevListener's failure message or value on, unchanged, to the MainActivity it was built
 * with.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.util.DevListener;

/** Hands the SDK's answer to the test screen, which shows it as a toast. */
class SpendPointsCallback implements DevListener {
	/**
	 * The MainActivity is stored as a DevListener, so MainActivity must implement that interface.
	 */
	private DevListener screen;

	SpendPointsCallback(MainActivity screen) {
		this.screen = screen;
	}

	public void onDevFailed(String message) {
		screen.onDevFailed(message);
	}

	public void onDevSucceed(int value) {
		screen.onDevSucceed(value);
	}
}
