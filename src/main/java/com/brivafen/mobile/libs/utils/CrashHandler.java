/*
 * Installs a process-wide handler for uncaught exceptions. It logs the crash message and, when
 * ImageUtil reports an SD card, appends that message to error.txt on external storage. It then
 * passes the crash to the handler that was the default before. Call init once to save that earlier
 * default and install this singleton; until then mDefaultHandler stays null and no crash is
 * forwarded.
 */
package com.brivafen.mobile.libs.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	String TAG = "CrashHandler";
	// CrashHandler 实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的 Context 对象
	private Context mContext;

	// 系统默认的 UncaughtException 处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private CrashHandler() {
	}

	/** 获取 CrashHandler 实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// Keeps the previous default handler; uncaughtException passes the crash on to it after
		// logging and writing it to a file here.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当 UncaughtException 发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// String.valueOf turns a null exception message into the text "null" rather than failing.
		Log.e(TAG, "Throwable:"+String.valueOf(ex.getMessage()));
		String destDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/brivafen/gamehelper_elog";
		if (new ImageUtil().ExistSDCard()) {
			File file_Out;
			try {
				File destDir = new File(destDirPath);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				file_Out = new File(destDirPath + "/error.txt");
				// Creates the file only when it is missing, so earlier entries are kept.
				if (!file_Out.exists()&&!file_Out.isFile()) {
					file_Out.createNewFile(); 
				}
				Log.i(TAG, "file:"+file_Out.getAbsoluteFile());
				// Only the message is written, not the stack trace.
				DOWriteTxt(file_Out,String.valueOf(ex.getMessage()));
				Log.i(TAG, "写入完成");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Skipping forwarding when the earlier default is this instance (for example after a
		// second init) avoids calling itself again.
		if (mDefaultHandler != null && mDefaultHandler != this) mDefaultHandler.uncaughtException(thread, ex);
	}

	public void DOWriteTxt(File f, String val) {
		FileOutputStream strem = null;
		try {
		    // The true flag opens in append mode, so each crash adds one line.
		    strem = new FileOutputStream(f,true);
		    strem.write((val+"\n").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (strem != null) {
				try {
					strem.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean handleException(Throwable ex) {
		return true;
	}
}
