/*
 * When an alarm broadcast arrives with a serialized Gift under "giftdetail", onReceive deletes
 * that gift's stored row through xUtils DbUtils and posts a notification saying the gift's code
 * grab is starting. The gift's gid serves as the delete filter, the PendingIntent request code and
 * the notification id. Alarms for different gifts therefore show separate notifications, while a
 * repeat alarm for the same gift replaces the earlier one. Tapping the notification opens the gift
 * detail screen if PhoneUtils reports the app as running, and the welcome screen otherwise.
 */
package com.brivafen.mobile.giftbag.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.GiftDetailActivity;
import com.brivafen.mobile.giftbag.activity.WelcomeActivity;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.libs.utils.Logger;
import com.brivafen.mobile.libs.utils.PhoneUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 闹钟提醒接受器
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	private DbUtils dbUtils;
	/** 日志 */
	Logger logger = Logger.qLog();

	@Override
	public void onReceive(Context context, Intent mIntent) {
		
		// 闹钟触发后弹出Notification
		Gift giftDetail = (Gift) mIntent.getSerializableExtra("giftdetail");
		// onReceive expects the "giftdetail" extra to be present, because giftDetail is
		// dereferenced right away.
		final int gid = giftDetail.getGid();
		logger.e("giftDetail:" + gid);
		// A DbUtils is created for each broadcast from the receiving context. A failed delete is
		// only printed, and the notification is still posted.
		dbUtils = DbUtils.create(context);
		try {
			// 根据Id删除记录
			dbUtils.delete(Gift.class,
					WhereBuilder.b("gid", "==", gid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// 设置Notification 
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.logo)
                .setContentTitle(giftDetail.getGamename())
                .setContentText(giftDetail.getCard_name() + "马上开始抢号了，快去抢吧");
		mBuilder.setTicker(giftDetail.getGamename()+giftDetail.getCard_name()+"马上开始抢号了，快去抢吧！");
		mBuilder.setNumber(12);
		// 设置点击后 自动消失
		mBuilder.setAutoCancel(true);
		// 系统默认的提示方式
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		
		logger.i("isDestory:"
				+ PhoneUtils.isRunning(context.getApplicationContext(),
						context.getPackageName()));
		Intent gIntent;
		// The target activity is chosen when the alarm fires, not when the notification is tapped,
		// so it reflects the app's state at posting time.
		if (PhoneUtils.isRunning(context, context.getPackageName())) {
			// 已经后台运行
			gIntent = new Intent(context, GiftDetailActivity.class);
			logger.e("后台运行");
		} else {
			// 重新启动
			gIntent = new Intent(context, WelcomeActivity.class);
			logger.e("重新启动");
		}
		logger.e("giftDetail:" + gid);
		// The gid goes in as a String (42 becomes "42"), so the opened activity has to read it
		// with getStringExtra.
		gIntent.putExtra("gid", gid+"");
		
		// 每个礼包使用独立的PendingIntent，避免互相覆盖
		PendingIntent contentIntent = PendingIntent.getActivity(context,gid,gIntent,
				      PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		
		NotificationManager mNotificationManager =(NotificationManager) context
		       .getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with id gid replaces any notification already shown for the same gift.
		mNotificationManager.notify(gid, mBuilder.getNotification());
		
	}

}
