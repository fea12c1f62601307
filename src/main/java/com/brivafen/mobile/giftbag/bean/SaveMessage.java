/*
 * Fixes the type argument of MList to Gift, so Gson can resolve the list element type from this
 * plain class.
 */
package com.brivafen.mobile.giftbag.bean;

import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.MList;

/** 我的礼包一页；闹钟列表读 entity.Gift */
public class SaveMessage extends MList<Gift> {
	private static final long serialVersionUID = 1L;
}
