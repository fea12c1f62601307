/*
 * Binds each Tipsbar of a list to a row inflated from tips_adapter, filling an avatar image loaded
 * through BitmapUtils and four text fields. Rows are recycled through convertView, and every field
 * is set again on each call, so a reused row never keeps the previous topic's data.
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
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.lib.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * Topic rows of one game bar: author avatar, subject, author, date and reply count.
 */
public class TipsAdapter extends BaseAdapter {
	private List<Tipsbar> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;

	public TipsAdapter(Context context, List<Tipsbar> list, ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tips_adapter, null);
		}
		// All five views are looked up and set on every call, with no cached holder; dateline, a
		// long, becomes a String by concatenation for AppUtils.formatDate, and a topic with 12
		// replies shows "回复 12".
		Tipsbar tipsbar = list.get(position);
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.icon_iv), tipsbar.getUser_img(),
				bitmapDisplayConfig);
		((TextView) convertView.findViewById(R.id.subject_tv)).setText(tipsbar.getSubject());
		((TextView) convertView.findViewById(R.id.name_tv)).setText(tipsbar.getNick());
		((TextView) convertView.findViewById(R.id.date_tv)).setText(AppUtils.formatDate(tipsbar
				.getDateline() + ""));
		((TextView) convertView.findViewById(R.id.comment_num)).setText("回复 " + tipsbar.getReplies());
		return convertView;
	}
}
