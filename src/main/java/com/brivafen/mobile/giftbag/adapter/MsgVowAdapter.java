/*
 * Lists VowMessage entries in the same msg_item row layout used for gifts. Each row shows the
 * message's game picture and title, plus one fixed notice string. Row recycling goes through the
 * MsgViewHolder stored in the view tag, so views are found only once per inflated row. The list is
 * held by reference, so the caller must call notifyDataSetChanged after changing it.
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
import com.brivafen.mobile.giftbag.entity.VowMessage;
import com.brivafen.mobile.giftbag.viewholder.MsgViewHolder;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class MsgVowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VowMessage> mVowMsg;
	private ListView listView;
	private Context mContext;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;
	Logger logger = Logger.qLog();

	public MsgVowAdapter(Context context, List<VowMessage> mVowMsg,
			ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.listView = listView;
		this.mVowMsg = mVowMsg;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return mVowMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return mVowMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MsgViewHolder();
			convertView = inflater.inflate(R.layout.msg_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MsgViewHolder) convertView.getTag();
		}

		VowMessage vow = mVowMsg.get(position);
		// Clears the old bitmap so a reused row shows nothing until this message's picture
		// arrives, rather than another item's picture.
		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, vow.getGame_pic(),
				bitmapDisplayConfig, new XBitmapCallBack());

		viewHolder.name_tv.setText(vow.getTitle());
		// Every row gets the same fixed string. Because it is set on each bind, recycled rows need
		// no reset of this view.
		viewHolder.yuding_tv.setText("您许愿的游戏开始发号啦！");

		return convertView;
	}

	private void initItemView(MsgViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.yuding_tv=(TextView) convertView.findViewById(R.id.yuding_tv);
	}

}
