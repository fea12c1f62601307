/*
 * Binds gift packs to ListView rows that show an icon, a name, an end date, a remaining count and
 * a grab button whose look depends on the gift's status and stock. Rows are recycled through a
 * GiftViewHolder in the row tag, so getView sets the label, colour, size and background on both
 * branches to overwrite what the previous gift left. Status 2 gets the grab label with a
 * background chosen from the ratio of remaining to total cards. Any other status gets the
 * alternate label on a fixed circle background.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.viewholder.GiftViewHolder;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private List<Gift> mList;

    private Context mContext;
    private ListView listView;
    private LayoutInflater inflater;
    private BitmapDisplayConfig bitmapDisplayConfig;
    private BitmapUtils bitmapUtils;
    
    Logger logger = Logger.qLog();

    public GiftAdapter(Context context, List<Gift> list, ListView listView
            ,BitmapUtils bitmapUtils
            ,BitmapDisplayConfig bitmapDisplayConfig) {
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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.gift_item, null);
            initItemView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }

        final Gift gift = mList.get(position);
        // Clearing the recycled image first keeps the previous gift's picture from showing while
        // the new one loads.
        viewHolder.icon_iv.setImageBitmap(null) ;
        bitmapUtils.display(viewHolder.icon_iv, gift.getPic(), bitmapDisplayConfig,new XBitmapCallBack());
        viewHolder.name_tv.setText(gift.getName());
        // The raw end date goes through PhoneUtils.getStrTime before it is shown after the
        // deadline label.
        String time = PhoneUtils.getStrTime(gift.getEnd_date());
        viewHolder.time_tv.setText("截止："+time);
        // Example: 30 cards left out of 100 shows 剩余：30/100.
        viewHolder.count_tv.setText("剩余："+gift.getCard_surplus()+"/"+gift.getCard_count());
        // Casting the divisor to float keeps the fraction; integer division would give 0 whenever
        // stock is below the total. For 30 of 100, share is 0.3, which falls in the (0.25,0.5]
        // band below and picks qianghao2.
        float share = gift.getCard_surplus()/(float)gift.getCard_count();
        logger.i("f :"+share);
        // Only status 2 gets the grab styling; every other value, unknown ones included, takes the
        // else branch.
        if(gift.getStatus()==2){
            logger.i("gift.getGiftTag()==2");
            viewHolder.gift_right_tv.setText("抢号");
            viewHolder.gift_right_tv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            // Size and colour are set on both branches, so a row recycled from the other status
            // never keeps the wrong style.
            viewHolder.gift_right_tv.setTextSize(14f);
            // Quarter bands: (0.75,1] gives qianghao4 down to (0.25,0.5] giving qianghao2. Any other
            // share, 0, above 1 or not a number (a card_count of 0), gives qianghao1, so a recycled row
            // never keeps the previous gift's background.
            if(share>0.75 && share<=1){
                viewHolder.gift_right_ll.setBackgroundResource(R.drawable.qianghao4);
            }else if(share>0.5 && share<=0.75){
                viewHolder.gift_right_ll.setBackgroundResource(R.drawable.qianghao3);
            }else if(share>0.25 && share<=0.5){
                viewHolder.gift_right_ll.setBackgroundResource(R.drawable.qianghao2);
            }else{
                viewHolder.gift_right_ll.setBackgroundResource(R.drawable.qianghao1);
            }  
        }else{
            viewHolder.gift_right_tv.setText("淘号");
            viewHolder.gift_right_tv.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.gift_right_ll.setBackgroundResource(R.drawable.taohao_circle);
            viewHolder.gift_right_tv.setTextSize(14f);
        }
        return convertView;
    }

    private void initItemView(GiftViewHolder viewHolder, View convertView) {
        viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
        viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        viewHolder.content_rl = (RelativeLayout) convertView.findViewById(R.id.content_rl);
        viewHolder.gift_right_ll = (LinearLayout) convertView.findViewById(R.id.gift_right_ll);
        viewHolder.gift_right_tv = (TextView) convertView.findViewById(R.id.gift_right_tv);
        viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        viewHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
        
    }
}
