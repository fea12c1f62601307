/*
 * Click handler holding a DevFuns and calling its finish on every click.
 */
package com.daltalix.ui.ui;

import android.view.View;

/** The title bar's back button closes the offer wall. */
class BackClickListener implements View.OnClickListener {
	private DevFuns devFuns;

	BackClickListener(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	public void onClick(View view) {
		devFuns.finish();
	}
}
