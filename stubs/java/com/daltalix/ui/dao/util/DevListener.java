// Stand-in for the ad SDK's DevListener: the host's callback for the results of AppControl's calls.
package com.daltalix.ui.dao.util;

public interface DevListener {
	void onDevFailed(String message);

	void onDevSucceed(int value);
}
