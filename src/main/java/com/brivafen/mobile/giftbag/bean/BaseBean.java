/*
 * Serializable base for response beans: the status MsgListFragment compares with 1, and the
 * read-only DbUtils key xId.
 */
package com.brivafen.mobile.giftbag.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** DbUtils 主键 */
	private int xId;
	private int status;

	public int getxId() {
		return xId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
