/*
 * Binds a list of Gamebar items to ListView rows that show an icon, a name, an attention text and
 * a thread count. Rows are recycled through a GamebarViewHolder kept in each row's tag. Images
 * load through the BitmapUtils instance and display config the caller passes in. The adapter
 * attaches no click handling to its rows.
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
import com.brivafen.mobile.giftbag.bean.Gamebar;
import com.brivafen.mobile.giftbag.viewholder.GamebarViewHolder;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class GamebarAdapter extends BaseAdapter {
	private List<Gamebar> mList;

	private Context mContext;
	private ListView listView;
	private LayoutInflater inflater;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;

	public GamebarAdapter(Context context, List<Gamebar> list, ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.listView = listView;
		mList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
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
		// Row ids are positions, not stable item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GamebarViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. A new row is then inflated, and
		// its views are found once and stored in the tag for later reuse.
		if (convertView == null) {
			viewHolder = new GamebarViewHolder();
			convertView = inflater.inflate(R.layout.mygamebar_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GamebarViewHolder) convertView.getTag();
		}

		final Gamebar gamebar = mList.get(position);
		// The image is cleared before the asynchronous load so a recycled row shows no stale icon
		// while it waits.
		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, gamebar.getIcon(), bitmapDisplayConfig, new XBitmapCallBack());
		viewHolder.name_tv.setText(gamebar.getName());
		viewHolder.attention_tv.setText(gamebar.getAttention());
		// Appending an empty string turns the value into text. An int passed to setText would be
		// treated as a string resource id, not as a number to show.
		viewHolder.tip_num_tv.setText(gamebar.getThreads()+"");
		return convertView;
	}

	private void initItemView(GamebarViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
		viewHolder.tip_num_tv = (TextView) convertView.findViewById(R.id.tip_num_tv);

	}
}
