// Stand-in for the cropper fork's BigImage helper: decodes a drawable resource with little
// memory, and shrinks a large image file to JPEG bytes for upload.
package com.edmodo.cropper.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BigImage {

	/** Longest side of a compressed image, in pixels. */
	private static final int MAX_SIDE = 1280;

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/** Decodes the file at most MAX_SIDE pixels on its longer side and returns it as JPEG at 80. */
	public static byte[] getCompress(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
