// Stand-in for the ad SDK's AppControl: points kept locally, the ad server answers no ads, the offer wall opens DevFuns.
package com.daltalix.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.daltalix.ui.dao.util.DevListener;
import com.daltalix.ui.util.DeviceInfoUtil;

public class AppControl {
	private static AppControl instance = new AppControl();

	public static AppControl getInstance() {
		return instance;
	}

	private static void report(Context context, String failure) {
		if (context instanceof DevListener)
			((DevListener) context).onDevFailed(failure);
	}

	private static void setPoints(Context context, int points) {
		DeviceInfoUtil.prefs(context).edit().putInt("points", points).commit();
	}

	public void addScore(Context context, int points) {
		setPoints(context, DeviceInfoUtil.getInstance(context).getPoints(context) + points);
	}

	public void spendPoints(Context context, int points, DevListener listener) {
		int have = DeviceInfoUtil.getInstance(context).getPoints(context);
		if (have < points) {
			listener.onDevFailed("积分不足");
			return;
		}
		setPoints(context, have - points);
		listener.onDevSucceed(have - points);
	}

	public void getPoints(Context context, boolean show, DevListener listener) {
		listener.onDevSucceed(DeviceInfoUtil.getInstance(context).getPoints(context));
	}

	public void setDownToast(Context context, boolean on) {
		DeviceInfoUtil.prefs(context).edit().putBoolean("down_toast", on).commit();
		if (context instanceof DevListener)
			((DevListener) context).onDevSucceed(on ? 1 : 0);
	}

	public void loadPopAd(Context context) {
		report(context, "暂无广告");
	}

	public void showPopAd(Context context, long duration) {
		report(context, "插屏广告未加载");
	}

	public void closePopAd(Context context) {
		report(context, "没有显示中的插屏广告");
	}

	public void showMini(Context context, LinearLayout container) {
		report(context, "暂无广告");
	}

	public void showInter(Context context, LinearLayout container) {
		report(context, "暂无广告");
	}

	public void showAdList(Context context, int count) {
		report(context, "暂无广告");
	}

	public void setMiniConfiguration(Context context, int interval, Object bgColor, Object textColor, Object titleColor, Object borderColor, Object icon, int animStyle) {
	}

	public void setInterConfiguration(Context context, int interval, Object bgColor, Object textColor, int animStyle) {
	}

	public void showPointOffer(Context context, boolean showScore) {
		DevFuns.title = "积分墙";
		DevFuns.theme = "blue";
		AdsManager.showScore = showScore;
		context.startActivity(new Intent(context, DevFuns.class));
	}

	public void close(Context context) {
	}
}
