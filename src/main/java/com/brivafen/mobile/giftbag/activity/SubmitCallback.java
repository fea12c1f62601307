package com.brivafen.mobile.giftbag.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Hands the answer to a reply or comment back to its compose screen.
 */
public class SubmitCallback extends RequestCallBack<String> {
	private TipCommentActivity activity;

	public SubmitCallback(TipCommentActivity activity) {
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
