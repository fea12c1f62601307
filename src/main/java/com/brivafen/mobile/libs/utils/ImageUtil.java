/*
 * Saves bitmaps as timestamped PNG files and launches a square crop.
 */
package com.brivafen.mobile.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brivafen.mobile.lib.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	public boolean ExistSDCard() {
		return StorageUtils.isSdCardAvailable();
	}

	/** 保存图片，返回文件路径 */
	public String savePhotoToSd(Context context, Bitmap bitmap, int quality) {
		// Falls back to the app's internal files directory when no SD card is mounted.
		File dir = ExistSDCard() ? new File(Environment.getExternalStorageDirectory(), "brivafen/photo")
				: context.getFilesDir();
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		} catch (Exception e) {
			// Failures are only printed; the path is returned either way.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	/** 剪裁图片，结果写回uri，返回请求码0 */
	public void startPhotoZoom(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values ask for a square crop; with return-data false the result is written
		// to uri, not carried in the returned intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		// Request code 0 is what onActivityResult receives for this crop.
		activity.startActivityForResult(intent, 0);
	}
}
