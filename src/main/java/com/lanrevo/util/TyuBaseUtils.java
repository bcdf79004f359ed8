package com.lanrevo.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 把用得到的功能封装起来
 * 
 * 
 */
public class TyuBaseUtils {
	/**
	 * This builder is shared and mutable, so settings changed through it apply to every later
	 * build(). The Handler binds to the Looper of the thread that first loads this class.
	 */
	public static DisplayImageOptions.Builder options_builder = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler());

	// Sets the images shown while loading, for an empty uri and on failure.
	public static void setGlobalImageOptions(int aOnloadingImageId,
			int aEmptyUriImageId, int aLoadFailImageId) {
		// Options already built keep their earlier images. Only later build() calls see these.
		options_builder.showImageOnLoading(aOnloadingImageId)
				.showImageForEmptyUri(aEmptyUriImageId)
				.showImageOnFail(aLoadFailImageId);
	}

	/**
	 * Display image url
	 * 
	 * @param aUrl
	 *            image url
	 * @param aView
	 *            target view
	 * @param aListener
	 *            load completed or failed trigger.
	 */
	public static void displayImageUrl(String aUrl, ImageView aView,
			ImageLoadingListener aListener) {
		LogUtil.i("TAG", "displayImageUrl aUrl = " + aUrl);

		// A null listener selects the overload that takes none.
		if (aListener == null)
			ImageLoader.getInstance().displayImage(aUrl, aView,
					options_builder.build());
		else
			ImageLoader.getInstance().displayImage(aUrl, aView,
					options_builder.build(), aListener);
	}

	// this is for loading an image from a local file path.
	public static void displayFromSDCard(String uri, ImageView imageView) {
		String m_uri = "file://" + uri;
		ImageLoader.getInstance().displayImage(m_uri, imageView,
				options_builder.build());
	}

	public static boolean isImageUrlCached(String url) {
		// A null url, a missing disk cache or any exception all give false. The memory cache is
		// never checked.
		if (url == null)
			return false;

		try {
			DiskCache discCache = ImageLoader.getInstance().getDiskCache();

			if (discCache != null) {
				File file = discCache.get(url);

				if (file != null && file.exists()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void cacheImageUrl(String url, ImageLoadingListener aListener) {
		// This loads into the caches without a target view, and the listener receives the result.
		ImageLoader.getInstance().loadImage(url, options_builder.build(),
				aListener);
	}

	/**
	 * save an object to a local file.
	 * 
	 * @param aRaw
	 *            the object to be saved.
	 * @param aFilePath
	 *            the full path.
	 * @return saved or not.
	 */
	public static boolean saveObject(Object aRaw, String aFilePath) {
		// The parent folder is created first, because writing into a missing folder cannot
		// succeed.
		checkPath(aFilePath);

		return TyuObjectSerilizer.writeObject(aRaw, aFilePath);
	}

	/**
	 * load an object from a local file.
	 * 
	 * @param aFilePath
	 *            the saved local path.
	 * @return Object
	 */
	public static Object loadObject(String aFilePath) {
		return TyuObjectSerilizer.readObject(aFilePath);
	}

	/**
	 * make sure the parent folder of the file exists
	 * 
	 * @param aPath
	 *            the full file path will be created.
	 */
	public static void checkPath(String aPath) {
		File path = new File(aPath);
		File folder = path.getParentFile();
		// aPath must name a parent folder, because getParentFile() returns null for a bare file
		// name. The result of mkdirs() is not checked.
		folder.mkdirs();

	}

}
