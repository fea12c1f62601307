/*
 * Shows one gift identified by the "gid" extra: it fetches the gift's details, fills the screen,
 * and lets the user claim a code, take a leftover code, follow or unfollow the game's push tags,
 * set a start reminder, copy codes and open the game forum. Each request goes through XutilNetUtil
 * with mHandler as target, and the handler switches on the same ConstantNet codes passed to
 * setWhat, so responses and countdown ticks are all handled on the main thread. Most click
 * handlers read the shared giftdetail, set by the detail response. One Timer, steered by flag and
 * taoOrQqiang, drives one countdown at a time.
 */
package com.brivafen.mobile.giftbag.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.AttentionDialog;
import com.brivafen.mobile.giftbag.activity.view.CommenDialog;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Code;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.PushTag;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.receiver.AlarmReceiver;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, so onClick dispatches every button by view id, including views
 * inflated later to show codes.
 */
public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used to set and cancel the start reminder; obtained in onCreate only when a gid is present.
	 */
	private AlarmManager alarmManager;
	/**
	 * Time in milliseconds of the last click accepted by OnClicClock; it starts at 0, so the first
	 * click always passes.
	 */
	long time;

	Logger logger = Logger.qLog();

	private ScrollView ed_sv;
	private LinearLayout cover_ll;
	private ProgressBar detail_pb;

	private ImageView top_left_iv;
	private ImageView top_right_iv;
	private ImageView icon_iv;
	private ImageView clock_iv;
	private TextView name_tv;
	private TextView time_tv;
	private TextView count_tv;
	private TextView terrace_tv;
	private TextView gift_content_tv;
	private TextView gift_use_tv;
	private ImageView gamebar_iv;
	private LinearLayout center_qianghao_ll;
	private LinearLayout center_taohao_ll;
	private View center_qianghao;
	private TextView qianghao_tv;
	private ProgressBar qianghao_loading_pb;
	private View center_qianghao_hascode;
	private TextView code_tv;
	private ImageView copy_detail_iv;
	private View center_taohao;
	private TextView taohao_tv;
	private View center_taohao_hascode;
	private TextView code_taohao_tv;
	private ImageView copy_taohao_iv;
	private ImageView taohao_iv;

	private LayoutInflater inflater;
	/**
	 * Records the ConstantNet type of the latest request; each request method sets it before
	 * building its params.
	 */
	private int what = ConstantNet.GIFT_DETAIL;

	/**
	 * Non-empty when the screen was opened with a "push" extra; exit() then opens MainActivity
	 * instead of setting a result.
	 */
	private String push = null;
	private String gid = null;

	/**
	 * Gate read by MyTimerTask on the timer thread; it is cleared before a timer is cancelled so a
	 * tick already running posts nothing.
	 */
	private boolean flag = true;
	/**
	 * Set by whichever of updateQianghao or updateTaohao last started the timer; MyTimerTask reads
	 * it to choose the message code.
	 */
	private boolean taoOrQqiang = true;// true:正在抢号，false:正在淘号
	/**
	 * Gift from the latest detail response; null until GIFT_DETAIL arrives, then read by
	 * updateView, the click handlers and the response branches.
	 */
	private Gift giftdetail = null;
	/**
	 * Single timer shared by both countdowns; each place that starts one cancels the old timer
	 * first.
	 */
	private Timer timer;

	/**
	 * Created on the activity's thread, so XutilNetUtil responses and timer ticks can touch views
	 * here. Every message, including each one-second tick, hides the main progress bar first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			detail_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			// A null payload counts as a failed request; timer ticks always carry a string, so
			// they never land here.
			if (object == null) {
				if (!isFinishing()) {
					Toast.makeText(GiftDetailActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			} else {
				switch (msg.what) {
				case ConstantNet.GIFT_DETAIL:
					detail_pb.setVisibility(View.GONE);
					@SuppressWarnings("unchecked")
					Detail<Gift> mDetail = (Detail<Gift>) object;
					// Stored before the status check, so giftdetail may hold data even when the
					// status closes the screen.
					giftdetail = mDetail.getData();
					switch (mDetail.getStatus()) {
					// Status -8 clears the user and opens login, 1 fills the screen, and any other
					// status closes the screen.
					case -8:
						outLogin();
						break;
					case 1:
						logger.i("ConstantNet.GIFT_DETAIL");
						updateView();
						break;
					default:
						Toast.makeText(GiftDetailActivity.this, "礼包过期或不存在", Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
					break;
				case ConstantNet.GET_CODE:
					qianghao_loading_pb.setVisibility(View.GONE);
					logger.i("ConstantNet.GET_CODE");
					Code code = (Code) object;
					// Re-enabled for every outcome because qiangHao disabled it while the request
					// was in flight; the success branch disables it again.
					center_qianghao_ll.setClickable(true);
					switch (code.getStatus()) {
					// Status 0 carries the failure reason in getMsg; reason 0 opens login and -8
					// opens mobile binding, while the others only inform the user.
					case 0:
						switch (code.getMsg()) {
						case -10:
							Toast.makeText(GiftDetailActivity.this, "号码领取失败",
									Toast.LENGTH_SHORT).show();
							break;
						case -9:
							new CommenDialog(GiftDetailActivity.this, null,
									"领取失败，请稍后再试").createDialog().show();
							break;
						case -6:
							Toast.makeText(GiftDetailActivity.this, "未开始",
									Toast.LENGTH_SHORT).show();
							break;
						case -2:
							Toast.makeText(GiftDetailActivity.this, "过期",
									Toast.LENGTH_SHORT).show();
							break;
						case -3:
							Toast.makeText(GiftDetailActivity.this, "码已空",
									Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(GiftDetailActivity.this, "礼包不存在",
									Toast.LENGTH_SHORT).show();
							break;
						case -4:
							new CommenDialog(GiftDetailActivity.this, null,
									"已经领取过，请勿重复领取").createDialog().show();
							break;
						case -7:
							new CommenDialog(GiftDetailActivity.this, null,
									"对不起，只有许过愿望的玩家才能领取该礼包。")
									.createDialog().show();
							break;
						case -11:
							// Lack of points: the dialog's OK text is changed after createDialog,
							// and its callback opens GetScoreActivity and closes this screen.
							CommenDialog comDialog = new CommenDialog(
									GiftDetailActivity.this,
									new CommenDialog.OnClic() {
										@Override
										public void listenler() {
											Intent intent = new Intent();
											intent.setClass(GiftDetailActivity.this,
													GetScoreActivity.class);
											startActivity(intent);
											finish();

										}
									}, "积分不足，无法购买");
							Dialog dialog=comDialog.createDialog();
							comDialog.setOkTxt("去赚积分");
							dialog.show();
							break;
						case -5:
							new CommenDialog(GiftDetailActivity.this, null,
									"对不起，该礼包每款手机只能领取一次")
									.createDialog().show();
							break;
						case 0:
							Intent loginIntent = new Intent();
							loginIntent.setClass(GiftDetailActivity.this,
									LoginActivity.class);
							startActivity(loginIntent);
							break;
						case -8:
							Intent bindIntent = new Intent();
							bindIntent.setClass(GiftDetailActivity.this,
									BoundMobileActivity.class);
							startActivity(bindIntent);
							break;
						default:
							break;
						}
						break;
					// Success: the claim button is replaced by the code layout, and code_tv and
					// copy_detail_iv are taken again from the new view.
					case 1:
						center_qianghao_ll.setClickable(false);
						center_qianghao_ll.setBackgroundResource(R.color.white);
						center_qianghao_ll.removeAllViews();
						center_qianghao_hascode = inflater.inflate(
								R.layout.center_qianghao_hascode, null);
						LinearLayout.LayoutParams paramsQiang = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						center_qianghao_hascode.setLayoutParams(paramsQiang);
						center_qianghao_ll.addView(center_qianghao_hascode);
						code_tv = (TextView) center_qianghao_hascode
								.findViewById(R.id.code_tv);
						copy_detail_iv = (ImageView) center_qianghao_hascode
								.findViewById(R.id.copy_detail_iv);
						// Only a non-empty code is shown; the local remaining count then drops by
						// one, e.g. 10/50 becomes 9/50, without refetching details.
						if (!"".equals(code.getCode())
								&& code.getCode() != null) {
							copy_detail_iv.setOnClickListener(GiftDetailActivity.this);
							giftdetail.setCode(code.getCode());
							code_tv.setText(code.getCode());
							giftdetail.setCard_surplus(giftdetail
									.getCard_surplus() - 1);
							count_tv.setText("剩余："
									+ giftdetail.getCard_surplus() + "/"
									+ giftdetail.getCard_count());
						}
						break;
					default:
						break;
					}
					// Restores the label that qiangHao replaced with the in-progress text; type 1
					// is a plain claim, type 2 shows the point price.
					if (giftdetail.getFh_type() == 1) {
						qianghao_tv.setText("抢    号");
					} else if (giftdetail.getFh_type() == 2) {
						qianghao_tv.setText(giftdetail.getPoints_needed()
								+ "积分购买");
					}
					break;
				case ConstantNet.GET_TAOHAO:
					logger.i("ConstantNet.GET_TAOHAO");
					Code tao_code = (Code) object;
					// Same status and reason layout as GET_CODE, but the failure reasons here only
					// show a toast.
					switch (tao_code.getStatus()) {
					case 0:
						switch (tao_code.getMsg()) {
						case -10:
							Toast.makeText(GiftDetailActivity.this, "淘号失败",
									Toast.LENGTH_SHORT).show();
							break;
						case -3:
							Toast.makeText(GiftDetailActivity.this, "淘号未开始ʼ",
									Toast.LENGTH_SHORT).show();
							break;
						case -2:
							Toast.makeText(GiftDetailActivity.this, "过期",
									Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(GiftDetailActivity.this, "礼包不存在",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
						break;
					// The taohao area is swapped for the code layout; its taohao_iv image is wired
					// to onClick so another taohao request can be sent.
					case 1:
						detail_pb.setVisibility(View.GONE);
						center_taohao_ll.setBackgroundResource(R.color.white);
						center_taohao_ll.removeAllViews();
						center_taohao_hascode = inflater.inflate(
								R.layout.center_taohao_hascode, null);
						LinearLayout.LayoutParams paramsTao = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						center_taohao_hascode.setLayoutParams(paramsTao);
						center_taohao_ll.addView(center_taohao_hascode);
						code_taohao_tv = (TextView) center_taohao_hascode
								.findViewById(R.id.code_taohao_tv);
						copy_taohao_iv = (ImageView) center_taohao_hascode
								.findViewById(R.id.copy_taohao_iv);
						taohao_iv = (ImageView) center_taohao_hascode
								.findViewById(R.id.taohao_iv);
						if (!"".equals(tao_code.getCode())
								&& tao_code.getCode() != null) {
							copy_taohao_iv.setOnClickListener(GiftDetailActivity.this);
							taohao_iv.setOnClickListener(GiftDetailActivity.this);
							taohao_iv.setClickable(true);
							code_taohao_tv.setText(tao_code.getCode());
							center_taohao_ll.setClickable(false);
						}
						break;
					default:
						break;
					}
					// Undoes the disabling done in onClick for the taohao request, for every
					// status including success; taohao_iv stays null until a success inflates it.
					if (taohao_iv != null) {
						taohao_iv.setClickable(true);
					}
					if (center_taohao_ll != null) {
						center_taohao_ll.setClickable(true);
					}
					break;
				case ConstantNet.ATTENTION:
					logger.i("ConstantNet.ATTENTION");
					@SuppressWarnings("unchecked")
					Detail<PushTag> pushDetail = (Detail<PushTag>) object;
					// Status 1 returns the tag sets the push library should now hold; -1 is only
					// logged.
					switch (pushDetail.getStatus()) {
					case -1:
						logger.e("参数错误");
						break;
					case 1:
						PushTag pushTag = pushDetail.getData();
						// Missing tag sets are replaced with empty ones so setTag always receives
						// two non-null sets.
						if (pushTag.getG() == null) {
							Set<String> gs = new LinkedHashSet<String>();
							pushTag.setG(gs);
						}
						if (pushTag.getW() == null) {
							Set<String> ws = new LinkedHashSet<String>();
							pushTag.setW(ws);
						}
						JpushUtil jpushUtil = new JpushUtil(
								getApplicationContext());
						jpushUtil.setTag(pushTag.getG(), pushTag.getW(),
								new TagAliasCallback() {// 设置标签

									@Override
									public void gotResult(int code,
											String alias, Set<String> tags) {
										// The watch flag and icon change only when the push
										// library reports code 0; runOnUiThread runs the icon
										// update on the main thread whichever thread calls back.
										switch (code) {
										case 0:
											logger.e("关注成功");
											giftdetail.setIs_watch(1);
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													top_right_iv
															.setImageResource(R.drawable.attention_has);
												}
											});
											break;

										default:
											break;
										}

									}
								});
						break;
					case 0:
						// Status 0 carries the reason in getMessage; reason -1 means the game is
						// already followed, so the flag and icon are set as on success.
						switch (pushDetail.getMessage()) {
						case 0:
							logger.e("未登陆,或者登陆失效");
							Toast.makeText(GiftDetailActivity.this,
									"未登陆,或者登陆失效", Toast.LENGTH_SHORT).show();
							break;
						case -1:
							logger.e("用户已经关注");
							giftdetail.setIs_watch(1);
							Toast.makeText(GiftDetailActivity.this, "用户已经关注",
									Toast.LENGTH_SHORT).show();
							top_right_iv.setImageResource(R.drawable.attention_has);
							break;
						case -2:
							logger.e("超出关注数量限制");
							Toast.makeText(GiftDetailActivity.this, "超出关注数量限制",
									Toast.LENGTH_SHORT).show();
							break;
						case -100:
							logger.e("执行失败");
							Toast.makeText(GiftDetailActivity.this, "执行失败",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				case ConstantNet.ATTENTION_OFF:
					logger.i("ConstantNet.ATTENTION");
					@SuppressWarnings("unchecked")
					Detail<PushTag> attentionOffDetail = (Detail<PushTag>) object;
					// Unfollow mirrors ATTENTION: the returned tags replace the local ones, and
					// only code 0 from setTag clears the watch flag and restores the plain icon.
					// Other statuses are ignored.
					switch (attentionOffDetail.getStatus()) {
					case 1:
						PushTag pushTag = attentionOffDetail.getData();
						if (pushTag.getG() == null) {
							Set<String> gs = new LinkedHashSet<String>();
							pushTag.setG(gs);
						}
						if (pushTag.getW() == null) {
							Set<String> ws = new LinkedHashSet<String>();
							pushTag.setW(ws);
						}
						new JpushUtil(getApplicationContext()).setTag(
								pushTag.getG(), pushTag.getW(),
								new TagAliasCallback() {// 设置标签

									@Override
									public void gotResult(int code,
											String alias, Set<String> tags) {
										switch (code) {
										case 0:
											logger.e("取消成功");
											giftdetail.setIs_watch(0);
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													top_right_iv
															.setImageResource(R.drawable.attention);
												}
											});
											break;

										default:
											break;
										}

									}
								});
						break;
					default:
						break;
					}
					break;
				// Claim countdown tick from MyTimerTask. Remaining seconds are the start minus now
				// in epoch seconds, e.g. start 1000 and now 940 give 60, shown via formatDuring.
				case 55555555:
					long qianghao_time = qianghaoBT
							- (System.currentTimeMillis() / 1000);
					if (qianghao_time > 0) {
						qianghao_tv.setText("将于"
								+ PhoneUtils.formatDuring(qianghao_time)
								+ "后发号");
					} else {
						// At or past the start, the timer is stopped, the normal label is restored
						// and the claim button becomes clickable.
						if (timer != null) {
							flag = false;
							timer.cancel(); // 退出计时器
							timer = null;
						}
						if (giftdetail.getFh_type() == 1) {
							qianghao_tv.setText("抢    号");
						} else if (giftdetail.getFh_type() == 2) {
							qianghao_tv.setText(giftdetail.getPoints_needed()
									+ "积分购买");
						}
						qianghao_loading_pb.setVisibility(View.GONE);
						center_qianghao_ll.setClickable(true);
					}
					break;
				// Taohao countdown tick, computed the same way from taohaoBT; at zero it stops the
				// timer and enables the green taohao button.
				case 66666666:
					long taohao_time = taohaoBT
							- (System.currentTimeMillis() / 1000);
					if (taohao_time > 0) {
						taohao_tv.setText("将于 "
								+ PhoneUtils.formatDuring(taohao_time)
								+ "后 开始淘号");
					} else {
						if (timer != null) {
							flag = false;
							timer.cancel(); // 退出计时器
							timer = null;
						}

						taohao_tv.setText("淘    号");
						center_taohao_ll.setClickable(true);
						center_taohao_ll
								.setBackgroundResource(R.drawable.green_detail_btn);
					}
					break;
				}
			}
		}

	};

	/**
	 * xUtils database holding a Gift row for each reminder set from this screen.
	 */
	private DbUtils dbUtils;

	/**
	 * All saved reminder rows; reloaded before each reminder check because rows change as
	 * reminders are set or cancelled.
	 */
	private List<Gift> giftDetails = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);

		// Both extras are strings; gid must be a decimal number because checkGiftDetail parses it
		// with Integer.valueOf.
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");// gid
		push = intent.getStringExtra("push");// push
		logger.i("gid:" + gid);
		logger.i("push:" + push);
		dbUtils = DbUtils.create(this);
		
		// A failed query is only printed; giftDetails then stays null, which checkGiftDetail
		// treats as no reminders.
		try {
			giftDetails = dbUtils.findAll(Gift.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Without a gid nothing can be requested, so the screen closes; the views, inflater and
		// alarmManager are set up only in the else branch.
		if ("".equals(gid) || gid == null) {
			finish();
			Toast.makeText(this, "礼包数据获取失败！", Toast.LENGTH_SHORT).show();
		}else{
			alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
			inflater = LayoutInflater.from(this);
			initUI();
			// excThread must follow initUI because the detail response writes to the views found
			// there.
			excThread();
		}

		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 登陆失效，剔除当前用户

	private void outLogin() {
		// Reached from detail status -8; the current user is cleared before LoginActivity opens
		// and this screen closes.
		App.setUser(null);
		Toast.makeText(this, "==登陆失效，请重新登录==", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化控价
	 */
	void initUI() {
		ed_sv = (ScrollView) findViewById(R.id.ed_sv);
		// Content stays invisible, and the follow, clock and both action buttons stay
		// non-clickable, until updateView has data to show.
		ed_sv.setVisibility(View.INVISIBLE);
		cover_ll = (LinearLayout) findViewById(R.id.cover_ll);
		cover_ll.setVisibility(View.GONE);
		detail_pb = (ProgressBar) findViewById(R.id.detail_pb);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		// Following needs giftdetail, so this button waits for updateView to enable it.
		top_right_iv.setClickable(false);
		icon_iv = (ImageView) findViewById(R.id.icon_iv);
		clock_iv = (ImageView) findViewById(R.id.clock_iv);
		clock_iv.setOnClickListener(this);
		clock_iv.setVisibility(View.GONE);
		clock_iv.setClickable(false);
		name_tv = (TextView) findViewById(R.id.name_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		terrace_tv = (TextView) findViewById(R.id.terrace_tv);
		gift_content_tv = (TextView) findViewById(R.id.gift_content_tv);
		gift_use_tv = (TextView) findViewById(R.id.gift_use_tv);
		gamebar_iv = (ImageView) findViewById(R.id.gamebar);
		center_qianghao_ll = (LinearLayout) findViewById(R.id.center_qianghao_ll);
		center_taohao_ll = (LinearLayout) findViewById(R.id.center_taohao_ll);
		center_qianghao_ll.setOnClickListener(this);
		center_taohao_ll.setOnClickListener(this);
		// Both action areas start disabled; updateQianghao and updateTaohao decide whether to
		// enable them.
		center_qianghao_ll.setClickable(false);
		center_taohao_ll.setClickable(false);

	}
	
	private void updateView(){
		// Runs only after a status-1 detail response, so giftdetail is non-null here.
		top_right_iv.setClickable(true);
		logger.e("giftdetail:" + giftdetail.toString());
		bitmapUtils.display(icon_iv, giftdetail.getImg(),
				bitmapDisplayConfig, new XBitmapCallBack());
		name_tv.setText(giftdetail.getGamename() + giftdetail.getCard_name());

		String endTime = PhoneUtils.getStrTime(giftdetail.getEnd_date());
		time_tv.setText("截止：" + endTime);
		count_tv.setText("剩余：" + giftdetail.getCard_surplus() + "/"
				+ giftdetail.getCard_count());
		terrace_tv.setText("平台：" + giftdetail.getYy_terrace());
		// Content and directions arrive as HTML and are rendered with Html.fromHtml.
		gift_content_tv.setText(Html.fromHtml(giftdetail.getContent()));
		gift_use_tv.setText(Html.fromHtml(giftdetail.getDirection()));

		// Both areas are emptied before updateQianghao and updateTaohao inflate their layouts into
		// them.
		center_qianghao_ll.removeAllViews();
		center_taohao_ll.removeAllViews();

		// The clock icon reflects whether a reminder row already exists for this gid.
		if (checkGiftDetail(giftDetails, giftdetail)) {
			clock_iv.setBackgroundResource(R.drawable.open_clock);
			logger.e("open_clock");
		} else {
			logger.e("close_clock");

			clock_iv.setBackgroundResource(R.drawable.close_clock);
		}
		
		logger.e("giftdetail.getIs_watch():"+giftdetail.getIs_watch());
		if (giftdetail.getIs_watch()==1) {
			top_right_iv.setImageResource(R.drawable.attention_has);
		} else {
			top_right_iv.setImageResource(R.drawable.attention);
		}

		// The forum button is shown and wired only when a forum URL is present.
		if (!TextUtils.isEmpty(giftdetail.getForum_url())) {
			gamebar_iv.setVisibility(View.VISIBLE);
			gamebar_iv.setOnClickListener(this);
		}
		// Order matters: both may start the shared timer, so a taohao countdown started by
		// updateTaohao replaces a claim countdown started just before.
		updateQianghao() ;
		updateTaohao();
		
		ed_sv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the overlay with the fake3 layout, setting that layout's own top_right_iv, not the
	 * field, to match the watch state; tapping the overlay empties and hides it.
	 */
	private void setCover(final LinearLayout cover_ll,Gift giftDetail) {
		View fake3 = inflater.inflate(R.layout.fake3, null);
		final ImageView top_right_iv = (ImageView) fake3
				.findViewById(R.id.top_right_iv);

		if (giftDetail.getIs_watch()==1) {
			top_right_iv.setImageResource(R.drawable.attention_has);
		} else {
			top_right_iv.setImageResource(R.drawable.attention);
		}
		cover_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cover_ll.removeAllViews();
				cover_ll.setVisibility(View.GONE);

			}
		});
		cover_ll.addView(fake3);

	}

	/**
	 * Inflates the taohao button and picks one of three states; if none match, the area keeps the
	 * non-clickable state from initUI.
	 */
	private void updateTaohao() {
		center_taohao = inflater.inflate(R.layout.center_taohao, null);
		center_taohao_ll.addView(center_taohao);
		taohao_tv = (TextView) center_taohao.findViewById(R.id.taohao_tv);

		// Disabled when the gift has ended or remaining equals total, e.g. 50/50.
		if (giftdetail.getIs_end() == 1
				|| giftdetail.getCard_surplus() == giftdetail.getCard_count()) {
			center_taohao_ll.setClickable(false);
			center_taohao_ll.setBackgroundResource(R.color.detail_center_bg);
		} else if (giftdetail.getIs_tao() == 0
				&& !"".equals(giftdetail.getTao_time())
				&& giftdetail.getTao_time() != null) {
			center_taohao_ll.setBackgroundResource(R.drawable.green_detail_btn);
			center_taohao_ll.setClickable(false);
			// tao_time is epoch seconds as a decimal string; Long.valueOf throws
			// NumberFormatException otherwise.
			taohaoBT = Long.valueOf(giftdetail.getTao_time());
			long taohao_time = taohaoBT
					- (System.currentTimeMillis() / 1000);
			logger.i("System.currentTimeMillis():"
					+ System.currentTimeMillis() / 1000);
			logger.i("giftdetail.getTao_time():" + giftdetail.getTao_time());
			logger.i("taohao_time:" + taohao_time);
			taohao_tv.setText("将于  "
					+ PhoneUtils.formatDuring(taohao_time)
					+ "后  开始淘号");
			// Any running countdown is stopped before a new one-second timer starts with no
			// initial delay.
			if (timer != null) {
				timer.cancel();
				flag = false;
				timer = null;
			}
			timer = new Timer();
			flag = true;
			timer.schedule(new MyTimerTask(), 0, 1000);
			// Tells MyTimerTask to post taohao ticks, code 66666666.
			taoOrQqiang = false;

		} else if (giftdetail.getIs_tao() == 1) {
			center_taohao_ll.setBackgroundResource(R.drawable.green_detail_btn);
			center_taohao_ll.setClickable(true);
		}
	}

	/**
	 * Shows either the claimed code or the claim button; only the button case sets qianghao_tv and
	 * qianghao_loading_pb, which qiangHao and the handler use.
	 */
	private void updateQianghao() {
		
		// A claimed code is shown only when is_get is 1 and the code is non-empty; the copy icon
		// is wired to onClick.
		if (giftdetail.getIs_get() == 1
				&& !"".equals(giftdetail.getCode())
				&& giftdetail.getCode() != null) {

			center_qianghao_ll.setBackgroundResource(R.color.white);
			center_qianghao_hascode = inflater.inflate(
					R.layout.center_qianghao_hascode, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			center_qianghao_hascode.setLayoutParams(params);
			center_qianghao_ll.addView(center_qianghao_hascode);

			code_tv = (TextView) center_qianghao_hascode.findViewById(R.id.code_tv);
			copy_detail_iv = (ImageView) center_qianghao_hascode
					.findViewById(R.id.copy_detail_iv);
			copy_detail_iv.setOnClickListener(this);
			code_tv.setText(giftdetail.getCode());

		} else {
			center_qianghao = inflater.inflate(R.layout.center_qianghao, null);
			center_qianghao_ll.addView(center_qianghao);
			qianghao_tv = (TextView) center_qianghao_ll.findViewById(R.id.qianghao_tv);
			qianghao_loading_pb = (ProgressBar) center_qianghao_ll
					.findViewById(R.id.qianghao_loading_pb);

			if (giftdetail.getFh_type() == 1) {
				qianghao_tv.setText("抢    号");
			} else if (giftdetail.getFh_type() == 2) {
				qianghao_tv.setText(giftdetail.getPoints_needed()
						+ "积分购买");
			}

			// Ended or empty: the button is greyed and disabled. While the "giftfirst" preference
			// is 0, the overlay is shown and the preference set to 1, so it appears once per
			// install.
			if (giftdetail.getIs_end() == 1
					|| giftdetail.getCard_surplus() == 0) {		
				logger.i("giftdetail.getIs_end() == 1");
				center_qianghao_ll.setBackgroundResource(R.color.detail_center_bg);
				center_qianghao_ll.setClickable(false);
				int firstFlag=PreferencesUtils.getIntPreferences(this, "giftfirst");
				if (firstFlag==0) {
					cover_ll.setVisibility(View.VISIBLE);
					setCover(cover_ll,giftdetail);
					PreferencesUtils.setIntPreferences(this, "giftfirst", 1);
				}
				
			} else if (giftdetail.getIs_end() == -1
					&& !"".equals(giftdetail.getBegin_date())
					&& giftdetail.getBegin_date() != null) {
				// Not started yet and a begin_date is present: it is parsed as epoch seconds into
				// qianghaoBT, which both the countdown and the reminder time use.
				logger.i("giftdetail.getIs_end() == -1");
				center_qianghao_ll.setBackgroundResource(R.drawable.orange_detail_btn);
				center_qianghao_ll.setClickable(false);
				qianghaoBT = Long.valueOf(giftdetail.getBegin_date());
				long qianghao_time = qianghaoBT
						- (System.currentTimeMillis() / 1000);
				logger.i("System.currentTimeMillis():"
						+ System.currentTimeMillis() / 1000);
				logger.i("giftdetail.getBegin_date():"
						+ giftdetail.getBegin_date());
				qianghao_tv.setText("将于  "
						+ PhoneUtils.formatDuring(qianghao_time)
						+ "后  开始发号");

				if (timer != null) {

					timer.cancel();
					flag = false;
					timer = null;
				}
				timer = new Timer();
				flag = true;
				timer.schedule(new MyTimerTask(), 0, 1000);
				// Tells MyTimerTask to post claim ticks, code 55555555; a later updateTaohao call
				// may override this.
				taoOrQqiang = true;
				// The reminder clock is offered only in this not-yet-started state.
				clock_iv.setVisibility(View.VISIBLE);
				clock_iv.setClickable(true);
				// Reminder rows are reloaded so the clock icon matches the database now.
				dbUtils = DbUtils.create(this);

				try {
					giftDetails = dbUtils.findAll(Gift.class);
				} catch (DbException e) {
					e.printStackTrace();
				}

				if (checkGiftDetail(giftDetails, giftdetail)) {
					clock_iv.setBackgroundResource(R.drawable.open_clock);
					logger.e("close_clock");
				} else {
					logger.e("open_clock");
					clock_iv.setBackgroundResource(R.drawable.close_clock);

				}
			} else if (giftdetail.getIs_end() == 0
					&& giftdetail.getCard_surplus() > 0) {
				// Running with codes left: the only branch that makes the claim button clickable
				// on load.
				logger.i("giftdetail.getIs_end() == 0");

				center_qianghao_ll.setBackgroundResource(R.drawable.orange_detail_btn);
				center_qianghao_ll.setClickable(true);
			}
		}
	
	}

	/**
	 * 请求礼包详情接口
	 */
	public void excThread() {
		// Detail request; the response returns to mHandler as GIFT_DETAIL. A sid is added only for
		// a user with a non-empty sid; otherwise the request goes without it.
		what = ConstantNet.GIFT_DETAIL;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);// 设置将要请求接口的类型

		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("platform",
				"2");
		logger.i("platform----2");
		requestParams.addQueryStringParameter("gid", gid);
		logger.i("gid----" + gid);
		if (!(App.getCurrentUser()==null)&&!(App.getCurrentUser()==null) && !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addQueryStringParameter("sid", App.getCurrentUser()
					.getSid());
		}

		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * Opens login without finishing, so this screen stays underneath.
	 */
	private void login() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Debounce: accepts a click only when more than 500 ms passed since the last accepted one,
	 * e.g. clicks at 1000 ms and 1300 ms let only the first through.
	 */
	boolean OnClicClock() {
		// This local flag shadows the timer field of the same name.
		boolean flag = false;
		if ((System.currentTimeMillis() - time) > 500) {
			time = System.currentTimeMillis();
			flag = true;
		}
		return flag;
	}

	/**
	 * Needs a logged-in user, since getSid is called without a null check; onClick checks this
	 * first. The button stays disabled until the GET_CODE response re-enables it.
	 */
	private void qiangHao() {
		qianghao_tv.setText("正在抢号");
		qianghao_loading_pb.setVisibility(View.VISIBLE);

		what = ConstantNet.GET_CODE;
		logger.i("getcode is " + what);
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gid", gid);
		logger.i("gid----" + gid);
		requestParams.addBodyParameter("sid", App.getCurrentUser()
				.getSid());
		requestParams.addBodyParameter("mac",
				PhoneUtils.getMac(this));
		logger.i("mac----" + PhoneUtils.getMac(this));

		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
		center_qianghao_ll.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		// Every click must pass the 500 ms debounce first, so rapid taps on any button are
		// dropped.
		if (!OnClicClock()) {
			logger.e("Clock");
			return;
		}

		time = System.currentTimeMillis();
		User user = App.getCurrentUser();
		switch (v.getId()) {
		case R.id.copy_detail_iv:
			// Copies the shown code to the clipboard; an empty code does nothing.
			String code = code_tv.getText().toString().trim();
			if (!"".equals(code) && code != null) {
				PhoneUtils.copy(code, this);
				Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
			break;
		// The initial button and the taohao_iv image send the same POST request; both are disabled
		// until the GET_TAOHAO response arrives.
		case R.id.taohao_iv:
		case R.id.center_taohao_ll:
			detail_pb.setVisibility(View.VISIBLE);
			what = ConstantNet.GET_TAOHAO;
			XRequestParams params = new XRequestParams();
			params.setHttpMethod(HttpRequest.HttpMethod.POST);
			params.setWhat(what);
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("platform",
					"2");
			logger.i("platform----2");
			requestParams.addBodyParameter("gid", gid);
			logger.i("gid----" + gid);
			params.setParams(requestParams);
			XutilNetUtil.getInstance().getData(mHandler, params, this);
			if (taohao_iv != null) {
				taohao_iv.setClickable(false);
			}
			if (center_taohao_ll != null) {
				center_taohao_ll.setClickable(false);
			}
			break;
		case R.id.copy_taohao_iv:
			String tao_code = code_taohao_tv.getText().toString().trim();
			if (!"".equals(tao_code) && tao_code != null) {
				PhoneUtils.copy(tao_code, this);
				Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.top_left_iv:
			exit();
			break;

		case R.id.top_right_iv:
			// The watch state decides between follow and unfollow; giftdetail is loaded because
			// this button stays disabled until updateView.
			if (giftdetail.getIs_watch() == 1) {
				attentionOff(user);
			} else {
				attention(user);
			}
			break;
		case R.id.center_qianghao_ll:
			logger.i("center_qianghao_ll");
			// A missing user or empty sid sends the user to login instead of claiming.
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				qiangHao();
			} else {
				login();
			}

			break;

		case R.id.clock_iv:
			// Reloads reminder rows before deciding whether this tap sets or cancels a reminder.
			try {
				giftDetails = dbUtils.findAll(Gift.class);
			} catch (DbException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(this, AlarmReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("giftdetail", giftdetail);
			intent.putExtras(bundle);
			// The gid is the request code, so the PendingIntent built here matches the one used
			// when the reminder was set and can cancel it.
			final PendingIntent pi = PendingIntent.getBroadcast(this,giftdetail.getGid(), intent, 0);

			// Existing reminder: the dialog callback cancels the alarm, deletes the row by gid and
			// shows the closed clock.
			if (checkGiftDetail(giftDetails, giftdetail)) {
				new AttentionDialog(this, new AttentionDialog.OnClic() {
					@Override
					public void listenler() {
						alarmManager.cancel(pi);
						
						try {
							dbUtils.delete(Gift.class, WhereBuilder.b("gid", "==", gid));
						} catch (DbException e) {
							e.printStackTrace();
						}
						clock_iv.setBackgroundResource(R.drawable.close_clock);

					}
				}, "不凡礼包自动提醒设置", "您已设定自动提醒，是否要取消？").createDialog();
			} else {
				
				// At most five reminders: five saved rows block another.
				if (giftDetails != null && giftDetails.size() >= 5) {
					Toast.makeText(this, "最多能同时设定5个闹钟！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 开始前五分钟提醒
				final long alarmTime = qianghaoBT * 1000 -5 * 60 * 1000;
				logger.e("t:" + alarmTime);
				// If that moment has already passed, no alarm is set.
				if (alarmTime < System.currentTimeMillis()) {
					Toast.makeText(this, "别走开，马上就开始", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				new AttentionDialog(this, new AttentionDialog.OnClic() {
					@Override
					public void listenler() {
						// RTC_WAKEUP fires at wall-clock time even while the device sleeps; the
						// gift row is saved so later checks see the reminder.
						alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);

						clock_iv.setBackgroundResource(R.drawable.open_clock);
						
						try {
							dbUtils.saveOrUpdate(giftdetail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}, "不凡礼包自动提醒设置", "点击确定，则开始五分钟前会自动提醒你，请保持不凡礼包后台运行")
						.createDialog();

			}

			break;
		// Opens the forum page in WebActivity with the user's sid appended as a query parameter;
		// without a sid it opens login.
		case R.id.gamebar:
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				// 立即跳转游戏吧的详情页
				Intent gamebar = new Intent(this, WebActivity.class);
				gamebar.putExtra("url", giftdetail.getForum_url() + "?sid="
						+ user.getSid());
				gamebar.putExtra("title", "游戏吧");
				gamebar.putExtra("gameid", giftdetail.getGame_id());
				startActivity(gamebar);
			} else {
				login();
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * True when a saved reminder row has this screen's gid. The giftDetail argument is used only
	 * in the null check; the match uses the gid field parsed as an int, e.g. gid "42" against rows
	 * 7 and 42 returns true on the second.
	 */
	private boolean checkGiftDetail(List<Gift>giftDetails,Gift giftDetail){
		if (giftDetails != null && giftDetails.size()>0 && giftDetail!=null) {
			for (int i = 0; i < giftDetails.size(); i++) {
				logger.i("Integer.valueOf(gid):"+Integer.valueOf(gid));
				logger.i("giftDetails.get(i).getGid():"+giftDetails.get(i).getGid());
				if (Integer.valueOf(gid) == giftDetails.get(i).getGid()) {
					logger.e("true");
					return true;
				}

			}
		}
		logger.e("false");
		return false;
	}
	// 关注游戏礼包
	private void attention(final User user) {
		// Requires login; the follow request is sent from the AttentionDialog callback and shows
		// the progress bar until the ATTENTION response.
		if (user != null && !"".equals(user.getSid())
				&& user.getSid() != null) {
			new AttentionDialog(this, new AttentionDialog.OnClic() {
				@Override
				public void listenler() {
					what = ConstantNet.ATTENTION;
					XRequestParams aParams = new XRequestParams();
					aParams.setHttpMethod(HttpRequest.HttpMethod.GET);
					aParams.setWhat(what);
					RequestParams aRequestParams = new RequestParams();
					aRequestParams.addQueryStringParameter("sid",
							user.getSid());
					aRequestParams.addQueryStringParameter("game_id",
							giftdetail.getGame_id() + "");
					logger.i("game_id----" + giftdetail.getGame_id());

					aParams.setParams(aRequestParams);
					XutilNetUtil.getInstance().getData(mHandler, aParams,
							GiftDetailActivity.this);
					detail_pb.setVisibility(View.VISIBLE);
				}
			}, "是否关注该游戏礼包？", "关注成功后，如果发放该礼包则会第一时间以消息形式通知你").createDialog();
		} else {
			login();
		}
	}

	// 取消关注游戏礼包
	private void attentionOff(final User user) {
		// Same flow as attention, with ATTENTION_OFF as the request type.
		if (user != null && !"".equals(user.getSid())
				&& user.getSid() != null) {
			new AttentionDialog(this, new AttentionDialog.OnClic() {
				@Override
				public void listenler() {
					what = ConstantNet.ATTENTION_OFF;
					XRequestParams aParams = new XRequestParams();
					aParams.setHttpMethod(HttpRequest.HttpMethod.GET);
					aParams.setWhat(what);
					RequestParams aRequestParams = new RequestParams();
					aRequestParams.addQueryStringParameter("sid",
							user.getSid());
					aRequestParams.addQueryStringParameter("game_id",
							giftdetail.getGame_id() + "");
					logger.i("game_id----" + giftdetail.getGame_id());
					aParams.setParams(aRequestParams);
					XutilNetUtil.getInstance().getData(mHandler, aParams,
							GiftDetailActivity.this);
					detail_pb.setVisibility(View.VISIBLE);
				}
			}, "是否取消关注该游戏？", "取消关注后，你将无法收到该游戏礼包发放的信息。").createDialog();
		} else {
			login();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs exit() first, so the result or MainActivity launch happens before the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Opened with a push extra: MainActivity is started. Otherwise, once details are loaded,
		// the caller gets the remaining count as "num" with result code 111112.
		if (!"".equals(push) && push != null) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		} else if (giftdetail != null) {
			Intent intent = new Intent();
			intent.putExtra("num", giftdetail.getCard_surplus());
			setResult(111112, intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared timer so no ticks reach mHandler after destruction.
		if (timer != null) {
			flag = false;
			timer.cancel(); // 退出计时器
			timer = null;
		}

	}

	/**
	 * Start times in epoch seconds parsed from begin_date and tao_time; 0 until a countdown branch
	 * sets them.
	 */
	long qianghaoBT = 0;
	long taohaoBT = 0;

	/**
	 * Runs on the Timer's own thread once per second and only posts messages; the handler computes
	 * the remaining time and updates views on the main thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (flag) {
				if (taoOrQqiang) {
					Message message = mHandler.obtainMessage(55555555,
							"qianghao");
					mHandler.sendMessage(message);
				} else {
					Message message = mHandler
							.obtainMessage(66666666, "taohao");
					mHandler.sendMessage(message);

				}
			}
		}
	}
}
