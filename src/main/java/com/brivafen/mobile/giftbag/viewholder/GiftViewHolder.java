/*
 * Plain holder of public view references for a gift row: three relative-layout containers, image
 * and text views for icon, name, count, code and times, and a right-side linear layout with its
 * text.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GiftViewHolder {

	public RelativeLayout msg_rl;
	public RelativeLayout content_rl;
	public RelativeLayout msg_item_rl;

	public ImageView icon_iv;
	public TextView name_tv;
	public TextView count_tv;
	public TextView giftcode_tv;
	public TextView time_over_tv;
	public ImageView go_iv;
	public ImageView copy_iv;

	public TextView time_tv;
	public ImageView line_iv;
	public LinearLayout gift_right_ll;
	public TextView gift_right_tv;
}
