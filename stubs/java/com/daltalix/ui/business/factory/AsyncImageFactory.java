// Stand-in for the ad SDK's AsyncImageFactory.
package com.daltalix.ui.business.factory;

import android.content.Context;

import com.daltalix.ui.business.AsyncImageApi;

public class AsyncImageFactory {
	private static AsyncImageApi instance = new AsyncImageApi();

	public static AsyncImageApi getInstance(Context context) {
		return instance;
	}
}
