/*
 * Opens the installed app behind a tapped ad.
 */
package com.daltalix.ui.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.daltalix.ui.vo.DevAdsVo;

/** A tapped ad whose app is installed opens that app. */
class ItemClickListener implements ExpandableListView.OnChildClickListener {
	private DevFuns devFuns;

	ItemClickListener(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
		DevAdsVo ad = (DevAdsVo) parent.getExpandableListAdapter().getChild(group, child);
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity, and then nothing starts.
		Intent intent = devFuns.getPackageManager().getLaunchIntentForPackage(ad.getSoftPack());
		if (intent != null)
			devFuns.startActivity(intent);
		// Returning false for an ad with no launch intent reports the click as unhandled to the
		// list.
		return intent != null;
	}
}
