/*
 * Builds a one-button message dialog. The constructor stores the context, an optional title, the
 * content and a callback. createDialog inflates the layout and wires the button. A tap on the
 * button dismisses the dialog and then runs the callback. createDialog returns the dialog without
 * showing it, so the caller must call show() on it, and setOkTxt works only after createDialog has
 * filled ok_btn.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;

public class CommenDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Dialog dialog;
    private Button ok_btn;
    private Context context;
    private OnClic click;
    private TextView dialog_content_tv,dialog_title_tv;
    private String title;
    private String content;
    public CommenDialog(Context target, OnClic click,String title,String content) {
        context = target;
        this.click = click;
        this.title = title;
        this.content = content;
    }
    /**
     * Leaves title null, so createDialog hides the title view instead of showing an empty line.
     */
    public CommenDialog(Context target, OnClic click,String content) {
        context = target;
        this.click = click;
        this.content = content;
    }
    public Dialog createDialog() {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        dialog.setContentView(R.layout.vow_dialog);
        dialog_title_tv = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) dialog.findViewById(R.id.dialog_content_tv);
        if(!TextUtils.isEmpty(title)){
            dialog_title_tv.setText(title);
        }else{
            dialog_title_tv.setVisibility(View.GONE);
        }
        dialog_content_tv.setText(content);
        ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        return dialog;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok_btn:
            // Dismissal comes first, so the callback runs with the dialog already closing; with a
            // null callback the tap only closes the dialog.
            dialog.dismiss();
            if(click!=null){
                click.listenler();
            }
            break;
        default:
            break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
    /**
     * ok_btn is assigned only in createDialog, so calling this earlier throws a
     * NullPointerException.
     */
    public void setOkTxt(String str){
        ok_btn.setText(str);
    }
    public interface OnClic{
        public void listenler();
    }
}
