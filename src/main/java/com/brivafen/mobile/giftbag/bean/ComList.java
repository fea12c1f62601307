/*
 * Forum list reply: SearchResultFragment accepts it only when code is 100, then shows the typed
 * result list.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.List;

public class ComList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private List<T> result;

	public int getCode() {
		return code;
	}

	public List<T> getResult() {
		return result;
	}
}
