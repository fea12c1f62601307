/*
 * activity.super() calls the inner ResponseCallback constructor with the given comment screen as
 * its outer instance.
 */
package com.brivafen.mobile.giftbag.activity;

import com.brivafen.mobile.giftbag.base.AppBaseActivity;

/**
 * Hands the answer to a reply or comment back to its compose screen.
 */
public class SubmitCallback extends AppBaseActivity.ResponseCallback {

	public SubmitCallback(TipCommentActivity activity) {
		activity.super();
	}
}
