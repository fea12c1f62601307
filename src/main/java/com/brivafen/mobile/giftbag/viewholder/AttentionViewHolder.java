/*
 * Plain holder of public view references for one row: a linear layout, two image views and two
 * text views.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AttentionViewHolder {
	public LinearLayout gift_right_ll;
	public ImageView eyes_iv;
	public ImageView icon_iv;
	public TextView name_tv;
	public TextView num_tv;
}
