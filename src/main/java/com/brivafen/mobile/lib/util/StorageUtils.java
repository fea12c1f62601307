/*
 * True only when external storage reports MEDIA_MOUNTED, meaning mounted for reading and writing.
 */
package com.brivafen.mobile.lib.util;

import android.os.Environment;

public class StorageUtils {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
