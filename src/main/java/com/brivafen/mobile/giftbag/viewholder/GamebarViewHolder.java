/*
 * Plain holder of public references to one row's icon image and three text views.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class GamebarViewHolder {

	public ImageView icon_iv;
	public TextView name_tv;
	public TextView attention_tv;
	public TextView tip_num_tv;
}
