// Stand-in for afinal's FinalBitmap: shows an image from a URL or a local file path in a view,
// with optional loading and failure bitmaps and target size. The loading is done by Universal
// Image Loader (served library); the bitmap goes into an ImageView, or becomes the background of
// any other view.
package net.tsz.afinal;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * This returns a new object on each call, where afinal hands back one shared instance; every
	 * object here still drives the single ImageLoader instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Used as UIL's disk cache when the loader is not set up yet. */
	public FinalBitmap configDiskCachePath(String path) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited() && path != null) {
			File dir = new File(path);
			dir.mkdirs();
			loader.init(new ImageLoaderConfiguration.Builder(context).diskCache(new UnlimitedDiskCache(dir)).build());
		}
		return this;
	}

	public void display(View view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		display(view, uri, 0, 0, loadingBitmap, failBitmap);
	}

	public void display(View view, String uri, int width, int height) {
		display(view, uri, width, height, null, null);
	}

	public void display(final View view, String uri, int width, int height, Bitmap loadingBitmap,
			final Bitmap failBitmap) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (loadingBitmap != null) {
			show(view, loadingBitmap);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		// UIL takes local files only as file:// addresses.
		if (uri != null && uri.startsWith("/")) {
			uri = Scheme.FILE.wrap(uri);
		}
		loader.loadImage(uri, size, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				show(view, bitmap);
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (failBitmap != null) {
					show(view, failBitmap);
				}
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
