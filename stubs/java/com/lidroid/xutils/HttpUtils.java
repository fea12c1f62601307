// Stand-in for xUtils 2's HttpUtils: sends requests and downloads files on background threads.
package com.lidroid.xutils;

import java.io.File;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	private int timeout = 15000;

	/**
	 * Ignored, as is the pool size below: this stub caches no responses and gives each request its
	 * own thread.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, timeout, callBack));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpMethod.GET, url, null, new File(target), timeout, callBack));
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		new Thread(handler).start();
		return handler;
	}
}
