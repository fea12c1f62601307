/*
 * Adapter for the game-bar message list, with a delete action on each row. Deleting saves the
 * message, tagged with the current user's nickname, to the local database through DbUtils. It then
 * drops the message from the shared list and redraws. When the last row goes, the
 * EmptyStateListener is told, so the screen can show its empty state.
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

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.bean.MsgGamebar;
import com.brivafen.mobile.lib.util.AppUtils;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 游戏吧消息列表；删除的消息按帐号存入数据库，以后不再显示
 */
public class MsgGameBarAdapter extends BaseAdapter {

	public interface EmptyStateListener {
		void showEmptyState();
	}

	Logger logger = Logger.qLog();
	private Context context;
	private ArrayList<MsgGamebar> msgList;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig loadingImage;
	private EmptyStateListener listener;

	/**
	 * msgList is the caller's own list and deletes change it in place, so its owner sees each
	 * removal.
	 */
	public MsgGameBarAdapter(Context context, ArrayList<MsgGamebar> msgList,
			ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig loadingImage, EmptyStateListener listener) {
		this.context = context;
		this.msgList = msgList;
		this.bitmapUtils = bitmapUtils;
		this.loadingImage = loadingImage;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder: every child view is looked up and set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_game_bar_adapter, null);
		}
		final MsgGamebar msg = msgList.get(position);
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.icon_iv),
				msg.getUser_img(), loadingImage, new XBitmapCallBack());
		((TextView) convertView.findViewById(R.id.name_tv)).setText(msg.getNick());
		((TextView) convertView.findViewById(R.id.time_tv)).setText(AppUtils.formatDate(msg.getDateline() + ""));
		((TextView) convertView.findViewById(R.id.content_tv)).setText(msg.getMessage());
		((TextView) convertView.findViewById(R.id.subject_tv)).setText(msg.getSubject());
		// A new listener on each bind captures this row's msg rather than one from a recycled row.
		convertView.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is tagged with the current user's nickname, so a logged-in user is
				// expected here.
				msg.setAccount(App.getCurrentUser().getU_nick());
				try {
					// A failed save is only logged; the row is still removed from this list.
					DbUtils.create(context).save(msg);
				} catch (DbException e) {
					logger.e("MsgGamebar save:" + e);
				}
				// Removal is by object, not by position, so positions shifting after earlier
				// deletes do not matter.
				msgList.remove(msg);
				notifyDataSetChanged();
				if (msgList.isEmpty()) {
					listener.showEmptyState();
				}
			}
		});
		return convertView;
	}
}
