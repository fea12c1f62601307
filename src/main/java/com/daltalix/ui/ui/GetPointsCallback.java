/*
 * Reuses SpendPointsCallback's forwarding unchanged for the get-points answer.
 */
package com.daltalix.ui.ui;

/** Hands the points to the test screen's toast, as SpendPointsCallback does. */
class GetPointsCallback extends SpendPointsCallback {

	GetPointsCallback(MainActivity screen) {
		super(screen);
	}
}
