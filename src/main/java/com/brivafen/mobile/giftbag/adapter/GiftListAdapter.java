/*
 * Rows are rebuilt on every refresh of the list. getView recomputes each countdown from the
 * current time, reuses views through a MsgViewHolder, and loads an icon only when the row's gift
 * image changes.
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
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 闹钟消息：设了提醒的礼包和距开始发号的倒计时，每次刷新重新计算。
 */
public class GiftListAdapter extends BaseAdapter {
	private List<Gift> mList;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;

	public GiftListAdapter(Context context, List<Gift> list, ListView listView,
			BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder viewHolder;
		Gift gift = mList.get(position);
		// New rows cache their three child views in a holder stored as the view's tag; recycled
		// rows read the holder back.
		if (convertView == null) {
			viewHolder = new MsgViewHolder();
			convertView = inflater.inflate(R.layout.msg_item, null);
			viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.yuding_tv = (TextView) convertView.findViewById(R.id.yuding_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MsgViewHolder) convertView.getTag();
		}
		// 每秒刷新一次，图片只在行换了礼包时加载
		if (gift.getImg() != null && !gift.getImg().equals(viewHolder.icon_iv.getTag(R.id.icon_iv))) {
			// The image URL is stored as a keyed tag on the icon itself, so a recycled row now
			// showing another gift compares unequal and reloads.
			viewHolder.icon_iv.setTag(R.id.icon_iv, gift.getImg());
			bitmapUtils.display(viewHolder.icon_iv, gift.getImg(), bitmapDisplayConfig, new XBitmapCallBack());
		}
		viewHolder.name_tv.setText(gift.getGamename() + gift.getCard_name());
		// Seconds until the start: begin_date is read as epoch seconds and compared with the
		// current time in seconds. For example, a begin of 1000 and a current time of 940 give 60
		// seconds left; 0 or less shows that distribution has begun.
		long left = Long.valueOf(gift.getBegin_date()) - System.currentTimeMillis() / 1000;
		viewHolder.yuding_tv.setText(left > 0 ? "距开始发号：" + PhoneUtils.formatDuring(left) : "已开始发号");
		return convertView;
	}
}
