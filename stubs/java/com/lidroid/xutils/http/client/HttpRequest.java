// Stand-in for xUtils 2's HttpRequest: only the request method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public static enum HttpMethod {
		GET, POST
	}
}
