/*
 * Thin layer over ImageUtils for photos: files live in ImageUtils' image directory, decoding is
 * reduced toward MAX_SIDE pixels per side, and a null bitmap is skipped instead of saved.
 */
package com.brivafen.mobile.giftbag.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 拍照图片的存放、采样与压缩
 */
public class ImageController {
	private static final int MAX_SIDE = 800;

	public static String getImageStorePath() {
		return ImageUtils.getImageDir();
	}

	public static String getAnswerImgPath() {
		return getImageStorePath() + "answer.jpg";
	}

	public static Bitmap decodeSampledBitmapFromFile(String path) {
		return ImageUtils.decodeSampledBitmap(path, MAX_SIDE, MAX_SIDE);
	}

	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp != null) {
			ImageUtils.saveBitmap(bmp, file);
		}
	}
}
