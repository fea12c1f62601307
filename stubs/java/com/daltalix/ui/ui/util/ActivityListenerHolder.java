// Stand-in for the ad SDK's ActivityListenerHolder: the host's hook told when the offer wall is built.
package com.daltalix.ui.ui.util;

import android.app.Activity;

public class ActivityListenerHolder {
	public static Listener listener;

	public interface Listener {
		void onActivityCreated(Activity activity);
	}
}
