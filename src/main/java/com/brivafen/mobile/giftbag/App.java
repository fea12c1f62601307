/*
 * Holds process-wide state: the Application instance captured in onCreate, the logged-in User
 * shared through static accessors, and a flag telling the main screen to rebuild its tabs.
 * onCreate sets up the image loader and crash handler before any screen runs.
 */
package com.brivafen.mobile.giftbag;

import android.app.Application;

import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.libs.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

	/** 用户变更（登录、注册、注销）后主界面重建标签页 */
	public static boolean userFlag;
	public static String access_token_key = "YOUR_ACCESS_TOKEN_KEY";
	public static String appid = "YOUR_APP_ID";

	private static App instance;
	private static User user;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().init(this);
	}

	public static App getInstance() {
		return instance;
	}

	public static User getCurrentUser() {
		return user;
	}

	public static void setUser(User user) {
		App.user = user;
	}

	/**
	 * Null when no user is stored; otherwise the session id of the static user, so every caller
	 * reads the same session.
	 */
	public String getSid() {
		return user == null ? null : user.getSid();
	}

	public String getSessionID() {
		return getSid();
	}

	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo();
	}

	/**
	 * Inner class so it reads resources through the enclosing App; the width is in pixels of the
	 * current display.
	 */
	public class DeviceInfo {
		public int getScreenWidth() {
			return getResources().getDisplayMetrics().widthPixels;
		}
	}
}
