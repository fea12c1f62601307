/*
 * Adds code and result beside the inherited status and data, so one Gson parse fills whichever
 * pair the reply carries.
 */
package com.brivafen.mobile.giftbag.bean;

/** "app" 接口的 status/data 与论坛接口的 code/result */
public class Detail<T> extends com.brivafen.mobile.giftbag.entity.Detail<T> {
	private static final long serialVersionUID = 1L;
	private int code;
	private T result;

	public int getCode() {
		return code;
	}

	public T getResult() {
		return result;
	}
}
