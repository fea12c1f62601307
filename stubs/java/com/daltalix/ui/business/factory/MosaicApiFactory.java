// Stand-in for the ad SDK's MosaicApiFactory.
package com.daltalix.ui.business.factory;

import com.daltalix.ui.business.MosaicApi;

public class MosaicApiFactory {
	private static MosaicApi instance = new MosaicApi();

	public static MosaicApi getInstance() {
		return instance;
	}
}
