/*
 * Plain holder of public view references: two text views, an icon, seven separately named image
 * views little1 to little7, and one more image.
 */
package com.brivafen.mobile.giftbag.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class VowViewHolder {
	public TextView name_tv;
	public TextView number_tv;
	public ImageView icon_iv;
	public ImageView little1;
	public ImageView little2;
	public ImageView little3;
	public ImageView little4;
	public ImageView little5;
	public ImageView little6;
	public ImageView little7;
	public ImageView i_want_iv;
}
