// Stand-in for the ad SDK's DevScoreWallListListener: the offer wall's install callback.
package com.daltalix.ui.dao.util;

public interface DevScoreWallListListener {
	void onPackageInstalled(String pack, int fromGroup, int toGroup, boolean isUnlock);
}
