// Stand-in for the ad SDK's roulette screen: the ad server has no roulette, so it says so.
package com.daltalix.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RouleActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("暂无转盘活动");
		setContentView(text);
	}
}
