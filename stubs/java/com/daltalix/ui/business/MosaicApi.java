// Stand-in for the ad SDK's mosaic (ad list) request: while the device has a network connection the ad server answers
// one fixed offer per group of the wall, the last one this app's own (installed) package; without one, every load fails.
package com.daltalix.ui.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MosaicApi {

	public interface Callback {
		/** groups: the three ad lists of the wall, in its group order. */
		void onSuccess(List groups);

		void onFailure(String message);
	}

	public void loadDataMosaicUrl(Context context, String url, Object params, Object headers, final Callback callback) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = info != null && info.isAvailable();
		final List groups = new ArrayList();
		groups.add(Arrays.asList(offer("com.example.offer.install", 1, 0, 0)));
		groups.add(Arrays.asList(offer("com.example.offer.sign", 2, 0, 0)));
		groups.add(Arrays.asList(offer(context.getPackageName(), 3, 3, 1)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (online)
					callback.onSuccess(groups);
				else
					callback.onFailure("暂无广告");
			}
		});
	}

	private static DevAdsVo offer(String pack, int id, int signmark, int installed) {
		DevAdsVo adsVo = new DevAdsVo();
		adsVo.setSoftPack(pack);
		adsVo.setSoftID(id);
		adsVo.setSoftGetScoreId(id);
		adsVo.setSignmark(signmark);
		adsVo.setInstalled(installed);
		return adsVo;
	}
}
