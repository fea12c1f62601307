// Stand-in for xUtils 2's HttpException: an HTTP status of 300 or more, or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int statusCode, String detailMessage) {
		super(statusCode + " " + detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
