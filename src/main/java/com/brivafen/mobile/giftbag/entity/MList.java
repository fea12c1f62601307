/*
 * Paged list reply; MsgListFragment reads data and keeps pull-up loading on while the current page
 * is below pageTotal.
 */
package com.brivafen.mobile.giftbag.entity;

import java.util.List;

/** 列表放在 data（顶层列表）或 list（Data 内嵌）中 */
public class MList<T> extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int pageTotal;
	private List<T> data;
	private List<T> list;

	public int getPageTotal() {
		return pageTotal;
	}

	public List<T> getData() {
		return data;
	}

	public List<T> getList() {
		return list;
	}
}
