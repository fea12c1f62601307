package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;
import java.util.List;

public class SaveMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageTotal;
	private List<Gift> list;

	public int getPageTotal() {
		return pageTotal;
	}

	public List<Gift> getList() {
		return list;
	}
}
