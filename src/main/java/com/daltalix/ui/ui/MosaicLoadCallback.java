/*
 * Takes the ad load's result, copies each loaded list into the wall's group at the same index, and
 * signals code 0 or code 1.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.business.MosaicApi;
import com.daltalix.ui.util.AppLogger;

import java.util.List;

/** Fills the wall's three groups with the loaded ads, or shows the retry panel. */
class MosaicLoadCallback implements MosaicApi.Callback {
	private DevFuns devFuns;

	MosaicLoadCallback(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	public void onSuccess(List loaded) {
		if (devFuns.groups == null) // the wall was closed before its ads arrived
			return;
		// List i is appended to group i, so loaded must have no more entries than groups, or
		// get(i) throws.
		for (int i = 0; i < loaded.size(); i++)
			((List) devFuns.groups.get(i)).addAll((List) loaded.get(i));
		// Code 0 is the case DevHandler uses to hide the spinner and show the list.
		devFuns.postMessage(0);
	}

	public void onFailure(String message) {
		AppLogger.debug("DevFuns", message);
		devFuns.postMessage(1);
	}
}
