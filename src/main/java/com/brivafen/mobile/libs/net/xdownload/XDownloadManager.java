/*
 * Runs file downloads through xUtils, saving each XDownloadInfo to a local database first and
 * broadcasting it on every progress change. One callback per download updates the shared info
 * object before sending it, and handlers are kept so stopAllDownload can cancel them together.
 * Instances come from XDownloadService, which reads context to decide when to rebuild.
 */
package com.brivafen.mobile.libs.net.xdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brivafen.mobile.giftbag.entity.XDownloadInfo;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：下载进度以广播DOWNLIADINTENT发出，附带"downloadInfo"，进度0-100，101失败，102停止
 */
public class XDownloadManager {
	public static final String TARGET = Environment.getExternalStorageDirectory() + "/giftbag/download";
	public static final String DOWNLIADINTENT = "com.brivafen.mobile.libs.net.xdownload.DOWNLOAD";

	/**
	 * Package-private so XDownloadService can compare it with the current application context.
	 */
	Context context;
	private DbUtils dbUtils;
	private List<HttpHandler<File>> handlers = new ArrayList<HttpHandler<File>>();
	private Logger logger = Logger.qLog();

	XDownloadManager(Context appContext) {
		context = appContext;
		dbUtils = DbUtils.create(appContext);
	}

	public void addNewDownload(String url, final XDownloadInfo info) throws DbException {
		// The record is stored before the request starts, and parent directories are created
		// because the download writes straight to that path.
		dbUtils.saveOrUpdate(info);
		new File(info.getAbsolutePath()).getParentFile().mkdirs();
		handlers.add(new HttpUtils().download(url, info.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// A length of zero or less is unknown, so nothing is sent; multiplying in long
				// before the cast avoids overflow, e.g. 512 of 2048 gives 25.
				if (total > 0) {
					send(info, (int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				send(info, 100);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				logger.e("download failure:" + msg);
				info.setMsg("下载失败，请稍后重试");
				send(info, 101);
			}

			@Override
			public void onCancelled() {
				send(info, 102);
			}
		}));
	}

	private void send(XDownloadInfo info, int progress) {
		// Progress is written into the same info object each time, so it always carries the latest
		// value.
		info.setProgress(progress);
		Intent intent = new Intent(DOWNLIADINTENT);
		intent.putExtra("downloadInfo", info);
		context.sendBroadcast(intent);
	}

	public void stopAllDownload() {
		for (HttpHandler<File> handler : handlers) {
			handler.cancel();
		}
		handlers.clear();
	}
}
