// Stand-in for xUtils' BitmapUtils: loads an image (URL or local file path) for a view and hands
// it to the caller's callback. The loading itself is done by Universal Image Loader (served
// library).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	private final Context context;
	/**
	 * This starts false, so disk caching is off until configDiskCacheEnabled(true) is called,
	 * unlike xUtils, where it is on by default.
	 */
	private boolean diskCacheEnabled;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		// UIL hands the bitmap to the displayer together with its source; the callback gets both.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(diskCacheEnabled).displayer(new BitmapDisplayer() {
					public void display(Bitmap bitmap, ImageAware aware, LoadedFrom from) {
						BitmapLoadFrom f = from == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
								: from == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
						callBack.onLoadCompleted(container, uri, bitmap, config, f);
					}
				}).build();
		// UIL takes local files only as file:// addresses.
		loader.loadImage(uri != null && uri.startsWith("/") ? Scheme.FILE.wrap(uri) : uri, options,
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The failure drawable is always null here, while xUtils passes the load-failed
				// drawable from the display config.
				callBack.onLoadFailed(container, uri, null);
			}
		});
	}
}
