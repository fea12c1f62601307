/*
 * Runs a daily sign-in screen where a tree grows as the user signs in, and sends sign-in, reward
 * and info requests to a server. onCreate measures the screen and sizes each view against a
 * 720-pixel-wide design through getZoomX, then asks for sign-in info. Each request goes through
 * XutilNetUtil with its request code, and mHandler switches on that code when the result comes
 * back. Info results feed refreshView, which fills the labels and progress bar and either places
 * the tree directly or plays the growth crossfade. A successful sign-in starts the watering
 * animation and asks for info again, and tapping the gift tree asks for the reward.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.CommenDialog;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.SignInfo;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Serves as the click listener for the back button, the water button and both tree views, and
 * onClick dispatches by view id.
 */
public class SignActivity extends BaseActivity implements
		OnClickListener {
	private ImageView mImgSignWater;
	Logger logger = Logger.qLog();
	/**
	 * Request code of the last request built; each exc* method sets it and passes it into
	 * XRequestParams, and mHandler switches on msg.what using the same codes.
	 */
	private int what = ConstantNet.REGISTRATION_INFO;// 获取签到信息
	private final static int TREE_CHILD = 0;// 幼儿树
	private final static int TREE_YOUNG = 1;// 幼苗树
	private final static int TREE_OLD = 2;// 老树
	private final static int TREE_GIFT = 3;// 礼树
	/**
	 * Indexed by tree status 0 to 3; initTree and treeGrowup cast each drawable to
	 * AnimationDrawable, so each one must be a frame animation.
	 */
	private int[] mResTreeBg = new int[] {// 树木资源
	R.drawable.tree_child, R.drawable.tree_young, R.drawable.tree_old,
			R.drawable.tree_gift };
	/**
	 * Sizes in 720-wide design pixels, indexed by tree status like mResTreeBg and scaled through
	 * getZoomX.
	 */
	private int[] mTreeWidth = new int[] { 370, 400, 520, 520 };// 树木宽度
	private int[] mTreeHeight = new int[] { 240, 370, 490, 490 };// 树木高度
	private int[] mSec = new int[] {};
	/**
	 * Index into the tree arrays; refreshView sets it from the server tree level minus one, and
	 * treeGrowup steps it and wraps from 3 back to 0.
	 */
	private int mTreeStatus = TREE_CHILD;

	/**
	 * Growth value at which the bar reaches its full 470 design pixels; refreshView maps growth
	 * linearly onto that length.
	 */
	private final static int TOTAL_GROW_VALUE = 30;
	private final static int TOTAL_PROCESS_LENGTH = 470;// 成长值达到30时，进度条总长470
	/**
	 * Screen size in pixels, filled by getCurSize; getZoomX divides by this width, so it must be
	 * set before any layout is sized.
	 */
	float mCurWidth = 0;
	float mCurHeight = 0;
	private ImageView mImgProcess;
	private TextView mTxtProcess;
	private ImageView mImgTree;
	private ImageView mKettle;
	private ImageView mImgGrowTree;// 培育中的树木
	private ImageView handTip;
	ImageView mImgLevel;// 礼树等级
	private TextView mTxtLevelNum;// 勋章数
	private TextView mTxtLastDay;// 连续签到
	TextView mTxtGoldTips;// 今日签到奖励提示
	/**
	 * True on create and after a retry tap, so the next info response places the tree directly; it
	 * is set false after a successful sign-in or reward so that response animates growth instead.
	 */
	boolean mIsFirstRefresh = true;// 是否第一次刷新
	/**
	 * Animation of whichever tree view is current; toggleTreeAnim resolves it lazily, initTree
	 * clears it and treeGrowup sets it directly.
	 */
	AnimationDrawable childAnim;
	LinearLayout mLoadingLayout;
	LinearLayout mRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// Must run first, because each init method below sizes views through getZoomX, which
		// returns 0 for every size while mCurWidth is still 0.
		getCurSize();
		initLoading();
		initTopView();
		initLevel();
		initProcess();
		mImgTree = (ImageView) findViewById(R.id.tree);
		handTip = (ImageView) findViewById(R.id.hand_tip);
		initKettleAndSignWater();
		initGoldTips();
		initBottomTips();
		// Sends the first info request; mHandler hides the loading layout when any answer arrives.
		excThread();
	}

	private void initLoading() {
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear);
		mRefreshLayout = (LinearLayout) findViewById(R.id.refresh_data);
		mRefreshLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after a failed request: loading shows again, and the next info response is
				// forced to re-place the tree rather than animate.
				mRefreshLayout.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mIsFirstRefresh = true;
				excThread();
			}
		});
	}

	private void getCurSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mCurWidth = dm.widthPixels;
		mCurHeight = dm.heightPixels;
	}

	private void initTopView() {
		ImageView top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		TextView top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText("签到");
		FrameLayout mMainFrame = (FrameLayout) findViewById(R.id.main_frame);
		// The frame is 720 by 764 design pixels, so on a 1080-pixel-wide screen it becomes 1080 by
		// 1146.
		LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
				getZoomX(720), getZoomX(764));
		linearLp.gravity = Gravity.TOP;
		mMainFrame.setLayoutParams(linearLp);
		ImageView signBg = (ImageView) findViewById(R.id.sign_bg);
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(getZoomX(720),
				getZoomX(662));
		frameLp.gravity = Gravity.TOP;
		signBg.setLayoutParams(frameLp);
	}

	private void initLevel() {
		mImgLevel = (ImageView) findViewById(R.id.level);
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(90), getZoomX(112));
		// Level badge at top left; the 70-square medal count sits 10 design pixels further in on
		// both axes, inside the badge's area.
		frameLp.gravity = Gravity.TOP | Gravity.LEFT;
		frameLp.leftMargin = getZoomX(20);
		frameLp.topMargin = getZoomX(20);
		mImgLevel.setLayoutParams(frameLp);
		mTxtLevelNum = (TextView) findViewById(R.id.level_num);
		frameLp = new FrameLayout.LayoutParams(getZoomX(70), getZoomX(70));
		frameLp.gravity = Gravity.TOP | Gravity.LEFT;
		frameLp.leftMargin = getZoomX(30);
		frameLp.topMargin = getZoomX(30);
		mTxtLevelNum.setLayoutParams(frameLp);
		mTxtLevelNum.getPaint().setFakeBoldText(true);
		LinearLayout levelTip = (LinearLayout) findViewById(R.id.level_tip);
		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.TOP | Gravity.LEFT;
		frameLp.leftMargin = getZoomX(120);
		frameLp.topMargin = getZoomX(20);
		levelTip.setLayoutParams(frameLp);
		mTxtLastDay = (TextView) findViewById(R.id.last_day);

	}

	private void initProcess() {
		// The background is 34 by 480 and the bar 24 by 470, inset by 5 on each side; the number
		// label sits at bottom margin 535, which is the bar's bottom margin of 55 plus 480.
		ImageView processBg = (ImageView) findViewById(R.id.process_bg);
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(34), getZoomX(480));
		frameLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameLp.rightMargin = getZoomX(40);
		frameLp.bottomMargin = getZoomX(50);
		processBg.setLayoutParams(frameLp);
		mImgProcess = (ImageView) findViewById(R.id.process);
		frameLp = new FrameLayout.LayoutParams(getZoomX(24),
				getZoomX(TOTAL_PROCESS_LENGTH));
		frameLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameLp.rightMargin = getZoomX(45);
		frameLp.bottomMargin = getZoomX(55);
		mImgProcess.setLayoutParams(frameLp);
		mTxtProcess = (TextView) findViewById(R.id.process_txt);
		frameLp = new FrameLayout.LayoutParams(getZoomX(24), getZoomX(24));
		frameLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameLp.rightMargin = getZoomX(45);
		frameLp.bottomMargin = getZoomX(535);
		mTxtProcess.setLayoutParams(frameLp);
		// refreshView replaces this text with the server growth value.
		mTxtProcess.setText("20");
	}

	// 位置和宽高以720的标准换算
	private void initTree() {
		// onCreate already finds the tree view, so this lookup only matters if initTree runs
		// before it.
		if (mImgTree == null) {
			mImgTree = (ImageView) findViewById(R.id.tree);
		}
		// Example: a server tree level of 3 gives status TREE_OLD, so the view is 520 by 490
		// design pixels.
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(mTreeWidth[mTreeStatus]),
				getZoomX(mTreeHeight[mTreeStatus]));
		frameLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		frameLp.bottomMargin = getZoomX(80);
		mImgTree.setLayoutParams(frameLp);
		mImgTree.setImageDrawable(getResources().getDrawable(
				mResTreeBg[mTreeStatus]));
		mImgTree.setOnClickListener(this);
		mImgTree.setVisibility(View.VISIBLE);
		// Placing the tree directly hides any grow tree left visible by an earlier crossfade.
		if (mImgGrowTree != null) {
			mImgGrowTree.setVisibility(View.GONE);
		}
		// This local shadows the childAnim field; the field is cleared here and toggleTreeAnim
		// fills it later.
		this.childAnim = null;
		AnimationDrawable childAnim;
		// Only the gift tree animates at rest, together with the waving hand; other trees stay on
		// their current frame until they are watered or tapped.
		childAnim = (AnimationDrawable) mImgTree.getDrawable();
		if (mTreeStatus == TREE_GIFT) {
			// 摇晃小手
			showHandTip();
			childAnim.start();
		} else {
			childAnim.stop();
		}
	}

	private void showHandTip() {
		// The hand hint sits at the bottom left, 170 design pixels in and 105 up.
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(220), getZoomX(77));
		frameLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		frameLp.bottomMargin = getZoomX(105);
		frameLp.leftMargin = getZoomX(170);
		handTip.setLayoutParams(frameLp);
		handTip.setVisibility(View.VISIBLE);
		AnimationDrawable handAnim = (AnimationDrawable) handTip
				.getDrawable();
		handAnim.start();
	}

	private void initKettleAndSignWater() {
		// Kettle size in design pixels; the kettle stays hidden until startWater shows it.
		int kettleWidth = 314, kettleHeight = 402;
		mKettle = (ImageView) findViewById(R.id.kettle);
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(kettleWidth), getZoomX(kettleHeight));
		frameLp.gravity = Gravity.TOP | Gravity.RIGHT;
		frameLp.topMargin = getZoomX(40);
		frameLp.rightMargin = getZoomX(123);
		mKettle.setLayoutParams(frameLp);
		mKettle.setVisibility(View.GONE);
		// Water button that signs the user in; onClick disables it while the request runs.
		mImgSignWater = (ImageView) findViewById(R.id.sign_water);
		frameLp = new FrameLayout.LayoutParams(getZoomX(320), getZoomX(80));
		frameLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mImgSignWater.setLayoutParams(frameLp);
		mImgSignWater.setOnClickListener(this);

	}

	private void initGoldTips() {
		mTxtGoldTips = (TextView) findViewById(R.id.gold_tips);
	}

	private void initBottomTips() {
		TextView signTipA = (TextView) findViewById(R.id.sign_tip_a);
		String tipTextA = "每日签到，都会获得一定数量的积分，连续签到获得的积分将逐渐增加，如漏签则回归到第一天积分数额";
		signTipA.setText(tipTextA);
		TextView signTipB = (TextView) findViewById(R.id.sign_tip_b);
		String tipTextB = "每日签到希望之树的成长值+1，断签成长值-1，希望之树最终成长完成后，可获得大量积分";
		signTipB.setText(tipTextB);
		TextView signTipC = (TextView) findViewById(R.id.sign_tip_c);
		String tipTextC = "成功培养一株成年希望之树，将获得勋章奖励";
		signTipC.setText(tipTextC);
	}

	private void startWater() {
		mKettle.setVisibility(View.VISIBLE);
		// Slides the kettle in from 437 raw pixels to the right over 1.5 seconds; these offsets
		// don't go through getZoomX, and setFillAfter keeps the kettle at its end position.
		TranslateAnimation kettleInAnim = new TranslateAnimation(437, 0, 0, 0);
		kettleInAnim.setDuration(1500);
		kettleInAnim.setInterpolator(new LinearInterpolator());// 线性动画效果
		kettleInAnim.setFillAfter(true);
		mKettle.startAnimation(kettleInAnim);
		// Timeline: 0 to 1.5 s the kettle slides in and then pours, and from 4.4 to 5.9 s it
		// slides back out. The young tree animates from 3.1 to 6.3 s, the child and old trees from
		// the start until 7.4 s, and the gift tree does not animate here.
		if (mTreeStatus == TREE_CHILD || mTreeStatus == TREE_OLD) {
			// 幼儿树和老树，浇水期间一直播放动画
			toggleTreeAnim(true);
		}
		final AnimationDrawable kettleAnim = (AnimationDrawable) mKettle
				.getBackground();
		// The kettle's frame animation is its background; it is stopped here and started only when
		// the slide-in ends, so the pour begins once the kettle is in place.
		kettleAnim.stop();
		kettleInAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				kettleAnim.start();
			}
		});
		// 4.4秒后小桶往右移动回去
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Covers the same 437 pixels in reverse, decelerating, so the kettle ends off to
				// the right, and fill-after keeps it there.
				TranslateAnimation kettleInAnim = new TranslateAnimation(0,
						437, 0, 0);
				kettleInAnim.setDuration(1500);
				kettleInAnim.setInterpolator(new DecelerateInterpolator());
				kettleInAnim.setFillAfter(true);
				mKettle.startAnimation(kettleInAnim);
			}
		}, 4400);
		// 3.1秒时双手合十
		if (mTreeStatus == TREE_YOUNG) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toggleTreeAnim(true);
				}
			}, 3100);
			// 6.3秒时停止双手合十
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toggleTreeAnim(false);
				}
			}, 6300);
		}
		if (mTreeStatus == TREE_CHILD || mTreeStatus == TREE_OLD) {
			// 7.4s停止双手合十
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toggleTreeAnim(false);
				}
			}, 7400);
		}
	}

	/**
	 * 切换树木动画状态
	 * 
	 * @param status
	 */
	private void toggleTreeAnim(boolean status) {
		// Resolves lazily: if the original tree view is not shown, a growth crossfade has
		// happened, so the grow tree's drawable is used instead.
		if (childAnim == null) {
			if (!mImgTree.isShown()) {
				childAnim = (AnimationDrawable) mImgGrowTree.getDrawable();
			} else {
				childAnim = (AnimationDrawable) mImgTree.getDrawable();
			}
		}
		if (status) {
			childAnim.start();
		} else {
			childAnim.stop();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so responses are handled on
	 * the UI thread. A null obj means the request failed: the retry layout shows, and for a
	 * sign-in the water button is re-enabled, since onClick disabled it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = msg.obj;
			mLoadingLayout.setVisibility(View.GONE);
			if (object == null) {
				mRefreshLayout.setVisibility(View.VISIBLE);
				if (msg.what == ConstantNet.REGISTRATION) {
					mImgSignWater.setEnabled(true);
				}
			} else {
				switch (msg.what) {
				case ConstantNet.REGISTRATION_INFO:// 签到信息
					logger.i("ConstantNet.REGISTRATION_INFO");
					@SuppressWarnings("unchecked")
					Detail<SignInfo> mDetail = (Detail<SignInfo>) object;
					// Only status 1 updates the screen; any other status leaves the view as it
					// was, with loading hidden.
					switch (mDetail.getStatus()) {
					case 1:
						mSignInfo = mDetail.getData();
						refreshView();
						break;
					}
					break;
				case ConstantNet.REGISTRATION:// 签到操作
					logger.i("ConstantNet.REGISTRATION");
					BaseBean mBase = (BaseBean) object;
					// Re-enabled first so every failure branch leaves the button usable; the
					// success branch disables it again.
					mImgSignWater.setEnabled(true);
					switch (mBase.getStatus()) {
					case 1:// 成功
						startWater();
						mIsFirstRefresh = false;
						mImgSignWater.setEnabled(false);
						mImgSignWater
								.setImageResource(R.drawable.sign_water_disable);
						// Asks for info again with mIsFirstRefresh false, so if the tree level
						// moved up, refreshView plays the growth crossfade while the watering
						// runs.
						excThread();
						break;
					case 0:// 失败
						// On failure the message field holds a numeric code: -6 opens mobile
						// binding, -2 and -1 both show the already-signed toast, 0 asks the user
						// to log in again, and other codes are ignored.
						switch (mBase.getMessage()) {
						// -6：未绑定手机 -2:当天已经签到
						case -6:
							Intent bound = new Intent(SignActivity.this,
									BoundMobileActivity.class);
							startActivity(bound);
							break;
						case -2:
							Toast.makeText(SignActivity.this, "已签到",
									Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(SignActivity.this, "已签到",
									Toast.LENGTH_SHORT).show();
							break;
						case 0:// 需重新登录
							Toast.makeText(SignActivity.this, "请重新登陆",
									Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
						break;
					}
					break;
				case ConstantNet.EDIT_HEAD:
					logger.i("ConstantNet.EDIT_HEAD");
					// The upload response is only logged.
					BaseBean base = (BaseBean) object;
					logger.i("status :" + base.getStatus());
					break;
				case ConstantNet.REGISTRATION_REWARD:
					logger.i("ConstantNet.REGISTRATION_REWARD");
					BaseBean reward = (BaseBean) object;
					logger.i("status :" + reward.getStatus());
					switch (reward.getStatus()) {
					case 1:
						// As after sign-in, the fetch below runs with mIsFirstRefresh false, so a
						// server level reset to 1 animates the gift tree into the child tree.
						mIsFirstRefresh = false;
						CommenDialog dialog = new CommenDialog(SignActivity.this,
								null, "恭喜你，获得奖励500积分，新的希望之树又诞生了");
						dialog.createDialog().show();
						excThread();
						break;

					default:
						break;
					}
					break;
				}
			}
		};
	};
	SignInfo mSignInfo;

	private void refreshView() {
		// When is_regi is 0 the water button is greyed out and the tip shows only tomorrow's
		// coins.
		if (mSignInfo.getIs_regi() == 0) {
			// 签到按钮置灰
			mImgSignWater.setEnabled(false);
			mImgSignWater.setImageResource(R.drawable.sign_water_disable);
		}
		mTxtLastDay.setText("连续签到" + mSignInfo.getReg_num() + "天");
		// Bar height is growth times 470 divided by 30 in integer math before scaling; growth 20
		// gives 9400 / 30 = 313 design pixels, and growth 30 fills the full 470.
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(24), getZoomX(mSignInfo.getGrowth_value()
						* TOTAL_PROCESS_LENGTH / TOTAL_GROW_VALUE));
		frameLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameLp.rightMargin = getZoomX(45);
		frameLp.bottomMargin = getZoomX(55);
		mImgProcess.setLayoutParams(frameLp);
		mTxtProcess.setText(mSignInfo.getGrowth_value() + "");
		SpannableStringBuilder builder;
		if (mSignInfo.getIs_regi() == 0) {
			builder = new SpannableStringBuilder("明日签到可得"
					+ mSignInfo.getTomorrow_coins() + "积分");
			ForegroundColorSpan secSpan = new ForegroundColorSpan(
					Color.parseColor("#FA8800"));
			// The prefix before the number is six characters, so the coin digits start at index 6;
			// with 50 coins the orange span covers 6 to 8.
			builder.setSpan(secSpan, 6, (6 + (mSignInfo.getTomorrow_coins() + "")
					.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder = new SpannableStringBuilder("今日签到"
					+ mSignInfo.getToday_coins() + "积分，明日签到"
					+ mSignInfo.getTomorrow_coins() + "积分");
			ForegroundColorSpan firstSpan = new ForegroundColorSpan(
					Color.parseColor("#FA8800"));
			ForegroundColorSpan secSpan = new ForegroundColorSpan(
					Color.parseColor("#FA8800"));
			// The first prefix is four characters and the middle text seven, so with 10 coins
			// today and 20 tomorrow the spans cover 4 to 6 and 13 to 15.
			builder.setSpan(firstSpan, 4, (4 + (mSignInfo.getToday_coins() + "")
					.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(secSpan, (4 + (mSignInfo.getToday_coins() + "")
					.length() + 7), (4 + (mSignInfo.getToday_coins() + "")
					.length() + 7) + (mSignInfo.getTomorrow_coins() + "")
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		mTxtGoldTips.setText(builder);
		// Medal 0 shows the inactive badge and leaves the count text as it was.
		if (mSignInfo.getMedal() == 0) {
			mImgLevel.setImageResource(R.drawable.sign_level_unactive);
		} else {
			mTxtLevelNum.setText(mSignInfo.getMedal() + "");
			mImgLevel.setImageResource(R.drawable.sign_level_active);
		}
		if (mIsFirstRefresh) {// 每次进来都获取数据
			// 从第二个开始每加一个，就要转换状态
			mTreeStatus = mSignInfo.getTree_level() - 1;
			initTree();
		} else {
			// On refreshes after a sign-in or reward, the tree only changes when the server level
			// is exactly one step past the tree shown, the gift tree stepping on to the child tree.
			if ((mTreeStatus + 1) % 4 == mSignInfo.getTree_level() - 1) {
				treeGrowup();
			}
		}
	}

	private void treeGrowup() {
		// Wraps from the gift tree (3) back to the child tree (0).
		mTreeStatus++;
		if (mTreeStatus == 4) {
			mTreeStatus = 0;
		}
		mImgGrowTree = (ImageView) findViewById(R.id.grow_tree);
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
				getZoomX(mTreeWidth[mTreeStatus]),
				getZoomX(mTreeHeight[mTreeStatus]));
		frameLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		frameLp.bottomMargin = getZoomX(80);
		mImgGrowTree.setLayoutParams(frameLp);
		mImgGrowTree.setImageDrawable(getResources().getDrawable(
				mResTreeBg[mTreeStatus]));
		mImgGrowTree.setOnClickListener(this);
		// The field now points at the new tree's animation, so later toggleTreeAnim calls act on
		// the grow tree.
		childAnim = (AnimationDrawable) mImgGrowTree
				.getDrawable();
		if (mTreeStatus != TREE_GIFT) {
			childAnim.stop();
		} else {
			childAnim.start();
		}
		// Two-second fade: the original tree view fades out and is hidden, and the grow tree view
		// fades in and is shown.
		AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
		fadeAnim.setDuration(2000);
		mImgTree.startAnimation(fadeAnim);
		mImgTree.setVisibility(View.GONE);
		fadeAnim = new AlphaAnimation(0, 1);
		fadeAnim.setDuration(2000);
		mImgGrowTree.startAnimation(fadeAnim);
		mImgGrowTree.setVisibility(View.VISIBLE);
		// The gift tree brings up the waving hand hint; other levels hide it.
		if (mTreeStatus == TREE_GIFT) {
			showHandTip();
		} else {
			handTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传用户头像
	 */
	public void excHeadThread() {
		// Uploads a file named a.jpg from the external storage root as the multipart field head
		// over POST, along with sid and ext; mHandler only logs the response.
		what = ConstantNet.EDIT_HEAD;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		// sid is sent only when a user is logged in and the sid is not an empty string; otherwise
		// the request goes out without it.
		if (App.getCurrentUser() != null) {

			if (App.getCurrentUser() != null
					&& !"".equals(App.getCurrentUser().getSid())) {
				requestParams.addBodyParameter("sid", App.getCurrentUser().getSid());
			}
		}
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ "a.jpg";
		File headFile = new File(path);
		requestParams.addBodyParameter("head", headFile, "image/jpeg");
		requestParams.addBodyParameter("ext", "jpg");
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * 请求用户签到信息
	 */
	public void excThread() {
		// Fetches sign-in info by GET; mHandler passes a status-1 result to refreshView.
		what = ConstantNet.REGISTRATION_INFO;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		if (App.getCurrentUser() != null) {

			if (App.getCurrentUser() != null
					&& !"".equals(App.getCurrentUser().getSid())) {
				requestParams.addQueryStringParameter("sid",
						App.getCurrentUser().getSid());
			}
		}
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * 请求签到奖励
	 */
	public void excRewardThread() {
		// A status-1 response shows the reward dialog and fetches info again.
		what = ConstantNet.REGISTRATION_REWARD;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		if (App.getCurrentUser() != null) {

			if (App.getCurrentUser() != null
					&& !"".equals(App.getCurrentUser().getSid())) {
				requestParams.addQueryStringParameter("sid",
						App.getCurrentUser().getSid());
			}
		}
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * 将图片压缩为PNG字节数组
	 * 
	 * @param btm
	 */
	public byte[] readFileImage(Bitmap btm) throws IOException {
		// Encodes the whole bitmap in memory as PNG and returns the bytes.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		btm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * 签到操作
	 */
	public void excSignThread() {
		what = ConstantNet.REGISTRATION;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();
		if (App.getCurrentUser() != null) {

			if (App.getCurrentUser() != null
					&& !"".equals(App.getCurrentUser().getSid())) {
				requestParams.addQueryStringParameter("sid",
						App.getCurrentUser().getSid());
			}
		}
		// Sends the device MAC from PhoneUtils along with sid; mHandler handles the response under
		// REGISTRATION.
		String mac = PhoneUtils.getMac(this);
		requestParams.addQueryStringParameter("mac", mac);
		logger.i("mac" + mac);
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * 根据当前分辨率宽度获取长度拉伸值
	 * 
	 * @param x
	 * @return
	 */
	public int getZoomX(int x) {
		// Float division keeps the scale exact until rounding: on a 1080-wide screen getZoomX(24)
		// is 1.5 × 24 = 36, and on a 480-wide screen getZoomX(45) is 30.
		return Math.round(mCurWidth / 720 * x);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tree:
		case R.id.grow_tree:
			// 判断当前是什么树
			if (mTreeStatus == TREE_GIFT) {
				handTip.setVisibility(View.GONE);
				// 调用签到奖励
				excRewardThread();
			} else {// 其它几个等级的树，可以点，每点一次必须会闪一次
				// Other trees flash for up to 3 seconds per tap; a tap while the animation is
				// already running is ignored, and the delayed stop runs only if the animation is
				// still running then.
				if (childAnim == null || !childAnim.isRunning()) {
					// 原理，3秒为最大限，树会闪
					toggleTreeAnim(true);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (childAnim.isRunning()) {
								toggleTreeAnim(false);
							}
						}
					}, 3000);
				}
			}
			break;
		case R.id.sign_water:
			// 禁止签到过程中重复点击所导致的服务器错误
			mImgSignWater.setEnabled(false);
			// mHandler re-enables the button on failure; on success it stays disabled with the
			// greyed image.
			excSignThread();
			break;
		case R.id.top_left_iv:
			// The back button closes the screen.
			finish();
			break;
		}

	}

}
