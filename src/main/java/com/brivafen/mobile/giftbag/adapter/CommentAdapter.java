/*
 * Adapter for a topic thread. Each row shows the poster's icon, name and date, a floor label, an
 * optional subject, the HTML message, up to three inline comments and a reply action. hasReply
 * decides which rows show that action. CommentAdapter2 overrides it to reuse the same row
 * rendering for a single reply's page. A click reports the row's pid to the CommentActionListener.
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
import com.brivafen.mobile.giftbag.activity.view.HtmlEmotionTextView;
import com.brivafen.mobile.giftbag.bean.PostComment;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.lib.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the topic, the other rows its replies, each with up to three of its comments and a
 * "回复" action that comments on that reply.
 */
public class CommentAdapter extends BaseAdapter {

	public interface CommentActionListener {
		void onReplyClick(int commentId);
	}

	private Context context;
	private List<Tipsbar> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private CommentActionListener listener;

	public CommentAdapter(Context context, List<Tipsbar> list, ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig, CommentActionListener listener) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		this.listener = listener;
	}

	/** Rows that carry the reply action. */
	protected boolean hasReply(int position) {
		return position > 0;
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
		// Rows are recycled without a holder, so every child view is looked up and every field set
		// again on each call; anything set conditionally must also be reset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_adapter, null);
		}
		final Tipsbar tip = list.get(position);
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.user_icon), tip.getUser_img(),
				bitmapDisplayConfig);
		((TextView) convertView.findViewById(R.id.post_name)).setText(tip.getNick());
		((TextView) convertView.findViewById(R.id.post_date)).setText(AppUtils.formatDate(tip
				.getDateline() + ""));
		// Position 1 is the topic itself, replies count from 2; comments carry none.
		((TextView) convertView.findViewById(R.id.floor_num)).setText(tip.getPosition() > 1 ? (tip
				.getPosition() - 1) + "楼" : tip.getPosition() == 1 ? "楼主" : "");
		TextView subject = (TextView) convertView.findViewById(R.id.subject);
		subject.setText(tip.getTitle());
		// Hidden when the title is null or empty, so the row keeps no blank subject line.
		subject.setVisibility(tip.getTitle() == null || tip.getTitle().length() == 0 ? View.GONE : View.VISIBLE);
		// Newlines become <br /> because HTML rendering ignores plain line breaks; a null message
		// renders as empty.
		String message = tip.getMessage() == null ? "" : tip.getMessage().replace("\n", "<br />");
		((HtmlEmotionTextView) convertView.findViewById(R.id.post_msg)).setHtmlText(message, false,
				new ArrayList<Integer>(), new ArrayList<Integer>());

		LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.linear_comment);
		// Cleared first because a recycled row still holds the previous item's comment lines.
		commentLayout.removeAllViews();
		ArrayList<PostComment> comments = tip.getPostcomment();
		// At most three comments show; e.g. five comments give lines for the first three only, and
		// a null list gives none.
		for (int i = 0; comments != null && i < comments.size() && i < 3; i++) {
			TextView line = new TextView(context);
			line.setPadding(10, 6, 10, 6);
			line.setText(comments.get(i).getNick() + "：" + comments.get(i).getComment() + "    "
					+ AppUtils.formatDate(comments.get(i).getDateline() + ""));
			commentLayout.addView(line);
		}
		// Hidden when no comment line was added.
		commentLayout.setVisibility(commentLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		View reply = convertView.findViewById(R.id.reply);
		// The listener is replaced on every bind, so a click reports this row's pid and not that
		// of an earlier item shown in the recycled view.
		reply.setVisibility(hasReply(position) ? View.VISIBLE : View.GONE);
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onReplyClick(tip.getPid());
			}
		});
		return convertView;
	}
}
