/*
 * Shares its simple name with its parent, which is why the superclass is written fully qualified.
 */
package com.brivafen.mobile.giftbag.entity;

/** status 与 xId 来自 bean.BaseBean；message 为整数错误码 */
public class BaseBean extends com.brivafen.mobile.giftbag.bean.BaseBean {
	private static final long serialVersionUID = 1L;
	private int message;

	public int getMessage() {
		return message;
	}
}
