/*
 * Fills a ListView with mytipsbar_item rows for Tipsbar entries, each showing an icon, name,
 * subject and reply count. Sizing happens in two places. initItemView scales the inner card's
 * width and margins through MyTipbarActivity.getZoomX once per inflated row. getView sets
 * wrap-content list params on the row on every bind. Recycling goes through the TipsbarViewHolder
 * stored in the row's tag.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.MyTipbarActivity;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.viewholder.TipsbarViewHolder;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class TipsbarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Tipsbar> mList;
	private ListView listView;
	private Context mContext;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;

	public TipsbarAdapter(Context context, List<Tipsbar> mList,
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
		// Ids are positions, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipsbarViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new TipsbarViewHolder();
			convertView = inflater.inflate(R.layout.mytipsbar_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TipsbarViewHolder) convertView.getTag();
		}

		// The row was inflated with a null parent, so its XML root params are dropped. Setting
		// AbsListView params here makes the row wrap its content in both directions.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);

		Tipsbar tipsbar = mList.get(position);

		viewHolder.icon_iv.setImageBitmap(null);
		bitmapUtils.display(viewHolder.icon_iv, tipsbar.getIcon(),
				bitmapDisplayConfig, new XBitmapCallBack());

		viewHolder.name_tv.setText(tipsbar.getName());
		viewHolder.subject_tv.setText(tipsbar.getSubject());
		// Appending "" turns the reply count into text. If getReplies returns an int, setText(int)
		// would instead treat it as a string resource id.
		viewHolder.replies_tv.setText(tipsbar.getReplies() + "");

		return convertView;
	}

	private void initItemView(TipsbarViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.subject_tv = (TextView) convertView
				.findViewById(R.id.subject_tv);
		viewHolder.replies_tv = (TextView) convertView
				.findViewById(R.id.comment_num);

		// Done only when a row is first inflated. The card's width is getZoomX(680), with margins
		// of getZoomX(7) above and below and getZoomX(20) on each side, so recycled rows keep
		// these settings without recomputing them.
		RelativeLayout container = (RelativeLayout) convertView
				.findViewById(R.id.tip_container);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				MyTipbarActivity.getZoomX(680),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = MyTipbarActivity.getZoomX(7);
		lp.bottomMargin = MyTipbarActivity.getZoomX(7);
		lp.leftMargin = MyTipbarActivity.getZoomX(20);
		lp.rightMargin = MyTipbarActivity.getZoomX(20);
		container.setLayoutParams(lp);
		// The white background is applied in code on top of whatever the layout sets for
		// tip_container.
		container.setBackgroundColor(Color.parseColor("#FFFFFF"));

	}

}
