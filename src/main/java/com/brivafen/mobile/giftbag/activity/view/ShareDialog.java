/*
 * Shows a three-icon share sheet and sends a fixed web page link to a WeChat chat, the WeChat
 * timeline or QQ. The constructor creates the QQ SDK instance from Constant.QQ_APP_ID. showShare
 * builds and shows the dialog and registers this object as the click listener of all three icons.
 * onClick picks the target from the tapped view's id, sends the share and then closes the sheet.
 * The title, summary and link are constants in the code, so every share sends the same page.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.Vow;
import com.brivafen.mobile.giftbag.utils.Constant;
import com.brivafen.mobile.libs.utils.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareDialog implements View.OnClickListener,DialogInterface.OnDismissListener{
    public Dialog dialog;
    Logger logger = Logger.qLog();
    private Context context;
    private ImageView share_wechat_iv;
    private Vow vowDetail;
    private ImageView friends_iv;
    private ImageView friends_qq_iv;

    private Tencent mTencent;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
        }

    };
    public ShareDialog(Context target,Vow vowDetail) {
        context = target;
        this.vowDetail = vowDetail;
        mTencent=Tencent.createInstance(Constant.QQ_APP_ID, context);
    }
    /**
     * Each call builds a new Dialog and looks up the icons again; dialog is public and is replaced
     * on every call.
     */
    public void showShare() {
        dialog = new Dialog(context,R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        dialog.setContentView(R.layout.share_dialog);
        share_wechat_iv = (ImageView) dialog.findViewById(R.id.share_wechat_iv);
        friends_iv = (ImageView) dialog.findViewById(R.id.friends_iv);
        friends_qq_iv = (ImageView) dialog.findViewById(R.id.friends_qq_iv);
        share_wechat_iv.setOnClickListener(this);
        friends_iv.setOnClickListener(this);
        friends_qq_iv.setOnClickListener(this);
        dialog.show();
    }
    /**
     * Puts the target URL, title, image URL and summary into a Bundle under the keys the QQ share
     * call reads. The listener's three callbacks are empty, so the outcome of the share is not
     * acted on.
     */
    private void shareQQ(){
        Bundle params = new Bundle();
        params.putString("targetUrl", "http://app.example/lzfx/");
        params.putString("title", "\u6c42\u5e2e\u5fd9\u9f99\u73e0\u8bb8\u613f\uff01");
        params.putString("imageUrl", "http://img.example/2014/_img/libao_wap/lzfx.png");
        params.putString("summary", "\u96c6\u9f507\u9897\u9f99\u73e0\u5c31\u53ef\u5728\u4e0d\u51e1\u793c\u5305\u4e2d\u8fbe\u6210\u613f\u671b\uff0c\u7a00\u6709\u793c\u5305\u4e0d\u8981\u90fd\u4e0d\u884c~");
        // The cast needs the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        mTencent.shareToQQ((Activity) context, params, new IUiListener()  {
            
            @Override
            public void onError(UiError arg0) {
            }
            
            @Override
            public void onComplete(Object arg0) {
            }
            
            @Override
            public void onCancel() {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat_iv:
                shareWechat(false);
                logger.i("share_wechat_iv");
                break;
            case R.id.friends_iv:
                logger.i("friends_iv");
                shareWechat(true);
                break;
            case R.id.friends_qq_iv:
                shareQQ();
                break;
            default:
                break;
        }
        // This runs after every branch, including the default, so any tap on the sheet closes it
        // once the share has been sent.
        dialog.dismiss();
    }
    /**
     * Creates a WeChat API handle with Constant.FRIENDS_ID and registers it on every call. It then
     * wraps the web page in a media message with a thumbnail decoded from R.drawable.share_lz and
     * sends it.
     */
    private void shareWechat(boolean isFirneds){
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.FRIENDS_ID,false);
        api.registerApp(Constant.FRIENDS_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.example/lzfx/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "\u6c42\u5e2e\u5fd9\u9f99\u73e0\u8bb8\u613f\uff01";
        msg.description = "\u96c6\u9f507\u9897\u9f99\u73e0\u5c31\u53ef\u5728\u4e0d\u51e1\u793c\u5305\u4e2d\u8fbe\u6210\u613f\u671b\uff0c\u7a00\u6709\u793c\u5305\u4e0d\u8981\u90fd\u4e0d\u884c~";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_lz);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag that identifies this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true, from friends_iv, posts to the timeline; false, from share_wechat_iv, sends to a
        // single chat.
        if(isFirneds){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
