/*
 * Keeps post pictures under giftbag/images on external storage and decodes, rotates and saves
 * them. Streams are closed in finally blocks, and I/O failures are logged through Logger and end
 * as a null bitmap or a skipped save.
 */
package com.brivafen.mobile.giftbag.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.brivafen.mobile.libs.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures picked or taken for a post: where they are kept, decoding, turning and saving.
 */
public class ImageUtils {

	/**
	 * Creates the directory when missing and returns it with a trailing separator, so callers
	 * append a bare file name.
	 */
	public static String getImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "giftbag/images");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** The file the camera is told to write. */
	public static String getCameraImagePath() {
		return getImageDir() + "pic.jpg";
	}

	public static String getCapturePath() {
		return getCameraImagePath();
	}

	public static Bitmap decodeUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.qLog().e("decodeUri " + uri + ": " + e);
			return null;
		}
	}

	public static Bitmap decodeFile(String path) {
		return decodeFile(path, null);
	}

	/**
	 * Null options decode at full size; with inJustDecodeBounds set only the dimensions are filled
	 * in and no pixels are returned.
	 */
	private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.qLog().e("decodeFile " + path + ": " + e);
			return null;
		}
	}

	/** Decodes at the smallest power-of-two reduction that still covers reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size into outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		int sample = 1;
		// Example: a 3264x2448 photo with 800x800 requested: sample 2 leaves 1632x1224, but sample
		// 4 would give 612 in height, below 800, so decoding uses 2. If the bounds cannot be read,
		// the loop stays at 1.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotates the whole source around its origin; filtering smooths the turned pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90; an exception while writing still closes the stream through
				// finally.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.qLog().e("saveBitmap " + file + ": " + e);
		}
	}
}
