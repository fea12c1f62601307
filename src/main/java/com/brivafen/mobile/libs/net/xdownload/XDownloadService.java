/*
 * Holds one static XDownloadManager across callers and ties its life to this started service:
 * creating a manager starts the service, and destroying the service cancels every download and
 * drops the manager.
 */
package com.brivafen.mobile.libs.net.xdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：持有下载管理，服务停止时取消全部下载
 */
public class XDownloadService extends Service {
	public static final String MSERVICETAG = "com.brivafen.mobile.libs.net.xdownload.XDownloadService";
	private static XDownloadManager downloadManager;

	public static XDownloadManager getDownloadManager(Context appContext) {
		Context context = appContext.getApplicationContext();
		// A different application context, or a manager dropped by onDestroy, leads to a fresh
		// manager and another startService call.
		if (downloadManager == null || downloadManager.context != context) {
			downloadManager = new XDownloadManager(context);
			context.startService(new Intent(context, XDownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (downloadManager != null) {
			downloadManager.stopAllDownload();
			downloadManager = null;
		}
		super.onDestroy();
	}
}
