/*
 * Shows the app name with the installed version and closes on the top-left back icon.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.top_center_tv)).setText("关于我们");
		findViewById(R.id.top_left_iv).setOnClickListener(this);
		// The version comes from the package manager for this app's own package; if that lookup
		// fails, the version line keeps its layout text and only the trace is printed.
		try {
			((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.app_name) + " v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back icon has this listener, so any click finishes.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
