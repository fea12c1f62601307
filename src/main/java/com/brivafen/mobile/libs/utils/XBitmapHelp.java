/*
 * Holds one shared xUtils BitmapUtils whose disk cache lives under PATH on external storage; the
 * first call creates it and later calls reuse it.
 */
package com.brivafen.mobile.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

public class XBitmapHelp {
	private static BitmapUtils bitmapUtils;
	 /**
     * 这里设置APP的缓存根目录
     */
    public final static String PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/brivafen/cache";
    private XBitmapHelp () {
    }

    /**
     * 获取一个缓存工具类
     */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            //双重检查  
            synchronized (BitmapUtils.class) {
                // Checked again inside the lock so that two threads passing the outer check build
                // only one instance.
                if (bitmapUtils == null) {
                    //使用application的context来保证只有一个缓存对象  
                	bitmapUtils = new BitmapUtils(appContext,PATH,1024 * 1024 * 10,
                            1024 * 1024 * 50);
                    // RGB_565 stores 2 bytes per pixel and no alpha.
                    bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                }
            }
        }
        return bitmapUtils;
    }
}
