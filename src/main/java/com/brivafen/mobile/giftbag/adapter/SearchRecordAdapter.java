/*
 * Shows stored search records in a one-line list, newest first, by reading the backing list from
 * its end; the list is held by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.entity.Memory;

import java.util.List;

/**
 * 搜索记录，最新的在最上面。
 */
public class SearchRecordAdapter extends BaseAdapter {
	private List<Memory> mList;
	private LayoutInflater inflater;

	public SearchRecordAdapter(Context context, List<Memory> list, ListView listView) {
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the index: with 3 records, position 0 reads index 2 and position 2 reads index
		// 0.
		return mList.get(mList.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root view of simple_list_item_1 is a TextView, which is why getView casts the
			// row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((Memory) getItem(position)).getMem());
		return convertView;
	}
}
