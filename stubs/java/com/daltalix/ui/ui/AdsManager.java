// Stand-in for the ad SDK's AdsManager: whether the offer wall shows the points.
package com.daltalix.ui.ui;

public class AdsManager {
	public static boolean showScore = true;
	public static boolean scoreEnabled = true;
}
