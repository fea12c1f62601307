/*
 * Share listener for the topic detail screen; onStart does nothing.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.App;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * A topic shared by a logged-in user asks for the share reward (3028).
 */
public class ShareCallback implements SocializeListeners.SnsPostListener {
	private TipDetailActivity activity;

	public ShareCallback(TipDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	/**
	 * Only eCode 200 counts as a completed share. Failed shares earn nothing, and so do shares by
	 * a guest or by a user without a session id.
	 */
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200 && App.getCurrentUser() != null && App.getCurrentUser().getSid() != null) {
			activity.requestScore();
		}
	}
}
