/*
 * Plain holder of public references to one row's icon image and three text views.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class TipsbarViewHolder {

	public ImageView icon_iv;
	public TextView name_tv;
	public TextView replies_tv;
	public TextView subject_tv;
}
