/*
 * Generic wrapper whose only own state is one Data<T, V> payload; toString appends the payload's
 * string form and prints "null" when it is unset.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;

public class Common<T, V> extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Data<T, V> data;

	public Data<T, V> getData() {
		return data;
	}
	public void setData(Data<T, V> data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "Common [data=" + data + "]";
	}
}
