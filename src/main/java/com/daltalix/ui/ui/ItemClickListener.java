package com.daltalix.ui.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltalix.ui.vo.DevAdsVo;

/** A tapped ad whose app is installed opens that app. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private DevFuns devFuns;

	ItemClickListener(DevFuns devFuns) {
		this.devFuns = devFuns;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof DevAdsVo) {
			Intent intent = devFuns.getPackageManager().getLaunchIntentForPackage(((DevAdsVo) item).getSoftPack());
			if (intent != null)
				devFuns.startActivity(intent);
		}
	}
}
