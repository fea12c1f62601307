/*
 * Feeds a ListView with one msg_item row per Gift in the given list, showing the gift's game
 * picture and game name. getView reuses a recycled row when the ListView offers one, and takes its
 * child views from the MsgViewHolder kept in the row's tag. It inflates and looks up views only
 * when no row is given. The list is held by reference, so the caller must call
 * notifyDataSetChanged after changing it.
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
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.viewholder.MsgViewHolder;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Gift> mList;
	private ListView listView;
	private Context mContext;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;
	Logger logger = Logger.qLog();

	public MsgAdapter(Context context, List<Gift> mList, ListView listView,
			BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
		this.listView = listView;
		this.mList = mList;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		this.bitmapUtils = bitmapUtils;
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
		// Ids are just positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MsgViewHolder();
			// Inflating with a null parent drops the XML root's layout params, and the ListView
			// falls back to its default params for the row.
			convertView = inflater.inflate(R.layout.msg_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MsgViewHolder) convertView.getTag();
		}

		Gift gift = mList.get(position);

		// Clearing the bitmap first stops a recycled row from showing the previous item's picture
		// while BitmapUtils loads this one.
		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, gift.getGame_pic(),
				bitmapDisplayConfig, new XBitmapCallBack());

		
		viewHolder.name_tv.setText(gift.getGame_name());

		return convertView;
	}

	/**
	 * Runs once per newly inflated row. yuding_tv is looked up here, but this adapter leaves its
	 * text as the layout gives it.
	 */
	private void initItemView(MsgViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.yuding_tv=(TextView) convertView.findViewById(R.id.yuding_tv);
	}

}
