/*
 * Applies the offer wall's screen changes on the handler's thread, one message code at a time,
 * reading the views, adapter and points source straight off the shared DevFuns instance.
 */
package com.daltalix.ui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The offer wall's screen updates: 0 the ads loaded, 1 the load failed (retry panel), 2 loading started, 3 the
 * lists changed, 4 an install callback arrived (the points may have changed).
 */
class DevHandler extends Handler {
	private DevFuns devFuns;

	DevHandler(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	public void handleMessage(Message msg) {
		// Codes other than 0 to 4 match no case and leave the screen unchanged.
		switch (msg.what) {
		case 0:
			devFuns.progressBar.setVisibility(View.GONE);
			devFuns.listView.setAdapter(devFuns.adapter);
			devFuns.listView.setVisibility(View.VISIBLE);
			break;
		case 1:
			devFuns.progressBar.setVisibility(View.GONE);
			devFuns.listView.setVisibility(View.GONE);
			devFuns.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			devFuns.errorLayout.setVisibility(View.GONE);
			devFuns.progressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			devFuns.adapter.notifyDataSetChanged();
			break;
		case 4:
			// The points are read again from deviceInfo with the host context on every code 4, so
			// no count is kept here.
			devFuns.pointsView.setText(String.valueOf(devFuns.deviceInfo.getPoints(devFuns.hostContext)));
			break;
		}
	}
}
