/*
 * Builds the scratch-card result prompt from a type code and prize fields set beforehand. create()
 * returns the dialog without showing it, so the caller must show it. OK dismisses the dialog and
 * calls the listener; cancel only dismisses.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;

/**
 * 刮刮乐提示框。type 0：机会用完，去赚凡豆；1：刮中凡豆；2：刮中礼包号；3：没有刮中。
 */
public class PromptDialog implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
	private PromptListener listener;
	private int type;
	private String giftName;
	private String giftCode;
	private String score;

	public PromptDialog(Context context, PromptListener listener, int type) {
		this.context = context;
		this.listener = listener;
		this.type = type;
	}

	public Dialog create() {
		dialog = new Dialog(context, R.style.MyDialog);
		// Only type 0 can be cancelled by back or by touching outside. Result prompts must be
		// closed through OK, so the listener runs.
		dialog.setCancelable(type == 0);
		dialog.setContentView(R.layout.attention_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title_tv);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content_tv);
		Button ok = (Button) dialog.findViewById(R.id.ok_btn);
		View cancel = dialog.findViewById(R.id.cancel_btn);
		// Default title: kept for the winning types 1 and 2, replaced for type 0 and for no-win.
		title.setText("恭喜你");
		switch (type) {
		case 0:
			title.setText("凡豆不足");
			content.setText("您的免费机会已用完，凡豆也不够刮一张了，快去赚凡豆吧");
			ok.setText("去赚凡豆");
			break;
		case 1:
			// setScore must be called before create(), because the text is built here.
			content.setText("刮中" + score + "凡豆，已存入您的账户");
			break;
		case 2:
			// setGiftName and setGiftCode must be called before create() for this text.
			content.setText("刮中" + giftName + "\n礼包号：" + giftCode + "\n可在存号箱中查看");
			break;
		// Any type other than 0, 1 or 2 shows the no-win message, e.g. 3.
		default:
			title.setText("谢谢惠顾");
			content.setText("很遗憾，这次没有刮中，再试一次吧");
			break;
		}
		// Only the out-of-chances prompt keeps a cancel button.
		if (type != 0) {
			cancel.setVisibility(View.GONE);
		}
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The listener is called only for OK, so cancel on type 0 just closes the dialog.
		if (v.getId() == R.id.ok_btn) {
			listener.onConfirm();
		}
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public interface PromptListener {
		void onConfirm();
	}
}
