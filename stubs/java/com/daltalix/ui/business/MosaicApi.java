// Stand-in for the ad SDK's mosaic (ad list) request: the ad server answers no ads, so every load fails.
package com.daltalix.ui.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MosaicApi {

	public interface Callback {
		/** groups: the three ad lists of the wall, in its group order. */
		void onSuccess(List groups);

		void onFailure(String message);
	}

	public void loadDataMosaicUrl(Context context, String url, Object params, Object headers, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFailure("暂无广告");
			}
		});
	}
}
