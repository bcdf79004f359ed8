/*
 * Reads images with power-of-two downsampling and writes bitmaps as JPEG at quality 90. The two
 * extra methods forward to these with their arguments reordered or renamed.
 */
package com.lanrevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放与保存
 */
public class BitmapTools {

	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		saveBitmapToFile(bitmap, path);
	}

	/** 以JPEG保存到文件，目录不存在时创建 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// A bare file name has no parent, so creating directories is skipped.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** 按不超过w*h的大小读取图片 */
	public static Bitmap getMinBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach w and h, so each decoded side
		// stays at least that size. For example, 4000x3000 with w 1000 and h 700 stops at 4 and
		// gives 1000x750.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 读取适合屏幕大小的图片，读取失败时为null */
	public static Bitmap getBitmapCompareForScene(String path, int screenW, int screenH) {
		return getMinBitmap(path, screenW, screenH);
	}
}
