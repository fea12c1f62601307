/*
 * Blocking HTTP helpers on Apache HttpClient. post sends form-encoded parameters as UTF-8, adds
 * the app's PHP session cookie when one is set, and returns the body on status 200, or an empty
 * string on any other status or exception. The page variants append a page query parameter to the
 * URL, then call post. isConnect reports whether an active network is available.
 */
package com.brivafen.mobile.libs.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivafen.mobile.giftbag.App;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientConn {
	public static String URL_DEF = "http://portal.example";
	private final static String CHARSET = "UTF-8";

	public static String post(Context context, List<NameValuePair> raw_params, String url) {

		// Stays empty on a non-200 status or any exception, so callers cannot tell those cases
		// apart from an empty body.
		String strResult = "";
		HttpClient httpClient = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 8000 ms limits for both connecting and reading.
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);
			HttpPost httpRequest = new HttpPost(new URI(url));

			// The application context must be an App; otherwise the ClassCastException is caught
			// and an empty string is returned.
			App app = (App) context.getApplicationContext();
			if (app.getSessionID() != null) {
				httpRequest.setHeader("Cookie", "PHPSESSID=" + app.getSessionID());
			}

			HttpEntity reqEntity = new UrlEncodedFormEntity(raw_params, CHARSET);
			httpRequest.setEntity(reqEntity);

			httpClient = new DefaultHttpClient(httpParams);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Each call builds its own client in post and shuts down its connection manager
				// here, on success or failure.
				httpClient.getConnectionManager().shutdown();
			}
		}

		return strResult;
	}

	/***
	 * 判断当前网络状态
	 */
	public static boolean isConnect(Context mContext) {
		ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// False when there is no active network or it is not available.
		return (info != null && info.isAvailable());
	}

	public static String postByPage(Context context, int page, String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		url += ("&page=" + page);
		return HttpClientConn.post(context, params, url);

	}

	public static String postPageAndParam(Context context, int page, String url, List<NameValuePair> params) {
		if (params == null)
			params = new ArrayList<NameValuePair>();
		url += ("&page=" + page);
		return HttpClientConn.post(context, params, url);

	}

}
