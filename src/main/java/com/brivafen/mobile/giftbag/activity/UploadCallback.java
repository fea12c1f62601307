/*
 * activity.super() calls the inner ResponseCallback constructor with the given publish screen as
 * its outer instance.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.base.AppBaseActivity;

/**
 * Hands the answer to a new topic's upload back to the publish screen.
 */
public class UploadCallback extends AppBaseActivity.ResponseCallback {

	public UploadCallback(TipPublishActivity activity) {
		activity.super();
	}
}
