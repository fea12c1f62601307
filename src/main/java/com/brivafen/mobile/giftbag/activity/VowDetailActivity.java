/*
 * Shows one wish-pool entry, chosen by the "vid" intent extra, and lets the user add a vow to it.
 * onCreate checks the id and calls excThread, whose GET reply comes back through mHandler. The
 * handler tells replies apart by msg.what: a VOW_DETAIL reply fills the shared detail field and
 * redraws the screen through updateView. The wish button calls IWant, which sends a VOW_WATER
 * request; a successful reply updates detail's counts locally, shows a dialog, sets push tags and
 * redraws. On the first display, a two-step cover made by setCover1 and setCover2 is laid over the
 * screen.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.CommenDialog;
import com.brivafen.mobile.giftbag.activity.view.ShareDialog;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.PushTag;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.Vow;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every button routes through onClick, and all server replies arrive in mHandler.
 */
public class VowDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private ImageView top_left_iv;
    private ImageView help_iv;
    private ImageView i_want_detail_iv; // 我也要

    private RelativeLayout getbig_rl; // 背景

    private TextView top_center_tv; // 顶部
    private TextView vow_content_tv; // 内容
    private TextView num_tv; // 成功许愿个数
    private TextView wnum_tv; // 还需多少人
    private TextView time_tv; // 剩余时间

    private ImageView icon_iv; // 上 图像
    private ImageView big_iv1; // 下 gld
    private ImageView big_iv2;
    private ImageView big_iv3;
    private ImageView big_iv4;
    private ImageView big_iv5;
    private ImageView big_iv6;
    private ImageView big_iv7;

    private ProgressBar detail_pb;
    Logger logger = Logger.qLog();
    private LayoutInflater inflater;
    private Tencent mTencent;

    /**
     * Request code last sent, set by excThread or IWant; the handler reads msg.what from the
     * reply, not this field.
     */
    private int what = ConstantNet.VOW_DETAIL;
    /**
     * Set to true by IWant and cleared when any reply or failure reaches mHandler, so only one vow
     * request is in flight at a time.
     */
    private boolean mIsLoading = false;
    /**
     * Entry id from the intent, or -1 when the extra is absent; sent as "id" in the detail request
     * and as "w_id" in the vow request.
     */
    private int vid;
    /**
     * Null until the first detail reply with status 1; the wish and help buttons become clickable
     * only after updateView, so their clicks find it set.
     */
    private Vow detail;
    private Detail<Vow> vowDetail;
    private ScrollView ed_sv;
    private LinearLayout day_ll;
    private LinearLayout go_ll;
    private LinearLayout cover_ll;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
     * passes OnClicClock.
     */
    long time;

    /**
     * A Handler built with no Looper uses the looper of the thread that creates the activity, so
     * replies are handled on the UI thread; a null msg.obj means the request failed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The spinner is hidden for every reply, success or failure, because both excThread
            // and IWant show it.
            detail_pb.setVisibility(View.GONE);
            Object object = msg.obj;
            if (object == null) {
                // A failed request also ends the in-flight vow, so the button works again.
                mIsLoading = false;
                if (!VowDetailActivity.this.isFinishing()) {
                    Toast.makeText(VowDetailActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
                }

            } else {
                mIsLoading = false;
                switch (msg.what) {
                case ConstantNet.VOW_DETAIL:

                    vowDetail = (Detail<Vow>) object;
                    // Only status 1 redraws; for -1 or 0 the code just logs, and ed_sv stays
                    // invisible as set in initUI.
                    switch (vowDetail.getStatus()) {
                    case -1:
                        logger.e("参数有误");
                        break;
                    case 0:
                        logger.e("无数据");
                        break;
                    case 1:
                        detail = vowDetail.getData();
                        updateView(detail);
                        break;

                    }

                    break;
                case ConstantNet.VOW_WATER:
                    Detail<PushTag> waterDetail = (Detail<PushTag>) object;
                    // One listener shared by every dialog below; it opens the share dialog for the
                    // current detail.
                    CommenDialog.OnClic click = new CommenDialog.OnClic() {
                        @Override
                        public void listenler() {
                            new ShareDialog(VowDetailActivity.this, detail).showShare();
                        }
                    };
                    switch (waterDetail.getStatus()) {
                    case -1:
                        logger.e("参数有误");
                        break;
                    case 0:
                        // On status 0, getMessage carries an int reason code; codes with no case
                        // here are ignored silently.
                        switch (waterDetail.getMessage()) {
                        case -100:
                            Toast.makeText(VowDetailActivity.this, "执行失败", Toast.LENGTH_SHORT).show();
                            break;
                        case -6:
                            Intent intent = new Intent();
                            intent.setClass(VowDetailActivity.this, BoundMobileActivity.class);
                            startActivity(intent);
                            break;
                        case -4:

                            Toast.makeText(VowDetailActivity.this, "您的手机已经许过愿", Toast.LENGTH_SHORT).show();
                            break;
                        case -3:
                            Toast.makeText(VowDetailActivity.this, "该许愿池已经结束", Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(VowDetailActivity.this, "该许愿池已经完成", Toast.LENGTH_SHORT).show();

                            break;
                        case -1:

                            new CommenDialog(VowDetailActivity.this, click, "您已许过愿望", "龙珠仍未集齐七颗，是否呼唤朋友帮你达成心愿？").createDialog()
                                    .show();
                            break;
                        case 0:
                            Toast.makeText(VowDetailActivity.this, "未登陆,或者登陆失效", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                        }

                        break;
                    case 1:
                        PushTag pushTag = waterDetail.getData();
                        // Null tag sets are replaced with empty ones before being passed to
                        // setTag.
                        if (pushTag.getG() == null) {
                            Set<String> gs = new LinkedHashSet<>();
                            pushTag.setG(gs);
                        }
                        if (pushTag.getW() == null) {
                            Set<String> ws = new LinkedHashSet<>();
                            pushTag.setW(ws);
                        }
                        // The counts are updated locally rather than fetched again, e.g. num 6,
                        // need_num 1, w_num 7 gives num 7 and need_num 0. That equals w_num, so
                        // is_ok becomes 1 and the button switches to the transfer image.
                        detail.setNum(detail.getNum() + 1);
                        detail.setNeed_num(detail.getNeed_num() - 1);
                        if (detail.getW_num() == detail.getNum()) {
                            detail.setIs_ok(1);
                            new CommenDialog(VowDetailActivity.this, click, "恭喜你许愿成功", "愿望已经达成，点击传送门去领取属于你的礼包吧！").createDialog().show();
                        } else {
                            new CommenDialog(VowDetailActivity.this, click, "恭喜你，许愿成功", "愿望达成后可领稀有礼包，是否告诉给好友？").createDialog().show();
                        }
                        // Registers the returned tag sets with push; the callback only logs when
                        // code is 0.
                        new JpushUtil(getApplicationContext()).setTag(pushTag.getG(), pushTag.getW(), new TagAliasCallback() {

                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                switch (code) {
                                case 0:
                                    logger.e("设置成功");
                                    break;

                                default:
                                    break;
                                }
                            }
                        });
                        // Redraws with the changed counts, which lights the next ball when the
                        // ratio crosses a seventh.
                        updateView(detail);

                        break;

                    }

                    break;
                }
            }

        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vow_detail);

        // A missing extra gives -1, and any negative id closes the screen before the UI is built
        // or a request is sent.
        vid = getIntent().getIntExtra("vid", -1);
        logger.i("vid:" + vid);
        if (vid < 0) {
            finish();
        } else {
            inflater = LayoutInflater.from(this);
            initUI();
            excThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the Tencent SDK only when mTencent has been set.
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }

    private void initUI() {
        ed_sv = (ScrollView) findViewById(R.id.ed_sv);
        // Kept hidden until updateView has data, so an empty layout is never shown.
        ed_sv.setVisibility(View.INVISIBLE);
        day_ll = (LinearLayout) findViewById(R.id.day_ll);
        go_ll = (LinearLayout) findViewById(R.id.go_ll);
        detail_pb = (ProgressBar) findViewById(R.id.detail_pb);
        top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
        wnum_tv = (TextView) findViewById(R.id.wnum_tv);
        vow_content_tv = (TextView) findViewById(R.id.vow_content_tv);
        top_left_iv.setOnClickListener(this);
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);

        time_tv = (TextView) findViewById(R.id.time_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);

        icon_iv = (ImageView) findViewById(R.id.icon_iv);
        i_want_detail_iv = (ImageView) findViewById(R.id.i_want_detail_iv);
        i_want_detail_iv.setOnClickListener(this);
        // The wish and help buttons stay unclickable until updateView runs, which happens only
        // after detail is set.
        i_want_detail_iv.setClickable(false);

        big_iv1 = (ImageView) findViewById(R.id.big_iv1);
        big_iv2 = (ImageView) findViewById(R.id.big_iv2);
        big_iv3 = (ImageView) findViewById(R.id.big_iv3);
        big_iv4 = (ImageView) findViewById(R.id.big_iv4);
        big_iv5 = (ImageView) findViewById(R.id.big_iv5);
        big_iv6 = (ImageView) findViewById(R.id.big_iv6);
        big_iv7 = (ImageView) findViewById(R.id.big_iv7);
        help_iv = (ImageView) findViewById(R.id.help_iv);
        getbig_rl = (RelativeLayout) findViewById(R.id.getbig_rl);
        cover_ll = (LinearLayout) findViewById(R.id.cover_ll);
        
        help_iv.setOnClickListener(this);
        i_want_detail_iv.setClickable(false);
        help_iv.setClickable(false);
    }

    /**
     * Draws every part of the screen from the given vow and enables the buttons; both handler
     * branches call it after changing detail.
     */
    private void updateView(Vow detail) {
        if (detail.getIs_ok() == 0) {
            i_want_detail_iv.setImageResource(R.drawable.i_want_detail);
        } else {
            i_want_detail_iv.setImageResource(R.drawable.transfer);
        }
        i_want_detail_iv.setClickable(true);
        help_iv.setClickable(true);
        logger.i("detail:" + detail.toString());
        bitmapUtils.display(icon_iv, detail.getImg(), bitmapDisplayConfig, new XBitmapCallBack());
        // end_date is parsed as epoch seconds and the current epoch seconds are subtracted; a past
        // date gives a negative value, and non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        long time = Long.valueOf(detail.getEnd_date()) - System.currentTimeMillis() / 1000;
        time_tv.setText(PhoneUtils.formatDuringDay(time));
        top_center_tv.setText(detail.getTitle());
        if (!TextUtils.isEmpty(detail.getContent())) {
            vow_content_tv.setText(Html.fromHtml(detail.getContent()));
        }

        // Number of the seven balls to light, found by integer division, e.g. num 3, w_num 10
        // gives 21/10 = 2, so balls 1 and 2 are lit. A w_num of 0 throws ArithmeticException.
        int lit = detail.getNum() * 7 / detail.getW_num();
        logger.e("f :" + lit);

        // The background is reset to bg1 on each call and switched to bg2 only when all seven
        // balls are lit.
        getbig_rl.setBackgroundResource(R.drawable.vow_detail_center_bg1);
        // Ball k gets its lit image when lit >= k, and its unlit image otherwise.
        if (lit >= 1) {
            big_iv1.setImageResource(R.drawable.big1);
        } else {
            big_iv1.setImageResource(R.drawable.big11);
        }
        if (lit >= 2) {
            big_iv2.setImageResource(R.drawable.big2);
        } else {
            big_iv2.setImageResource(R.drawable.big22);
        }
        if (lit >= 3) {
            big_iv3.setImageResource(R.drawable.big3);
        } else {
            big_iv3.setImageResource(R.drawable.big33);
        }
        if (lit >= 4) {
            big_iv4.setImageResource(R.drawable.big4);
        } else {
            big_iv4.setImageResource(R.drawable.big44);
        }
        if (lit >= 5) {
            big_iv5.setImageResource(R.drawable.big5);
        } else {
            big_iv5.setImageResource(R.drawable.big55);
        }
        if (lit >= 6) {
            big_iv6.setImageResource(R.drawable.big6);
        } else {
            big_iv6.setImageResource(R.drawable.big66);
        }
        if (lit >= 7) {
            big_iv7.setImageResource(R.drawable.big7);
            getbig_rl.setBackgroundResource(R.drawable.vow_detail_center_bg2);
       
        } else {
            big_iv7.setImageResource(R.drawable.big77);
        }
        // An open vow shows the countdown row and the counts; a finished one shows the go row and
        // orange completion text.
        if (detail.getIs_ok() == 0) {
            day_ll.setVisibility(View.VISIBLE);
            go_ll.setVisibility(View.GONE);
            wnum_tv.setText("还需" + detail.getNeed_num() + "人许愿，礼包即将发放");
            logger.e("detail.getNeed_num() :" + detail.getNeed_num());
            num_tv.setText("已有" + detail.getNum() + "人成功许愿");
            logger.e("detail.getNum() :" + detail.getNum());
        } else {
            day_ll.setVisibility(View.GONE);
            go_ll.setVisibility(View.VISIBLE);
            wnum_tv.setText("点击下方传送门，领取礼包");
            num_tv.setText("愿望达成");
            num_tv.setTextColor(getResources().getColor(R.color.orange));
        }
        // The cover is shown only while the stored flag is 0; the flag is then written as 1 on
        // every call, so later redraws and visits skip it.
        int firstFlag = PreferencesUtils.getIntPreferences(this, "vowfirst");
        if (firstFlag == 0) {
            cover_ll.setVisibility(View.VISIBLE);
            setCover1(cover_ll, detail);
        }
        PreferencesUtils.setIntPreferences(this, "vowfirst", 1);
        ed_sv.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * First cover step: inflates fake2 and gives its wish-button image the same is_ok choice as
     * the real button. Tapping the cover moves on to setCover2.
     */
    private void setCover1(final LinearLayout cover_ll, final Vow detail) {
        cover_ll.removeAllViews();
        View fake2 = inflater.inflate(R.layout.fake2, null);
        ImageView i_want_detail_iv = (ImageView) fake2.findViewById(R.id.i_want_detail_iv);
        
        if (detail.getIs_ok() == 0) {
            i_want_detail_iv.setImageResource(R.drawable.i_want_detail);
        } else {
            i_want_detail_iv.setImageResource(R.drawable.transfer);
        }
        cover_ll.addView(fake2);
        cover_ll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setCover2(cover_ll, detail);
            }
        });
    }
    
    
    
    /**
     * Second cover step: inflates fake1 and lights its own seven balls the same way updateView
     * does. Tapping the cover empties it and hides it.
     */
    private void setCover2(final LinearLayout cover_ll, final Vow detail) {
        cover_ll.removeAllViews();
        View fake1 = inflater.inflate(R.layout.fake1, null);
        RelativeLayout getbig_rl = (RelativeLayout) fake1.findViewById(R.id.getbig_rl);

        ImageView big_iv1 = (ImageView) fake1.findViewById(R.id.big_iv1);
        ImageView big_iv2 = (ImageView) fake1.findViewById(R.id.big_iv2);
        ImageView big_iv3 = (ImageView) fake1.findViewById(R.id.big_iv3);
        ImageView big_iv4 = (ImageView) fake1.findViewById(R.id.big_iv4);
        ImageView big_iv5 = (ImageView) fake1.findViewById(R.id.big_iv5);
        ImageView big_iv6 = (ImageView) fake1.findViewById(R.id.big_iv6);
        ImageView big_iv7 = (ImageView) fake1.findViewById(R.id.big_iv7);

        // Same ball count formula as in updateView, including the ArithmeticException when w_num
        // is 0.
        int lit = detail.getNum() * 7 / detail.getW_num();
        logger.e("f :" + lit);

        getbig_rl.setBackgroundResource(R.drawable.vow_detail_center_bg1);
        if (lit >= 1) {
            big_iv1.setImageResource(R.drawable.big1);
        } else {
            big_iv1.setImageResource(R.drawable.big11);
        }
        if (lit >= 2) {
            big_iv2.setImageResource(R.drawable.big2);
        } else {
            big_iv2.setImageResource(R.drawable.big22);
        }
        if (lit >= 3) {
            big_iv3.setImageResource(R.drawable.big3);
        } else {
            big_iv3.setImageResource(R.drawable.big33);
        }
        if (lit >= 4) {
            big_iv4.setImageResource(R.drawable.big4);
        } else {
            big_iv4.setImageResource(R.drawable.big44);
        }
        if (lit >= 5) {
            big_iv5.setImageResource(R.drawable.big5);
        } else {
            big_iv5.setImageResource(R.drawable.big55);
        }
        if (lit >= 6) {
            big_iv6.setImageResource(R.drawable.big6);
        } else {
            big_iv6.setImageResource(R.drawable.big66);
        }
        if (lit >= 7) {
            big_iv7.setImageResource(R.drawable.big7);
            getbig_rl.setBackgroundResource(R.drawable.vow_detail_center_bg2);
       
        } else {
            big_iv7.setImageResource(R.drawable.big77);
        }
        cover_ll.addView(fake1);
        cover_ll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cover_ll.removeAllViews();
                cover_ll.setVisibility(View.GONE);
            }
        });
    }
    
    

    /**
     * Shows the spinner and sends a GET with the "id" query parameter, tagged VOW_DETAIL;
     * XutilNetUtil delivers the result to mHandler.
     */
    public void excThread() {
        detail_pb.setVisibility(View.VISIBLE);
        what = ConstantNet.VOW_DETAIL;
        XRequestParams params = new XRequestParams();
        params.setHttpMethod(HttpRequest.HttpMethod.GET);
        // 放入操作码
        params.setWhat(what);
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", vid + "");
        logger.i("vid----" + vid);
        params.setParams(requestParams);
        XutilNetUtil.getInstance().getData(mHandler, params, this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // Back goes through exit so the caller gets the updated count, as with the top-left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**
     * Returns result code 111111 with the current "num" only once detail is loaded; otherwise the
     * activity finishes with no result set.
     */
    private void exit() {
        if (detail != null) {
            Intent intent = new Intent();
            intent.putExtra("num", detail.getNum());
            setResult(111111, intent);
        }
        finish();
    }

    /**
     * Returns true and records the time only when more than 500 ms have passed since the last
     * accepted click, e.g. time 1000, a click at 1400 returns false, and one at 1600 returns true.
     */
    boolean OnClicClock() {
        boolean isTrue = false;
        if (System.currentTimeMillis() - time > 500) {
            time = System.currentTimeMillis();
            isTrue = true;
        }
        return isTrue;

    }

    @Override
    public void onClick(final View v) {
        if (!OnClicClock()) {
            logger.e("Clock");
            return;
        } else {
            time = System.currentTimeMillis();
            switch (v.getId()) {

            case R.id.top_left_iv:
                exit();
                break;
            case R.id.i_want_detail_iv:
                // While is_ok is 0 the button adds a vow, which needs a logged-in user with a
                // session id; once is_ok is set it opens the gift screen for g_id and closes this
                // one.
                if (detail.getIs_ok() == 0) {
                    User user = App.getCurrentUser();
                    // "".equals(null) is false, so a null sid passes the second test and is caught
                    // by the third; any missing or empty sid sends the user to login.
                    if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
                        // A tap while a vow request is in flight is dropped without any message.
                        if (!mIsLoading) {
                            IWant(user);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("gid", detail.getG_id() + "");
                    intent.setClass(VowDetailActivity.this, GiftDetailActivity.class);
                    startActivity(intent);
                    // exit runs after startActivity, so the result is set and this screen finishes
                    // behind the gift screen.
                    exit();
                }

                break;
            case R.id.help_iv:
                if (detail != null) {
                    new ShareDialog(this, detail).showShare();
                }
                break;
            }
        }
    }

    /**
     * Sets mIsLoading before sending, then issues a GET with w_id, sid and the device MAC, tagged
     * VOW_WATER; the reply is handled in mHandler's VOW_WATER branch.
     */
    private void IWant(final User user) {
        mIsLoading = true;
        detail_pb.setVisibility(View.VISIBLE);
        what = ConstantNet.VOW_WATER;
        XRequestParams params = new XRequestParams();
        params.setHttpMethod(HttpRequest.HttpMethod.GET);
        // 放入操作码
        params.setWhat(what);
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("w_id", vid + "");
        logger.i("w_id----" + vid);
        requestParams.addQueryStringParameter("sid", user.getSid() + "");
        logger.i("sid----" + user.getSid());

        requestParams.addQueryStringParameter("mac", PhoneUtils.getMac(this));
        logger.i("mac----" + PhoneUtils.getMac(this));
        params.setParams(requestParams);
        XutilNetUtil.getInstance().getData(mHandler, params, this);
    }

    @SuppressWarnings("unused")
	private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(final Object response) {
            logger.i(response.toString());

        }

        protected void doComplete(final JSONObject values) {

        }

        @Override
        public void onError(final UiError e) {

            logger.e("onError:code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            logger.e("onCancel");
        }
    }

}
