// Stand-in for the ad SDK's AppLongClickListener on the offer wall's title: the SDK's debug hook, which does nothing here.
package com.daltalix.ui.dao.util;

import android.app.Activity;
import android.view.View;

public class AppLongClickListener implements View.OnLongClickListener {

	public AppLongClickListener(Activity activity) {
	}

	public boolean onLongClick(View view) {
		return false;
	}
}
