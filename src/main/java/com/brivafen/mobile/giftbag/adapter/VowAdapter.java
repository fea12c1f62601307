/*
 * Shows wishes as vow_item rows, each with a picture, a title and a count line. A row of seven
 * beads is lit in proportion to getNum against getW_num. The what field, given at construction and
 * changeable through setWhat, picks the action icon for the whole list. getView recycles rows
 * through the VowViewHolder in the view tag and rewrites every bound view on each call. It then
 * passes the computed bead count to initBead.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.Vow;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.viewholder.VowViewHolder;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class VowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Vow> mList;
	private ListView listView;
	private Context mContext;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;
	/**
	 * Compared against ConstantNet.VOW_BEING in getView. That value selects i_want_item, and any
	 * other value selects i_want_get.
	 */
	private int what;
	Logger logger = Logger.qLog();

	public VowAdapter(Context context, List<Vow> mList, ListView listView,
			BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig,
			int what) {
		this.listView = listView;
		this.mList = mList;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		this.bitmapUtils = bitmapUtils;
		this.what = what;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VowViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VowViewHolder();
			convertView = inflater.inflate(R.layout.vow_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VowViewHolder) convertView.getTag();
		}

		Vow vow = mList.get(position);
		// Clears the recycled row's picture so the previous wish's image is not shown while this
		// one loads.
		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, vow.getPic(),
				bitmapDisplayConfig, new XBitmapCallBack());
		// The same what value applies to every row, so the icon depends on the adapter's mode
		// rather than on the individual Vow.
		if (what == ConstantNet.VOW_BEING) {
			viewHolder.i_want_iv.setImageResource(R.drawable.i_want_item);
		} else {
			viewHolder.i_want_iv.setImageResource(R.drawable.i_want_get);
		}
		viewHolder.name_tv.setText(vow.getTitle());
		// The text is the raw getNum value with a fixed suffix appended.
		viewHolder.number_tv.setText(vow.getNum() + "人已成功许愿");
		// number of lit beads out of 7
		int lit = vow.getNum()*7/vow.getW_num();
		// lit above uses integer division. For num 5 and w_num 12, 35/12 gives 2 beads. A num at or
		// above w_num gives 7 or more, which lights all seven. A w_num of 0 throws
		// ArithmeticException.
		logger.e("vow:f==="+lit);
		// The int lit widens to float for initBead. Only whole values reach it from here, so the
		// >= checks compare against integers.
		initBead(viewHolder, lit);

		return convertView;
	}

	/**
	 * Bead i shows drawable little<i> when lit >= i, and little8 otherwise. Any lit below 1, including
	 * negative, leaves all seven on little8. Every bead is set on each call, so a recycled row
	 * keeps none of an earlier item's beads.
	 */
	void initBead(VowViewHolder viewHolder, float lit) {
		if (lit >= 1) {
			viewHolder.little1.setImageResource(R.drawable.little1);
		} else {
			viewHolder.little1.setImageResource(R.drawable.little8);
		}
		if (lit >= 2) {
			viewHolder.little2.setImageResource(R.drawable.little2);
		} else {
			viewHolder.little2.setImageResource(R.drawable.little8);
		}
		if (lit >= 3) {
			viewHolder.little3.setImageResource(R.drawable.little3);
		} else {
			viewHolder.little3.setImageResource(R.drawable.little8);
		}
		if (lit >= 4) {
			viewHolder.little4.setImageResource(R.drawable.little4);
		} else {
			viewHolder.little4.setImageResource(R.drawable.little8);
		}
		if (lit >= 5) {
			viewHolder.little5.setImageResource(R.drawable.little5);
		} else {
			viewHolder.little5.setImageResource(R.drawable.little8);
		}
		if (lit >= 6) {
			viewHolder.little6.setImageResource(R.drawable.little6);
		} else {
			viewHolder.little6.setImageResource(R.drawable.little8);
		}
		if (lit >= 7) {
			viewHolder.little7.setImageResource(R.drawable.little7);
		} else {
			viewHolder.little7.setImageResource(R.drawable.little8);
		}
	}

	
	public int getWhat() {
		return what;
	}

	/**
	 * Rows already on screen keep the old icon until getView runs for them again, for example
	 * after notifyDataSetChanged.
	 */
	public void setWhat(int what) {
		this.what = what;
	}

	/**
	 * Runs once per inflated row and binds the seven bead views little1 to little7 in order.
	 * initBead relies on that order to light them left to right by index.
	 */
	private void initItemView(VowViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.little1 = (ImageView) convertView
				.findViewById(R.id.little1_iv);
		viewHolder.little2 = (ImageView) convertView
				.findViewById(R.id.little2_iv);
		viewHolder.little3 = (ImageView) convertView
				.findViewById(R.id.little3_iv);
		viewHolder.little4 = (ImageView) convertView
				.findViewById(R.id.little4_iv);
		viewHolder.little5 = (ImageView) convertView
				.findViewById(R.id.little5_iv);
		viewHolder.little6 = (ImageView) convertView
				.findViewById(R.id.little6_iv);
		viewHolder.little7 = (ImageView) convertView
				.findViewById(R.id.little7_iv);
		viewHolder.i_want_iv = (ImageView) convertView
				.findViewById(R.id.i_want_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.number_tv = (TextView) convertView
				.findViewById(R.id.number_tv);
		

	}

}
