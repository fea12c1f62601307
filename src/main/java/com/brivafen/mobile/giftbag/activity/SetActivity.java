/*
 * Runs the settings screen. It toggles push delivery and saves the choice in preferences, clears
 * caches and stored gift and download records, logs out, opens the feedback and about screens, and
 * checks for an app update. The update check sends the installed versionCode through XutilNetUtil,
 * and the reply arrives on mHandler. A status of 1 builds an XDownloadInfo and shows UpdateDialog,
 * whose button hands the download to XDownloadService. Download progress comes back as broadcasts
 * to receiver, which is registered in onResume and unregistered in onStop. Shared fields (dialog,
 * downloadInfo, url and the dialog's views) link these steps, so createDialog must run before a
 * broadcast can update the dialog.
 */
package com.brivafen.mobile.giftbag.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.AttentionDialog;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.Memory;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.Version;
import com.brivafen.mobile.giftbag.entity.XDownloadInfo;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.receiver.AlarmReceiver;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.utils.JpushUtil;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.net.xdownload.XDownloadManager;
import com.brivafen.mobile.libs.net.xdownload.XDownloadService;
import com.brivafen.mobile.libs.utils.FileUtils;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PreferencesUtils;
import com.brivafen.mobile.libs.utils.XBitmapHelp;
import com.brivafen.mobile.libs.widget.ProgressWheel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements OnClickListener{
	/**
	 * Spinner shown while an update request is in flight; mHandler hides it on any reply,
	 * including a failed one.
	 */
	private ProgressBar set_pb;
	private ImageView my_slipswitch;
	private RelativeLayout feedback_rl;
	private RelativeLayout clean_rl;
	private RelativeLayout about_rl;
	private RelativeLayout msg_rl;
	Button outLogin;
	private RelativeLayout update_rl;
	private ImageView top_left_iv;
	private TextView top_center_tv;
	private TextView update_tv;
	/**
	 * The most recently created update dialog; the download receiver closes it when a download
	 * ends or fails.
	 */
	private Dialog dialog;// 对话框
	Logger logger = Logger.qLog();
	private DbUtils dbUtils;
	/**
	 * Download address from the last status-1 update reply; it is also passed as the key to
	 * addNewDownload.
	 */
	private String url;
	/** RelativeLayout */
	private RelativeLayout loding_rl;
	/** 文字显示 */
	private TextView progress_tv;
	/** 进度条 */
	private ProgressWheel progressBarTwo_pw;
	/** 立即更新 */
	private Button update_btn;
	/** 中间区域 */
	private RelativeLayout uptate_tag_rl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		set_pb =(ProgressBar) findViewById(R.id.set_pb);
		my_slipswitch = (ImageView)findViewById(R.id.my_slipswitch);
		top_left_iv = (ImageView)findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		top_center_tv = (TextView)findViewById(R.id.top_center_tv);
		top_center_tv.setText("设置");
		update_tv = (TextView) findViewById(R.id.update_tv);
		clean_rl = (RelativeLayout)findViewById(R.id.clean_rl);
		about_rl = (RelativeLayout)findViewById(R.id.about_rl);
		feedback_rl = (RelativeLayout)findViewById(R.id.feedback_rl);
		msg_rl = (RelativeLayout)findViewById(R.id.msg_rl);
		update_rl = (RelativeLayout)findViewById(R.id.update_rl);
		outLogin = (Button) findViewById(R.id.out_login);
		User user = App.getCurrentUser();
		// The logout button stays hidden when there is no current user or the user has no sid;
		// "".equals(null) is false, so a null sid still reaches the null check.
		if(user == null || "".equals(user.getSid()) || user.getSid() == null){
			outLogin.setVisibility(View.GONE);
		}
		outLogin.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		clean_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		msg_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		my_slipswitch.setOnClickListener(this);
		
		// "1" means push is on and "0" means off. A missing or empty value counts as on and is
		// written back as "1" so later toggles find a stored value; any other value leaves the
		// layout's default image.
		String SlipSwitch = PreferencesUtils.getPreferences(SetActivity.this, "SlipSwitch");
		if("".equals(SlipSwitch) || SlipSwitch == null){
			my_slipswitch.setImageResource(R.drawable.switch_on);
			PreferencesUtils.setPreferences(this, "SlipSwitch", "1");
		}else{
			if("0".equals(SlipSwitch)){
				my_slipswitch.setImageResource(R.drawable.switch_off);
			}else if("1".equals(SlipSwitch)){
				my_slipswitch.setImageResource(R.drawable.switch_on);
			}
		}
		
		// Database handle used by the cache-clearing thread.
		dbUtils = DbUtils.create(getApplicationContext());
		
		// Must run before any update check so that versionCode is filled in; the version label is
		// set only when a name was found.
		getVersion();
		
		if(!"".equals(versionName) && versionName != null ){
			update_tv.setText("v"+versionName);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Debounce: a click within 500 ms of the last accepted click is ignored; time starts at 0,
		// so the first click always passes.
		if(System.currentTimeMillis() - time >=500){
			time = System.currentTimeMillis();
			Intent intent = null;
			switch (v.getId()) {
			case R.id.top_left_iv:
				finish();
				break;
			case R.id.my_slipswitch:
				String SlipSwitch = PreferencesUtils.getPreferences(SetActivity.this, "SlipSwitch");
				long start = System.currentTimeMillis();
				// Only "0" counts as off, so any other stored value makes this click turn push
				// off.
				if("0".equals(SlipSwitch)){
					my_slipswitch.setImageResource(R.drawable.switch_on);
					//开启Push服务
					JPushInterface.resumePush(getApplicationContext());
					PreferencesUtils.setPreferences(this, "SlipSwitch", "1");
				}else{
					my_slipswitch.setImageResource(R.drawable.switch_off);
					//停止Push服务
					JPushInterface.stopPush(getApplicationContext());
					PreferencesUtils.setPreferences(this, "SlipSwitch", "0");
				}
				long end = System.currentTimeMillis();
				logger.i("耗时："+(end-start));
				break;
			case R.id.clean_rl:
				
				// Disk and database work runs off the UI thread. Each gift's alarm is cancelled
				// before the gift rows are deleted, because the gid from those rows is the request
				// code needed to match the PendingIntent. A DbException skips the remaining
				// database steps, but the download folder and the image loader cache are still
				// cleared.
				new Thread(){
					public void run() {
						XBitmapHelp.getBitmapUtils(getApplicationContext()).clearDiskCache();
						try {
							dbUtils.deleteAll(Memory.class);
							List<Gift> gifts = dbUtils.findAll(Gift.class);
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							for (Gift gift : gifts) {
								alarmManager.cancel(PendingIntent.getBroadcast(SetActivity.this, gift.getGid(),
										new Intent(SetActivity.this, AlarmReceiver.class), 0));
							}
							dbUtils.deleteAll(Gift.class);
							dbUtils.deleteAll(XDownloadInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						FileUtils.DeleteFolder(XDownloadManager.TARGET);
						ImageLoader.getInstance().clearDiscCache();
					};
				}.start();
				// The toast is shown at once, without waiting for the background thread.
				Toast.makeText(SetActivity.this,"清理成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.feedback_rl:
				intent = new Intent();
				intent.setClass(SetActivity.this, FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.update_rl:
				// The spinner is hidden again in mHandler when the reply arrives.
				set_pb.setVisibility(View.VISIBLE);
				excThread();
				break;
			case R.id.about_rl:
				intent = new Intent();
				intent.setClass(SetActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.out_login:
				// On confirmation, clears the current user and the stored account and password,
				// sets App.userFlag, and replaces the push tags with an empty set; the tag
				// callback only logs.
				AttentionDialog ad = new AttentionDialog(this, new AttentionDialog.OnClic(){

					@Override
					public void listenler() {
						outLogin.setVisibility(View.GONE);
						App.setUser(null);
						App.userFlag = true;
						PreferencesUtils.setPreferences(SetActivity.this, "account", "");
						PreferencesUtils.setPreferences(SetActivity.this, "password", "");
						Set<String> tagSet = new LinkedHashSet<String>();
						
						JpushUtil util = new JpushUtil(getApplicationContext());
						util.setTag(tagSet, new TagAliasCallback(){

							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								logger.e("gotResult");
							}
							
						});
					}
				}, "退出确认", "确认退出当前帐号么？");
				ad.createDialog();
				break;
				default:
					break;
			}
		}
	}

	/**
	 * 检查版本
	 */
	private int versionCode;//当前软件版本号
	private String versionName;//当前软件版本名
	/** 检测次数利用它区分对应的提示 */
	private int times = 1;
	/**
	 * Sends a GET with query parameters iv=versionCode and platform=2; the result reaches mHandler
	 * with what set to UPDATE_VERSION.
	 */
	public void excThread(){
		XRequestParams xRequestParams = new XRequestParams();
		xRequestParams.setHttpMethod(HttpMethod.GET);
		xRequestParams.setWhat(ConstantNet.UPDATE_VERSION);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("iv",versionCode+"");
		logger.i("iv:"+versionCode);
		params.addQueryStringParameter("platform", "2");
		logger.i("platform:"+2);
		xRequestParams.setParams(params);
		XutilNetUtil.getInstance().getData(mHandler, xRequestParams,this);
	}
	// 获取handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			set_pb.setVisibility(View.GONE);
			Object objData = msg.obj;
			// A null payload is treated as a connection failure; the toast is skipped if the
			// activity is already finishing.
			if(objData == null){
				if(!SetActivity.this.isFinishing()){
					Toast.makeText(SetActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
			}else {
				switch (msg.what) {
				case ConstantNet.UPDATE_VERSION:// 检查版本
					Version version = (Version)objData;
					// Status 0 means no update and 1 means an update is available; any other
					// status does nothing beyond hiding the spinner.
					switch (version.getStatus()) {
					case 0:
						switch (times) {
						case 1:
							Toast.makeText(SetActivity.this, "已是最新版本！", Toast.LENGTH_SHORT).show();
							times+=1;
							break;
						case 2:
							Toast.makeText(SetActivity.this, "有新版本会告诉你的！！", Toast.LENGTH_SHORT).show();
							times+=1;
							break;
						case 3:
							Toast.makeText(SetActivity.this, "放弃吧......！", Toast.LENGTH_SHORT).show();
							break;
						}
						
						break;
					case 1:
						// The file name is the text after the last '/'. For example,
						// ".../files/app.apk" gives "app.apk" and the path TARGET + "/app.apk";
						// with no slash, lastIndexOf returns -1 and the whole URL becomes the
						// name. A null or empty URL shows no dialog.
						url = version.getDown_url();
						if(!"".equals(url)&&url!=null){
							downloadInfo = new XDownloadInfo();
							logger.i(url);
							downloadInfo.setDownloadUrl(url);
							logger.i(url.substring(url.lastIndexOf("/")+1, url.length()));
							downloadInfo.setFileName(url.substring(url.lastIndexOf("/")+1, url.length()));
							logger.i(XDownloadManager.TARGET+"/"+url.substring(url.lastIndexOf("/")+1, url.length()));
							downloadInfo.setAbsolutePath(XDownloadManager.TARGET+"/"+url.substring(url.lastIndexOf("/")+1, url.length()));
							// The dialog is created only while the activity is still alive, since
							// showing it on a finishing activity would fail.
							if(!SetActivity.this.isFinishing()){
								UpdateDialog updateDialog = new UpdateDialog();
								updateDialog.createDialog();
							}
						}
						break;
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Download description built from the last update reply; the dialog's button uses it.
	 */
	private XDownloadInfo downloadInfo;
	/**
	 * 更新对话框
	 */
	class UpdateDialog implements OnClickListener,OnDismissListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_btn:
				// Swaps the prompt area for the progress area and queues the download. On a
				// DbException it shows a toast and closes the dialog; with no downloadInfo the
				// click does nothing.
				if(downloadInfo != null){
					uptate_tag_rl.setVisibility(View.GONE);
					loding_rl.setVisibility(View.VISIBLE);
					try {
						XDownloadService.getDownloadManager(getApplicationContext()).addNewDownload(url, downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
						Toast.makeText(SetActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}
				break;
			}
		}
		//创建对话框
		public Dialog createDialog(){
			
			// Each call replaces the dialog field and rebinds the view fields, so the receiver
			// always updates the latest dialog.
			dialog = new Dialog(SetActivity.this,R.style.MyDialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setContentView(R.layout.update_dialog);
			loding_rl = (RelativeLayout) dialog.findViewById(R.id.loding_rl);
			update_btn = (Button) dialog.findViewById(R.id.update_btn);
			uptate_tag_rl = (RelativeLayout) dialog.findViewById(R.id.uptate_tag_rl);
			progressBarTwo_pw = (ProgressWheel) dialog.findViewById(R.id.progressBarTwo_pw);
			progress_tv = (TextView) dialog.findViewById(R.id.progress_tv);
			update_btn.setOnClickListener(this);
			
			// Every new dialog starts in the prompt state, with the progress area hidden until the
			// button is pressed.
			uptate_tag_rl.setVisibility(View.VISIBLE);
			loding_rl.setVisibility(View.GONE);
			dialog.show();
			return dialog;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Reads the installed version from PackageManager. If the package is not found, versionCode
	 * stays 0 and versionName stays null, so the check sends iv=0 and the label keeps its layout
	 * text.
	 */
	private void getVersion(){
		//获取包管理器
		PackageManager packageManager = getPackageManager();
		//获取包信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			//获取版本名
			versionName = packInfo.versionName;
			//获取版本号
			versionCode = packInfo.versionCode;
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Time of the last accepted click, used by the debounce in onClick.
	 */
	long time = 0;
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onStop, so progress broadcasts sent while the screen
		// is stopped never reach the dialog.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(XDownloadManager.DOWNLIADINTENT);
		registerReceiver(receiver, intentFilter);
		logger.i("onResume");
	}
	
	/**
	 * 接收来自子线程传递过来的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			logger.i("BroadcastReceiver");
			// 如果当前广播标签相等
			if(XDownloadManager.DOWNLIADINTENT.equals(intent.getAction())){
				// Progress 0–99 is a percentage; 100 closes the dialog; 101 with a non-empty
				// message shows that message and closes it; 102 closes it silently.
				XDownloadInfo bdbean = (XDownloadInfo) intent.getSerializableExtra("downloadInfo");
				logger.i("downloadInfo:"+bdbean);
				// Broadcasts that arrive before any update dialog exists are ignored, because
				// progress_tv and the wheel are bound only in createDialog.
				if(bdbean != null && dialog != null){
					int fileSize = bdbean.getProgress();
					if(fileSize==100){
						dialog.dismiss();
					}else if(fileSize==101&&!"".equals(bdbean.getMsg())&&bdbean.getMsg()!=null){
						Toast.makeText(SetActivity.this, bdbean.getMsg(), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}else if(fileSize==102){
						dialog.dismiss();
						return;
					}
					logger.i("progress:"+fileSize);
					progress_tv.setText(fileSize+"％");
					// The wheel takes degrees: 25 percent gives 25*360/100 = 90. Multiplying
					// before dividing keeps integer precision.
					progressBarTwo_pw.setProgress(fileSize*360/100);
					logger.i("progress"+fileSize);
				}
			}
		}
	};
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onResume.
		unregisterReceiver(receiver);
		logger.i("onStop");
	}
}
