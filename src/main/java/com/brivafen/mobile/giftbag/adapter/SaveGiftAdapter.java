/*
 * Shows saved gifts as savegift_item rows, each with the gift's picture, name and code, plus a
 * copy icon. Tapping the icon puts that row's code on the clipboard through PhoneUtils and shows a
 * short toast. Rows are recycled through the GiftViewHolder kept in the view tag. On each bind the
 * image, texts and copy listener are all rewritten, so nothing from an earlier item stays on a
 * reused row.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.viewholder.GiftViewHolder;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class SaveGiftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Gift> mList;
	private ListView listView;
	private Context mContext;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;

	public SaveGiftAdapter(Context context, List<Gift> mList,
			ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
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
		// Position doubles as id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.savegift_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GiftViewHolder) convertView.getTag();
		}

		Gift gift = mList.get(position);

		// Clearing the image first keeps a recycled row from showing the earlier gift's picture
		// while the new one loads.
		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, gift.getPic(),
				bitmapDisplayConfig, new XBitmapCallBack());

		viewHolder.name_tv.setText(gift.getName());
		viewHolder.giftcode_tv.setText(gift.getCode());
		// A new onCopy replaces the recycled row's listener on every bind, so a tap copies this
		// gift's code. The code is read back from giftcode_tv and trimmed. For example, a code of
		// " AB12 " is copied as "AB12".
		viewHolder.copy_iv.setOnClickListener(new onCopy(viewHolder.giftcode_tv
				.getText().toString().trim()));

		return convertView;
	}

	private void initItemView(GiftViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.giftcode_tv = (TextView) convertView
				.findViewById(R.id.code_tv);
		viewHolder.copy_iv = (ImageView) convertView
				.findViewById(R.id.copy_iv);
	}

	class OnGiftItem implements View.OnClickListener {
		Gift gift;

		OnGiftItem(Gift gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("gift_id", gift.getGid());
			Activity activity = (Activity) mContext;
		}
	}

	/**
	 * Holds the code captured at bind time. onClick writes it to the clipboard with the adapter's
	 * context, then shows a short toast on that same context.
	 */
	class onCopy implements View.OnClickListener {
		String code = null;

		onCopy(String code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			PhoneUtils.copy(code, mContext);
			Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
		}
	}
}
