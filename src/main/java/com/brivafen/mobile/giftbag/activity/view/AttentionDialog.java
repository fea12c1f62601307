/*
 * Two-button confirm dialog built on the shared attention_dialog layout. createDialog builds,
 * shows and returns it. Either button dismisses it, and only OK calls the OnClic callback, which
 * may be null.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;

/**
 * 确认对话框：确定时回调 OnClic，取消只关闭。createDialog() 自己显示对话框。
 */
public class AttentionDialog implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
	private OnClic click;
	private String title;
	private String content;

	public AttentionDialog(Context context, OnClic click, String title, String content) {
		this.context = context;
		this.click = click;
		this.title = title;
		this.content = content;
	}

	public Dialog createDialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		// Touching outside the dialog dismisses it with no callback, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.attention_dialog);
		((TextView) dialog.findViewById(R.id.dialog_title_tv)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_content_tv)).setText(content);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(this);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismiss comes first, so the callback runs with the dialog already closed.
		dialog.dismiss();
		if (v.getId() == R.id.ok_btn && click != null) {
			click.listenler();
		}
	}

	public interface OnClic {
		public void listenler();
	}
}
