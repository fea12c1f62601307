/*
 * Shows an update prompt. When its button is tapped, the prompt section is hidden and a loading
 * section is shown inside the same dialog. createDialog inflates the layout, looks up both
 * sections and the button, and shows the dialog before returning it.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivafen.mobile.giftbag.R;

public class UpdateDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	private Dialog dialog;
	private LinearLayout dialog_ll;
	private Context context;
	private RelativeLayout loding_rl;
	private RelativeLayout uptate_tag_rl;
	private Button update_btn;

	public UpdateDialog(Context target) {
		context = target;
	}

	public Dialog createDialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(this);
		dialog.setContentView(R.layout.update_dialog);
		loding_rl = (RelativeLayout) dialog.findViewById(R.id.loding_rl);
		uptate_tag_rl = (RelativeLayout) dialog.findViewById(R.id.uptate_tag_rl);
		update_btn = (Button) dialog.findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		dialog.show();

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the visibility of the two sections changes here. The dialog stays open and no other
		// work starts from this tap.
		switch (v.getId()) {
		case R.id.update_btn:
			uptate_tag_rl.setVisibility(View.GONE);
			loding_rl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}

}
