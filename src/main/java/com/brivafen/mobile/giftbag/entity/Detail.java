/*
 * Generic reply whose payload sits in data, beside the inherited status and message.
 */
package com.brivafen.mobile.giftbag.entity;

public class Detail<T> extends BaseBean {
	private static final long serialVersionUID = 1L;
	private T data;

	public T getData() {
		return data;
	}
}
