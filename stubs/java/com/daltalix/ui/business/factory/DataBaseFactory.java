// Stand-in for the ad SDK's DataBaseFactory.
package com.daltalix.ui.business.factory;

import android.content.Context;

import com.daltalix.ui.business.DataBaseApi;

public class DataBaseFactory {

	public static DataBaseApi getInstance(Context context) {
		return new DataBaseApi(context.getApplicationContext());
	}
}
