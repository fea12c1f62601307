// Stand-in for xUtils 2's RequestParams: query string, form fields, file parts, a body entity and headers of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	final List<NameValuePair> query = new ArrayList<NameValuePair>();
	final List<NameValuePair> body = new ArrayList<NameValuePair>();
	final List<Object[]> files = new ArrayList<Object[]>();
	final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	HttpEntity entity;

	public void addQueryStringParameter(String name, String value) {
		query.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		body.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		files.add(new Object[] { name, file, mimeType });
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * xUtils 2 drops the body and file parameters when an entity is set, but this stub keeps them
	 * alongside it.
	 */
	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}
}
