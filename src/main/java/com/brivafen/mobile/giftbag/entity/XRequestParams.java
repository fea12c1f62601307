/*
 * Bundles an xUtils RequestParams, its HTTP method and an int what into one Serializable holder;
 * it sends nothing itself.
 */
package com.brivafen.mobile.giftbag.entity;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class XRequestParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization of this holder works only if params is null or of a serializable class,
	 * because the field is not transient.
	 */
	private RequestParams params;
	private HttpRequest.HttpMethod httpMethod;
	private int what;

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
