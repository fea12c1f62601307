/*
 * Feeds a ListView of followed games, one row each with an icon, a name and a follower count, and
 * lets the user cancel a follow. getView reuses recycled rows through the view holder kept in each
 * row's tag. Each row's right-hand area gets a listener bound to that row's Attention. Tapping it
 * opens a confirmation dialog, and confirming passes the Attention to the OffAttention callback
 * given to the constructor. The adapter itself never changes mList.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.AttentionDialog;
import com.brivafen.mobile.giftbag.entity.Attention;
import com.brivafen.mobile.giftbag.viewholder.AttentionViewHolder;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {
	private List<Attention> mList;

	private Context mContext;
	private ListView listView;
	private LayoutInflater inflater;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private BitmapUtils bitmapUtils;
	
	Logger logger = Logger.qLog();
	private OffAttention offAttention;

	/**
	 * The list is held by reference, so the caller's changes show after notifyDataSetChanged. The
	 * image loader and its display config come from the caller and can be shared with other
	 * adapters.
	 */
	public AttentionAdapter(Context context,List<Attention> list, ListView listView
			,BitmapUtils bitmapUtils
			,BitmapDisplayConfig bitmapDisplayConfig ,OffAttention offAttention) {
		this.listView = listView;
		mList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		this.bitmapUtils = bitmapUtils;
		this.offAttention = offAttention;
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
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder viewHolder = null;
		// A new row is inflated and its child views are cached in a holder. A recycled row reuses
		// the holder from its tag and skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new AttentionViewHolder();
			convertView = inflater.inflate(R.layout.attention_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AttentionViewHolder) convertView.getTag();
		}

		final Attention attention = mList.get(position);
		// Clearing the image first stops a recycled row from showing the previous game's icon
		// while the new one loads.
		viewHolder.icon_iv.setImageBitmap(null) ;
		bitmapUtils.display(viewHolder.icon_iv, attention.getGame_pic(), bitmapDisplayConfig,new XBitmapCallBack());
		viewHolder.name_tv.setText(attention.getGame_name());
		// Example: a watch count of 12 makes the label read 已有：12人关注.
		viewHolder.num_tv.setText("已有："+attention.getWatch_num()+"人关注");
		// A fresh listener is set on every bind, so a recycled row acts on its current Attention
		// and not on the one it showed before.
		viewHolder.gift_right_ll.setOnClickListener(new OnAttentionItem(attention));
		return convertView;
	}
	class OnAttentionItem implements View.OnClickListener{
        Attention attention;
        OnAttentionItem(Attention attention){
            this.attention = attention;
        }
        @Override
        public void onClick(View v) {
            // Without an OffAttention the tap does nothing at all. The check inside the
            // confirmation callback repeats it at the moment the user confirms.
            if(offAttention!=null){
                new AttentionDialog(mContext, new AttentionDialog.OnClic() {
                    @Override
                    public void listenler() {
                        if(offAttention!=null){
                            offAttention.off(attention);
                        }
                    }
                },"是否确定取消关注该游戏？","取消关注后，该游戏发号信息将无法第一时间获得").createDialog();
            }
        }
	}

	private void initItemView(AttentionViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.eyes_iv = (ImageView) convertView.findViewById(R.id.eyes_iv);
		viewHolder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
		viewHolder.gift_right_ll = (LinearLayout) convertView.findViewById(R.id.gift_right_ll);
	}
	/**
	 * Receives the Attention of the row whose cancel the user confirmed, once per confirmation.
	 */
	public interface OffAttention{
	    public void off(Attention attention);
	}
}
