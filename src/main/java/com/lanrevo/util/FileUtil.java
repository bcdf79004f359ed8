/*
 * Stores serialized objects as files named by key in the app's private files folder, and creates
 * image and video folders under an app folder on external storage. save and get are a pair that
 * use the same key. When context is null, the application context is used instead. Errors are
 * logged and never thrown to the caller.
 */
package com.lanrevo.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lanrevo.config.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件工具：对象按名字保存在应用目录；图片与视频保存在存储卡的应用目录
 */
public class FileUtil {

	private static final String APP_DIR = "lanrevo";

	/** 保存对象，obj为null时删除；页面已关闭（context为null）时存到应用目录 */
	public static void save(Object obj, String key, Context context) {
		// A null context, for example when the page has closed, falls back to App.getContext(), so
		// the save still goes to the same folder.
		File file = new File((context == null ? App.getContext() : context).getFilesDir(), key);
		if (obj == null) {
			file.delete();
			return;
		}
		// obj must be Serializable. If it isn't, writeObject fails and the error is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
		} catch (Exception e) {
			LogUtil.e("FileUtil", "save " + key + ": " + e);
		}
	}

	/** 读取保存的对象，没有时返回null */
	public static Object get(String key, Context context) {
		File file = new File((context == null ? App.getContext() : context).getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtil.e("FileUtil", "get " + key + ": " + e);
			return null;
		}
	}

	/** 图片保存目录 */
	public static String getSaveFilePath() {
		return dir("image");
	}

	/** 视频保存目录，以分隔符结尾 */
	public static String getSaveVideoPath() {
		// Unlike getSaveFilePath, this path ends with the separator, so a file name can be added
		// directly.
		return dir("video") + File.separator;
	}

	/** 存储卡容量说明 */
	public static String getSDString() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Shifting right by 20 divides by 1,048,576 and drops the remainder, giving whole MiB:
		// 3,221,225,472 bytes becomes 3072.
		long total = fs.getTotalBytes() >> 20;
		long free = fs.getAvailableBytes() >> 20;
		return "总空间" + total + "M，可用" + free + "M";
	}

	private static String dir(String name) {
		File d = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + name);
		// The result of mkdirs is not checked. The path is returned even if the folder could not
		// be made, and calling this again when the folder exists does no harm.
		d.mkdirs();
		return d.getAbsolutePath();
	}
}
