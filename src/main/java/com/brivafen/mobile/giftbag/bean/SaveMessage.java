package com.brivafen.mobile.giftbag.bean;

import com.brivafen.mobile.giftbag.entity.Gift;

import java.io.Serializable;
import java.util.List;

/** 我的礼包一页；闹钟列表读 entity.Gift */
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
