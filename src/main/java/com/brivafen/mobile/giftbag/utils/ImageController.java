package com.brivafen.mobile.giftbag.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brivafen.mobile.libs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的存放、采样与压缩
 */
public class ImageController {
	private static final int MAX_SIDE = 800;

	public static String getImageStorePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "giftbag/image");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getAnswerImgPath() {
		return getImageStorePath() + "/answer.jpg";
	}

	public static Bitmap decodeSampledBitmapFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			Logger.qLog().e("compressBmpToFile:" + e);
		}
	}
}
