/*
 * Paging payload that holds a page number, a page total and a row total beside collections of T:
 * two MList fields, data and list, and a List top.
 */
package com.brivafen.mobile.giftbag.entity;

import java.io.Serializable;
import java.util.List;

public class Data<T, V> extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int page;
	/**
	 * data and list are separate fields of the same type; either may be null, and setting one
	 * leaves the other unchanged.
	 */
	private MList<T> data;
	private MList<T> list;
	private List<T> top;
	private int pageTotal;
	private int row_total;

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public MList<T> getData() {
		return data;
	}
	public void setData(MList<T> data) {
		this.data = data;
	}
	public List<T> getTop() {
		return top;
	}
	public void setTop(List<T> top) {
		this.top = top;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	public int getRow_total() {
		return row_total;
	}
	public void setRow_total(int row_total) {
		this.row_total = row_total;
	}
	public MList<T> getList() {
		return list;
	}
	public void setList(MList<T> list) {
		this.list = list;
	}
}
