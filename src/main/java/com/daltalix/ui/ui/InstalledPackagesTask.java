/*
 * A Runnable that fills DevFuns' package and failure lists and then starts the ad load.
 */
package com.daltalix.ui.ui;

/** Off the UI thread: the device's own apps, the apps installed from the wall, the failed credits, then the ad load. */
class InstalledPackagesTask implements Runnable {
	private DevFuns devFuns;

	InstalledPackagesTask(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	/**
	 * The four steps run in sequence on the executing thread, and each one returns before the next
	 * begins.
	 */
	public void run() {
		devFuns.collectUserPackages();
		devFuns.loadInstalledSoftPacks();
		devFuns.collectScoreFailures();
		devFuns.loadMosaicData();
	}
}
