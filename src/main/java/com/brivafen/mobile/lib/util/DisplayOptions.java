package com.brivafen.mobile.lib.util;

import com.brivafen.mobile.libs.utils.XBitmapCallBack;

/**
 * Adds nothing, so it behaves exactly like XBitmapCallBack.
 */
public class DisplayOptions extends XBitmapCallBack {
}
