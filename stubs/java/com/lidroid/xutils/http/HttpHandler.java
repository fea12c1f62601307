// Stand-in for xUtils 2's HttpHandler: runs one request over HttpURLConnection and tells its RequestCallBack on the main looper.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> implements Runnable {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection conn;

	public HttpHandler(HttpMethod method, String url, RequestParams params, File target, int timeout,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		if (conn != null) {
			conn.disconnect();
		}
		main.post(new Runnable() {
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			String address = url;
			if (params != null && !params.query.isEmpty()) {
				address += (address.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params.query, "UTF-8");
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			HttpEntity entity = null;
			if (params != null) {
				for (NameValuePair header : params.headers) {
					conn.setRequestProperty(header.getName(), header.getValue());
				}
				if (method != HttpMethod.GET) {
					entity = bodyOf(params);
				}
			}
			if (entity != null) {
				conn.setDoOutput(true);
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				fail(new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
				return;
			}
			Object body;
			if (target == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(conn.getInputStream(), out, false);
				body = out.toString("UTF-8");
			} else {
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					copy(conn.getInputStream(), out, true);
				} finally {
					out.close();
				}
				body = target;
			}
			final T result = (T) body;
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(result));
				}
			});
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpEntity bodyOf(RequestParams params) throws IOException {
		if (params.entity != null) {
			return params.entity;
		}
		if (!params.files.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			ContentType text = ContentType.create("text/plain", "UTF-8");
			for (NameValuePair field : params.body) {
				builder.addTextBody(field.getName(), field.getValue(), text);
			}
			for (Object[] part : params.files) {
				File file = (File) part[1];
				builder.addBinaryBody((String) part[0], file, ContentType.create((String) part[2]), file.getName());
			}
			return builder.build();
		}
		return params.body.isEmpty() ? null : new UrlEncodedFormEntity(params.body, "UTF-8");
	}

	private void copy(InputStream in, OutputStream out, boolean loading) throws IOException {
		final long total = conn.getContentLength();
		long current = 0;
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) != -1 && !cancelled;) {
				out.write(buf, 0, n);
				current += n;
				// Progress is posted only while downloading to a file, once for every buffer read,
				// and never for uploads, where xUtils also reports upload and text download
				// progress, at most once per the callback's rate.
				if (loading) {
					final long now = current;
					post(new Runnable() {
						public void run() {
							callBack.onLoading(total, now, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable task) {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					task.run();
				}
			}
		});
	}
}
