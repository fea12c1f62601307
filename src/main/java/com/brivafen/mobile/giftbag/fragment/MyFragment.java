/*
 * Shows the personal-center screen in one of two states, chosen again on every resume: a
 * logged-out panel with login and register buttons, or a user panel filled from a profile request.
 * onResume decides the state from the current user's sid. When the user is logged in, it calls
 * excThread, which sends a GET request tagged USER_INFO with mHandler as the reply target.
 * mHandler stores the returned user in mUser and calls updateView to fill the name, signature,
 * points and avatar. onClick routes each tapped view to an activity, and sends a logged-out user
 * to LoginActivity for the rows that need an account.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.AttentionGiftActivity;
import com.brivafen.mobile.giftbag.activity.GetScoreActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.MsgActivity;
import com.brivafen.mobile.giftbag.activity.MyGamebarActivity;
import com.brivafen.mobile.giftbag.activity.MyTipbarActivity;
import com.brivafen.mobile.giftbag.activity.RegistActivity;
import com.brivafen.mobile.giftbag.activity.SaveActivity;
import com.brivafen.mobile.giftbag.activity.SetActivity;
import com.brivafen.mobile.giftbag.activity.SignActivity;
import com.brivafen.mobile.giftbag.activity.UserActivity;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set to the hosting activity in onCreate; every Intent in onClick is built from it except the
	 * sign-in one, which uses getActivity() directly.
	 */
	private Context mContext;
	/**
	 * Written only by excThread, always with ConstantNet.USER_INFO, and copied into the request so
	 * the reply can be matched in mHandler.
	 */
	private int what;
	/** 获取积分 */
	private TextView getjf_tv;
	/** 未登录 */
	private Button login_btn, regist_btn;
	/** 已登录Rl */
	private RelativeLayout user_rl;
	/** 存号Rl */
	private RelativeLayout mysave_rl;
	/** 预约Rl */
	private RelativeLayout reserve_rl;
	/** 消息Rl */
	private RelativeLayout mymsg_rl;
	/** 未登录Rl */
	private RelativeLayout login_rl;
	/** 设置Rl */
	private RelativeLayout set_rl;
	/** 我的游戏吧 */
	private RelativeLayout game_rl, tip_rl;
	/** 签到 */
	private Button sign_btn;
	/** 头像 */
	private ImageView photo_iv;
	/** 用户名 */
	private TextView name_tv;

	/** 积分 */
	private TextView integral_tv;
	/** 个性签名 */
	private TextView mTxtPersonality;
	/**
	 * Profile from the last USER_INFO reply with status 1. It stays null until then, so updateView
	 * must only run after mHandler has set it.
	 */
	private User mUser;
	protected BitmapUtils bitmapUtils;
	/** 节省内存的方式来加载图片 */
	protected BitmapDisplayConfig bitmapDisplayConfig;

	Logger logger = Logger.qLog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Activity引用
		mContext = getActivity();
		bitmapUtils = XBitmapHelp
				.getBitmapUtils(getActivity().getApplicationContext());
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 stores two bytes per pixel instead of four, and the max size is capped to the
		// screen, which keeps the avatar bitmap small.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false returns the view unattached, because the fragment manager adds it to the
		// container itself.
		View view = inflater.inflate(R.layout.my, container, false);

		photo_iv = (ImageView) view.findViewById(R.id.photo_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		getjf_tv = (TextView) view.findViewById(R.id.getjf_tv);

		login_rl = (RelativeLayout) view.findViewById(R.id.login_rl);
		mysave_rl = (RelativeLayout) view.findViewById(R.id.mysave_rl);
		reserve_rl = (RelativeLayout) view.findViewById(R.id.reserve_rl);
		mymsg_rl = (RelativeLayout) view.findViewById(R.id.mymsg_rl);
		user_rl = (RelativeLayout) view.findViewById(R.id.user_rl);
		set_rl = (RelativeLayout) view.findViewById(R.id.set_rl);
		game_rl = (RelativeLayout) view.findViewById(R.id.game_rl);
		tip_rl = (RelativeLayout) view.findViewById(R.id.tip_rl);

		login_btn = (Button) view.findViewById(R.id.login_btn);
		regist_btn = (Button) view.findViewById(R.id.regist_btn);
		sign_btn = (Button) view.findViewById(R.id.sign_btn);
		mTxtPersonality = (TextView) view.findViewById(R.id.personality_tv);

		integral_tv = (TextView) view.findViewById(R.id.integral_tv);

		// Every listed view reports to the single onClick below, which switches on the view id.
		// setOnClickListener also makes name_tv and photo_iv clickable, and onResume and mHandler
		// later toggle only that flag.
		sign_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		mysave_rl.setOnClickListener(this);
		mymsg_rl.setOnClickListener(this);
		reserve_rl.setOnClickListener(this);
		user_rl.setOnClickListener(this);
		set_rl.setOnClickListener(this);
		photo_iv.setOnClickListener(this);
		name_tv.setOnClickListener(this);
		getjf_tv.setOnClickListener(this);
		game_rl.setOnClickListener(this);
		tip_rl.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		User user = App.getCurrentUser();
		// A user counts as logged in only when a current user exists with a non-empty sid.
		// "".equals(null) is false, so a null sid falls through to the last check without
		// throwing. Because this runs on every resume, coming back from LoginActivity switches the
		// panels and fetches the profile again.
		if (user != null && !"".equals(user.getSid()) && user.getSid() != null) {
			user_rl.setVisibility(View.VISIBLE);
			login_rl.setVisibility(View.GONE);
			excThread();
		} else {
			user_rl.setVisibility(View.GONE);
			login_rl.setVisibility(View.VISIBLE);
			name_tv.setText("未登录");
			// Avatar and name stay unclickable until a profile reply with status 1 makes them
			// clickable again in mHandler.
			photo_iv.setClickable(false);
			name_tv.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		User user = App.getCurrentUser();
		// user is read once per click. The sign, message, save, reserve, game and tip rows repeat
		// onResume's logged-in test and open LoginActivity when it fails. The name, avatar,
		// points, login, register and settings targets open without any check.
		switch (v.getId()) {
		case R.id.name_tv:
		// name_tv falls through into this case, so tapping the name or the avatar both open
		// UserActivity.
		case R.id.photo_iv: {
			Intent intent = new Intent();
			intent.setClass(mContext, UserActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sign_btn: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SignActivity.class);
				startActivity(intent);
			} else {
				// 跳到登陆界面
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.getjf_tv: {
			Intent intent = new Intent();
			intent.setClass(mContext, GetScoreActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.login_btn: {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.regist_btn: {
			Intent intent = new Intent();
			intent.setClass(mContext, RegistActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.mymsg_rl: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, MsgActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.mysave_rl: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, SaveActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.reserve_rl: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, AttentionGiftActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.game_rl: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyGamebarActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.tip_rl: {
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyTipbarActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.set_rl: {
			Intent intent = new Intent();
			intent.setClass(mContext, SetActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Acts only on a message with a non-null obj, what equal to USER_INFO and status 1. Any other
	 * reply changes nothing on screen, so a logged-in user keeps the texts already shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Detail<User> mDetail;
			Object object = msg.obj;
			if (object == null) {
				return;
			}
			switch (msg.what) {
			case ConstantNet.USER_INFO:
				logger.i("ConstantNet.USER_INFO");
				// Unchecked cast; it relies on every USER_INFO reply carrying a Detail<User>.
				mDetail = (Detail<User>) object;
				logger.i("status :" + mDetail.getStatus());
				switch (mDetail.getStatus()) {
				case 1:
					mUser = mDetail.getData();
					photo_iv.setClickable(true);
					name_tv.setClickable(true);
					updateView();
					break;
				}
				break;
			}
		}
	};

	/**
	 * Nick, signature and avatar are applied only when non-empty. An empty value keeps whatever
	 * the view already shows, which for name_tv can be "未登录" left by an earlier logged-out resume.
	 * The points value is always written.
	 */
	private void updateView() {
		logger.i("head :" + mUser.getHead());
		logger.i("nick :" + mUser.getNick());
		if (!TextUtils.isEmpty(mUser.getNick())) {
			name_tv.setText(mUser.getNick());
		}
		if (!TextUtils.isEmpty(mUser.getSignature())) {
			mTxtPersonality.setText("个性签名：" + mUser.getSignature());
		}
		integral_tv.setText(String.valueOf(mUser.getIntegral()));
		if (!TextUtils.isEmpty(mUser.getHead())) {
			// BitmapUtils loads the image URL into photo_iv in the background, using the RGB_565,
			// screen-capped config from onCreate.
			bitmapUtils.display(photo_iv, mUser.getHead(),
					bitmapDisplayConfig, new XBitmapCallBack());
		}
	}

	/**
	 * Called from onResume only for a logged-in user. Each call sends a new request, so every
	 * resume refreshes the profile.
	 */
	public void excThread() {
		what = ConstantNet.USER_INFO;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);

		RequestParams requestParams = new RequestParams();
		// The sid query parameter is added only when a current user exists and its sid is not "".
		// Otherwise the request goes out with no parameters.
		if (App.getCurrentUser() != null && App.getCurrentUser() != null
				&& !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid());
			logger.i("sid----" + App.getCurrentUser().getSid());
		}
		params.setParams(requestParams);
		// mHandler is handed over as the reply target, and params carries USER_INFO so the switch
		// in handleMessage can match the reply.
		XutilNetUtil.getInstance().getData(mHandler, params, getActivity());
	}
}
