/*
 * Plain holder of public view references: an icon, a name text, another image, another text and a
 * linear layout.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgViewHolder {
	public ImageView icon_iv;
	public TextView name_tv;
	public ImageView qiang_iv;
	public TextView yuding_tv;
	public LinearLayout gift_right_ll;
}
