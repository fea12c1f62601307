/*
 * Bundles what one xUtils HTTP call needs: the method, an int tag in what, and the RequestParams.
 * Java serialization of an instance also writes params, so it succeeds only when that object is
 * serializable or null.
 */
package com.brivafen.mobile.giftbag.bean;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class XRequestParams  implements Serializable {

	private static final long serialVersionUID = 1L;
	private HttpRequest.HttpMethod httpMethod;
	private int what;
	private RequestParams params;
	public HttpRequest.HttpMethod getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(HttpRequest.HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}
	public int getWhat() {
		return what;
	}
	public void setWhat(int what) {
		this.what = what;
	}
	public RequestParams getParams() {
		return params;
	}
	public void setParams(RequestParams params) {
		this.params = params;
	}
	
}
