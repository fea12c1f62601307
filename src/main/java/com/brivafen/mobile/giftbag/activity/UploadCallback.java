package com.brivafen.mobile.giftbag.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Hands the answer to a new topic's upload back to the publish screen.
 */
public class UploadCallback extends RequestCallBack<String> {
	private TipPublishActivity activity;

	public UploadCallback(TipPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.onResponse(responseInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.onFailure(msg);
	}
}
