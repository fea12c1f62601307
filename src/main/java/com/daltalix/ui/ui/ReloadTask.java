/*
 * Runs InstalledPackagesTask's full sequence again for a retry.
 */
package com.daltalix.ui.ui;

/** The retry: resetData emptied every list, so the whole load runs again. */
class ReloadTask extends InstalledPackagesTask {

	ReloadTask(DevFuns devFuns) {
		super(devFuns);
	}
}
