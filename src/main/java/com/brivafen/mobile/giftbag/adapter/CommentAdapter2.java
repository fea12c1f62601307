/*
 * Reuses CommentAdapter's row rendering for one reply's page and moves the reply action to row 0
 * only.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.content.Context;
import android.widget.ListView;

import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * Row 0 is one reply, the other rows the comments under it; only row 0 offers "回复", which adds a
 * comment to it.
 */
public class CommentAdapter2 extends CommentAdapter {

	public interface CommentListener {
		void openCommentEditor(int pid);
	}

	public CommentAdapter2(Context context, List<Tipsbar> list, ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig, final CommentListener listener) {
		// Adapts the base listener to CommentListener and passes the clicked row's pid on as the
		// reply to comment on.
		super(context, list, listView, bitmapUtils, bitmapDisplayConfig, new CommentActionListener() {
			@Override
			public void onReplyClick(int commentId) {
				listener.openCommentEditor(commentId);
			}
		});
	}

	@Override
	protected boolean hasReply(int position) {
		return position == 0;
	}
}
