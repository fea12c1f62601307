/*
 * Shows the signed-in user's profile (nickname, sex, birthday, phone, signature, avatar) and lets
 * each field be changed. onCreate binds the views and calls excThread; every network reply comes
 * back to mHandler, and a successful USER_SETTING reply fills mUser and runs updateView, which
 * also builds datePickerDialog. Taps are handled in onClick, which either changes the value here
 * and sends a request, or starts a child activity whose result onActivityResult copies into the
 * labels. An avatar goes from camera (request 2) or gallery (request 3) to cropping, and the crop
 * result (request 0) is saved to storage, its path is kept under the preference "photo", and
 * excHeadThread uploads it.
 */
package com.brivafen.mobile.giftbag.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.entity.BaseBean;
import com.brivafen.mobile.giftbag.entity.Detail;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.ImageController;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.FileUtils;
import com.brivafen.mobile.libs.utils.ImageUtil;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.brivafen.mobile.libs.utils.XBitmapCallBack;
import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class UserActivity extends Activity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	private ImageView top_left_iv, photo_iv, and_iv, and_iv2, jf5_iv,
			jf5_iv2, arrows_iv5;
	private RelativeLayout photo_rl, sex_rl, name_rl, birthday_rl, phone_rl,
			personality_rl;
	private TextView top_center_tv, name_tv, sex_tv, birthday_tv, phone_tv,
			personality_tv;
	private LayoutInflater inflater;
	private Button ok_btn, cancle_btn;
	private ImageUtil imageUtil;
	/**
	 * Request code of the most recently built request; each exc method sets it and then hands it
	 * to XRequestParams, which tags the reply that mHandler receives.
	 */
	private int what;
	/**
	 * Set by mHandler on every message, even one whose obj is null, so a failed first load still
	 * lets onClick act.
	 */
	private boolean mIsFinishLoading;
	/**
	 * Stays null until a USER_SETTING reply with status 1 arrives; the sex dialog changes it in
	 * place before excSexThread reads the sex back.
	 */
	private User mUser;

	private boolean isCamera;

	DatePickerDialog datePickerDialog;

	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * Shared between requests: the camera (2) or gallery (3) branch stores the image to crop here,
	 * and the crop branch (0) reads the cropped result back from it.
	 */
	Uri imageUri;
	Logger logger = Logger.qLog();
	/**
	 * Created with no Looper argument on the UI thread, so replies are handled on that thread and
	 * can touch views. msg.what picks the reply type: Detail<User> for USER_SETTING and BaseBean
	 * for the others.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object response = msg.obj;
			// Set before the null check, so an empty reply still counts as loading finished.
			mIsFinishLoading = true;
			if (response == null) {
				return;
			}
			switch (msg.what) {
			case ConstantNet.USER_SETTING:// 用户设置
				logger.i("ConstantNet.USER_SETTING");
				Detail<User> mDetail = (Detail<User>) response;
				logger.i("status :" + mDetail.getStatus());
				// Status 1 is the only case acted on; any other status leaves mUser and the views
				// as they were.
				switch (mDetail.getStatus()) {
				case 1:
					mUser = mDetail.getData();
					updateView();
					break;
				default:
					break;
				}
				break;
			case ConstantNet.EDIT_HEAD:// 修改头像
				logger.i("ConstantNet.EDIT_HEAD");
				BaseBean base = (BaseBean) response;
				logger.i("status :" + base.getStatus());
				switch (base.getStatus()) {
				case 1:
					// After a successful upload the avatar reward badge is hidden, as updateView
					// does when head_reward is not 1.
					jf5_iv.setVisibility(View.GONE);
					and_iv.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			case ConstantNet.USER_SEX:// 修改性别
				logger.i("ConstantNet.USER_SEX");
				BaseBean bb = (BaseBean) response;
				logger.i("status :" + bb.getStatus());
				// The sex label and mUser were already changed in onClick, so a reply with a
				// failing status leaves them as chosen.
				switch (bb.getStatus()) {
				case 1:
					break;
				default:
					break;
				}
				break;

			case ConstantNet.USER_BIRTHDAY:// 修改生日
				logger.i("ConstantNet.USER_SEX");
				BaseBean birthBean = (BaseBean) response;
				logger.i("status :" + birthBean.getStatus());
				switch (birthBean.getStatus()) {
				case 1:
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Copies mUser into the labels and reward badges, then rebuilds datePickerDialog so that it
	 * opens on the stored birthday. An empty nickname clears the label; other empty fields leave
	 * the label's current text.
	 */
	private void updateView() {
		if (!TextUtils.isEmpty(mUser.getNick())) {
			name_tv.setText(mUser.getNick());
		} else {
			name_tv.setText("");
		}

		if (!TextUtils.isEmpty(mUser.getSignature())) {
			personality_tv.setText("签名：" + mUser.getSignature());
		}
		if (!TextUtils.isEmpty(mUser.getHead())) {
			bitmapUtils.display(photo_iv, mUser.getHead(),
					bitmapDisplayConfig, new XBitmapCallBack());
		}

		if (mUser.getHead_reward() == 1) {
			jf5_iv.setVisibility(View.VISIBLE);
			and_iv.setVisibility(View.VISIBLE);
		} else {
			jf5_iv.setVisibility(View.GONE);
			and_iv.setVisibility(View.GONE);
		}
		// When there is no phone reward, the arrow is hidden and the phone row stops taking
		// clicks, which is the same state onActivityResult sets after binding succeeds.
		if (mUser.getMobile_reward() == 1) {
			jf5_iv2.setVisibility(View.VISIBLE);
			and_iv2.setVisibility(View.VISIBLE);
		} else {
			jf5_iv2.setVisibility(View.GONE);
			and_iv2.setVisibility(View.GONE);
			arrows_iv5.setVisibility(View.INVISIBLE);
			phone_rl.setClickable(false);
		}

		// Only "1" and "2" change the label; any other value leaves it as it was.
		if (mUser.getSex().equals("1")) {
			sex_tv.setText("男");
		} else if (mUser.getSex().equals("2")) {
			sex_tv.setText("女");
		}

		if (!TextUtils.isEmpty(mUser.getBirthday())) {
			birthday_tv.setText(mUser.getBirthday());
		}

		if (!TextUtils.isEmpty(mUser.getMobile())) {
			phone_tv.setText(mUser.getMobile());
		}
		// This runs after the prefixed text set above, so the label ends with the bare signature,
		// and onClick passes that text on as "sign".
		if (!TextUtils.isEmpty(mUser.getSignature())) {
			personality_tv.setText(mUser.getSignature());
		}

		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(mUser.getBirthday())) {
			// Expects yyyy-MM-dd at fixed positions. For example "1995-07-03" gives year 1995,
			// month 7-1=6 (the picker counts months from 0) and day 3. A shorter string makes
			// substring throw.
			int year = Integer.parseInt(mUser.getBirthday().substring(0, 4));
			int month = Integer.parseInt(mUser.getBirthday().substring(5, 7))-1;
			int day = Integer.parseInt(mUser.getBirthday().substring(8, 10));

			datePickerDialog = new DatePickerDialog(UserActivity.this,
					UserActivity.this, year, month, day);
		} else {
			// With no stored birthday the picker opens in 1990 on today's month and day.
			datePickerDialog = new DatePickerDialog(UserActivity.this,
					UserActivity.this, 1990, calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * bitmapUtils and bitmapDisplayConfig are set up before excThread because the reply's
	 * updateView uses them to show the avatar. Listeners are attached before the request, so early
	 * taps reach onClick and are ignored there until loading finishes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		bitmapUtils = XBitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and the size cap limits
		// decoding to the screen size, which keeps avatar memory use down.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
		// This local variable hides the field of the same name; the field itself is assigned from
		// the same view further down.
		TextView top_center_tv = ((TextView) findViewById(R.id.top_center_tv));
		top_center_tv.setText("个人设置");
		inflater = LayoutInflater.from(this);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		and_iv = (ImageView) findViewById(R.id.and_iv);
		and_iv2 = (ImageView) findViewById(R.id.and_iv2);
		jf5_iv = (ImageView) findViewById(R.id.jf5_iv);
		jf5_iv2 = (ImageView) findViewById(R.id.jf5_iv2);
		arrows_iv5 = (ImageView) findViewById(R.id.arrows_iv5);

		photo_rl = (RelativeLayout) findViewById(R.id.photo_rl);
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		name_rl = (RelativeLayout) findViewById(R.id.name_rl);
		birthday_rl = (RelativeLayout) findViewById(R.id.birthday_rl);
		phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
		personality_rl = (RelativeLayout) findViewById(R.id.personality_rl);

		this.top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		personality_tv = (TextView) findViewById(R.id.personality_tv);

		top_left_iv.setOnClickListener(this);
		photo_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		name_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		phone_rl.setOnClickListener(this);
		personality_rl.setOnClickListener(this);
		imageUtil = new ImageUtil();
		initPhoto();
		mIsFinishLoading = false;
		excThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Callback for the first option of MyDialog; TwoClic below serves the second option. Having
	 * two types lets each option take its own anonymous class.
	 */
	public interface OneClic {
		public void onClic();
	}

	public interface TwoClic {
		public void onClic();
	}

	/**
	 * Request code 2 sends the result to the camera branch of onActivityResult. The output file is
	 * requested only when external storage is present.
	 */
	private void takePhoto() {
		// 意图：MediaStore.ACTION_IMAGE_CAPTURE
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (new ImageUtil().ExistSDCard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ImageController.getImageStorePath(),
							"answer.jpg")));
		}

		startActivityForResult(intentFromCapture, 2);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until the first reply reaches mHandler; before that mUser is not yet
		// loaded. The sex and birthday rows also need a loaded mUser and do nothing without one.
		if (mIsFinishLoading) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.top_left_iv:
				finish();
				break;
			// The two choices lead to the camera or the gallery, and both paths end in cropping
			// and upload.
			case R.id.photo_rl:
				new MyDialog(UserActivity.this, new OneClic() {
					@Override
					public void onClic() {
						takePhoto();
					}
				}, new TwoClic() {
					@Override
					public void onClic() {
						setPhoto();
					}
				}).createDialog("拍照", "相册");
				break;
			// The current label is passed so the editor starts from it; on return, request 4
			// copies back a non-empty "nick".
			case R.id.name_rl:
				intent = new Intent();
				intent.setClass(UserActivity.this, NameActivity.class);
				intent.putExtra("nick", name_tv.getText().toString());
				UserActivity.this.startActivityForResult(intent, 4);
				break;
			case R.id.sex_rl:
				if (mUser == null) {
					break;
				}
				// Each choice updates the label and mUser first and then sends the request, so the
				// screen shows the new value right away.
				new MyDialog(UserActivity.this, new OneClic() {
					@Override
					public void onClic() {
						sex_tv.setText("男");
						mUser.setSex("1");
						excSexThread();
					}
				}, new TwoClic() {
					@Override
					public void onClic() {
						sex_tv.setText("女");
						mUser.setSex("2");
						excSexThread();
					}
				}).createDialog("男", "女");
				break;
			case R.id.birthday_rl:
				if (mUser == null) {
					break;
				}
				// datePickerDialog exists here because mUser is non-null only after updateView has
				// run; the chosen date arrives in onDateSet.
				datePickerDialog.show();
				break;
			case R.id.phone_rl:
				intent = new Intent();
				intent.setClass(UserActivity.this, BoundMobileActivity.class);
				UserActivity.this.startActivityForResult(intent, 6);
				break;
			case R.id.personality_rl:
				intent = new Intent();
				intent.setClass(UserActivity.this, PersonalityActivity.class);
				// While the label still shows its placeholder text, no "sign" extra is sent, so
				// the editor starts empty.
				if (!personality_tv.getText().toString().equals("单击设置")) {
					intent.putExtra("sign", personality_tv.getText().toString());
				}

				UserActivity.this.startActivityForResult(intent, 5);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Request codes: 0 crop, 2 camera, 3 gallery, 4 nickname, 5 signature, 6 phone binding.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.i(requestCode + "onActivityResult" + resultCode + data);
		Bitmap photo = null;
		switch (requestCode) {
		// 剪裁返回
		case 0:
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				// 剪裁结果在imageUri中，读取后存到sd卡
				InputStream in = getApplicationContext()
						.getContentResolver().openInputStream(imageUri);
				photo = BitmapFactory.decodeStream(in);
				in.close();

				if (photo != null) {
					photo_iv.setImageBitmap(photo);
				}
				// The old saved avatar is deleted and the new path is written to "photo" before
				// excHeadThread runs, because that method reads the file path back from this
				// preference.
				FileUtils
						.deleteFile(PreferencesUtils.getPreferences(this,"photo"));
				String user_head = imageUtil.savePhotoToSd(this, photo, 100);
				PreferencesUtils.setPreferences(this,"photo",user_head);
				excHeadThread();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:// 拍照返回
			isCamera = true;
			// Any result other than cancel is accepted here, not only RESULT_OK.
			if (resultCode != RESULT_CANCELED) {
				// 从相机返回的数据
				Bitmap bitMap = ImageController
						.decodeSampledBitmapFromFile(ImageController
								.getAnswerImgPath());
				File photoFile = new File(ImageController.getAnswerImgPath());
				// The photo is decoded with sampling and compressed back into the same file before
				// cropping, so the crop works on the smaller image.
				ImageController.compressBmpToFile(bitMap, photoFile);

				// 照片文件存在时进行剪裁
				if (photoFile.isFile() && !photoFile.isDirectory()) {
					imageUri = Uri.fromFile(photoFile);
					logger.e("mImageUri:" + imageUri);
					if (imageUri != null) {
						imageUtil.startPhotoZoom(imageUri, this);
					}
				}
			}
			break;
		case 3:// 调用Gallery返回的
			// The gallery returns a content URI in data; a null data (such as a cancelled pick)
			// leaves imageUri unchanged.
			if (data != null) {
				isCamera = false;
				imageUri = data.getData();
				if (imageUri != null) {
					imageUtil.startPhotoZoom(imageUri, this);
				}
			}
			break;
		case 4:
			if (data != null) {
				if (!TextUtils.isEmpty(data.getStringExtra("nick"))) {
					name_tv.setText(data.getStringExtra("nick"));
				}
			}
			break;
		case 5:
			if (data != null) {
				if (!TextUtils.isEmpty(data.getStringExtra("sign"))) {
					personality_tv.setText(data.getStringExtra("sign"));
				}
			}
			break;
		case 6:
			// Only result code 6 from the binding screen counts as success; the badge, arrow and
			// clickability then match what updateView shows when there is no mobile reward.
			if (resultCode == 6) {
				jf5_iv2.setVisibility(View.GONE);
				and_iv2.setVisibility(View.GONE);
				arrows_iv5.setVisibility(View.INVISIBLE);
				if (data != null) {
					if (!TextUtils.isEmpty(data.getStringExtra("mobile"))) {
						phone_tv.setText(data.getStringExtra("mobile"));
					}
				}
				phone_rl.setClickable(false);
			}
			break;
		}

	}

	/**
	 * Request code 3 sends the picked image to the gallery branch of onActivityResult.
	 */
	private void setPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, 3);
	}

	void initPhoto() {
	}

	/**
	 * Loads the profile with a GET request. The sid is added only when a current user exists and
	 * its sid is not "", and the reply arrives in mHandler as USER_SETTING.
	 */
	public void excThread() {
		what = ConstantNet.USER_SETTING;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();

		if (null != App.getCurrentUser() && null != App.getCurrentUser()
				&& !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addQueryStringParameter("sid", App.getCurrentUser()
					.getSid());// sid
			logger.i("sid----" + App.getCurrentUser().getSid());
		}
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * Reads mUser's sex, so mUser must be non-null; the only caller is the sex dialog, which
	 * onClick opens only after that check.
	 */
	public void excSexThread() {
		what = ConstantNet.USER_SEX;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();

		if (null != App.getCurrentUser() && null != App.getCurrentUser()
				&& !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addQueryStringParameter("sid", App.getCurrentUser()
					.getSid());// sid
			logger.i("sid----" + App.getCurrentUser().getSid());
		}
		// 1 男 2 女
		requestParams.addQueryStringParameter("sex", mUser.getSex() + "");
		logger.i("sex:" + mUser.getSex());
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * Sends the date unpadded. For example, picking 5 January 2001 arrives from onDateSet as 2001,
	 * 1, 5 and is sent as y=2001, m=1, d=5.
	 */
	public void excBirthThread(int year, int month, int day) {
		what = ConstantNet.USER_BIRTHDAY;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.GET);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();

		if (null != App.getCurrentUser() && null != App.getCurrentUser()
				&& !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addQueryStringParameter("sid", App.getCurrentUser()
					.getSid());// sid
			logger.i("sid----" + App.getCurrentUser().getSid());
		}

		// month is 1-based here, because onDateSet has already added 1.
		requestParams.addQueryStringParameter("y", year + "");
		requestParams.addQueryStringParameter("m", month + "");
		requestParams.addQueryStringParameter("d", day + "");
		logger.i("sex:" + year + month + day);
		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * Uploads the avatar as a multipart POST. sid goes in the body, and the file path comes from
	 * the "photo" preference set in the crop branch.
	 */
	public void excHeadThread() {
		what = ConstantNet.EDIT_HEAD;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(what);
		RequestParams requestParams = new RequestParams();

		if (null != App.getCurrentUser() && null != App.getCurrentUser()
				&& !"".equals(App.getCurrentUser().getSid())) {
			requestParams.addBodyParameter("sid", App.getCurrentUser().getSid());// sid
			logger.i("sid----" + App.getCurrentUser().getSid());
		}

		// 头像上传
		String path = PreferencesUtils.getPreferences(this,"photo");
		File headFile = new File(path);
		requestParams.addBodyParameter("head", headFile, "image/png");
		requestParams.addBodyParameter("ext", "png");

		params.setParams(requestParams);
		XutilNetUtil.getInstance().getData(mHandler, params, this);
	}

	/**
	 * Pads the month and day to two digits so the label keeps the yyyy-MM-dd form that updateView
	 * parses. For example, month 0 and day 5 become "01" and "05".
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		month = month + 1;
		String monthText = month + "";
		String dayText = day + "";
		if((month + "").length() == 1){
			monthText = "0"+month;
		}
		if((day+"").length() == 1){
			dayText = "0"+day;
		}
		birthday_tv.setText(year + "-" + monthText + "-" + dayText);
		excBirthThread(year, month, day);
	}

	/**
	 * 自定义对话框
	 */
	public class MyDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
		private Context context;

		private Dialog dialog;

		private TextView one_tv;
		private TextView two_tv;
		private TextView three_tv;

		private OneClic oneClic;
		private TwoClic twoClic;

		/**
		 * Either callback may be null; onClick then just closes the dialog for that option.
		 */
		public MyDialog(Context context, OneClic one, TwoClic two) {
			this.context = context;
			oneClic = one;
			twoClic = two;
		}

		/**
		 * 自定义AlertDialog 两按钮
		 */
		public Dialog createDialog(String one, String two) {
			// A new Dialog is built on each call, and the field then refers to it so that onClick
			// can dismiss it.
			dialog = new Dialog(context, R.style.MyDialog);

			dialog.setCanceledOnTouchOutside(true);// 点击空白处可取消
			dialog.setOnDismissListener(this);
			dialog.setContentView(R.layout.user_dialog);
			one_tv = (TextView) dialog.findViewById(R.id.one_tv);
			two_tv = (TextView) dialog.findViewById(R.id.two_tv);
			three_tv = (TextView) dialog.findViewById(R.id.three_tv);
			one_tv.setText(one);
			two_tv.setText(two);

			one_tv.setOnClickListener(this);
			two_tv.setOnClickListener(this);
			three_tv.setOnClickListener(this);

			dialog.show();
			return dialog;
		}

		/**
		 * The first or second option runs its callback before the dialog closes; the third option
		 * only closes it.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.one_tv:
				if (oneClic != null) {
					oneClic.onClic();
				}
				dialog.dismiss();
				break;
			case R.id.two_tv:
				if (twoClic != null) {
					twoClic.onClic();
				}
				dialog.dismiss();
				break;
			case R.id.three_tv:
				dialog.dismiss();
				break;
			}

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			dialog.dismiss();
		}
	}

}
