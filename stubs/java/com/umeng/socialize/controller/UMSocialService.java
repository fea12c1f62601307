// Stand-in for Umeng share's UMSocialService: accepts a share and tells its listeners it completed (code 200).
package com.umeng.socialize.controller;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class UMSocialService {
	private final Set<SnsPostListener> listeners = new LinkedHashSet<SnsPostListener>();

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ignored here, so the content is never kept or sent, where Umeng keeps it as what postShare
	 * shares.
	 */
	public void setShareMedia(CircleShareContent shareMedia) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, SnsPostListener listener) {
		final Set<SnsPostListener> told = new LinkedHashSet<SnsPostListener>(listeners);
		told.add(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (SnsPostListener l : told) {
					l.onStart();
					l.onComplete(platform, 200, new SocializeEntity());
				}
			}
		});
	}
}
