/*
 * Converts dp to pixels, extracts a file name from an image URL, and builds and checks a per-group
 * cache folder under the image folder.
 */
package com.lanrevo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 通用工具：尺寸换算、群成员头像缓存
 */
public class Utils {

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dip at density 1.5 is 22.5
		// + 0.5, which gives 23.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 头像地址中的文件名，地址无文件名时为null */
	public static String getBangQinHeadImageName(String url) {
		if (url == null) {
			return null;
		}
		// If there is no slash, lastIndexOf returns -1, so the whole URL becomes the name.
		// "a/b/c.jpg" gives "c.jpg", and "a/b/" gives an empty name, so null is returned.
		String name = url.substring(url.lastIndexOf('/') + 1);
		return name.length() == 0 ? null : name;
	}

	/** 群成员头像缓存目录，以分隔符结尾 */
	public static String creatAndGetCacheForder(String groupId) {
		// The folder is image/group/<groupId> inside FileUtil's image folder, created here if it
		// doesn't exist yet.
		File dir = new File(FileUtil.getSaveFilePath(), "group" + File.separator + groupId);
		dir.mkdirs();
		// The trailing separator lets callers append the name from getBangQinHeadImageName.
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean hasFile(String path) {
		return new File(path).exists();
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		BitmapTools.saveBitmapToFile(bitmap, path);
	}
}
