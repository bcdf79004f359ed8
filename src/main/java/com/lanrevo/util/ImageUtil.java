/*
 * Loads images into views through FinalBitmap and xUtils BitmapUtils, sizes ImageView layouts from
 * screen width or drawable aspect, and crops bitmaps to rounded squares. init must run before any
 * display or Round call, since it creates both loaders. The Round variants fetch with BitmapUtils,
 * may crop to a top-left square with getRec, and derive a corner radius by dividing a side by bl
 * before drawing through getRound. When a load fails, they fall back to a drawable resource
 * through the Integer overload.
 */
package com.lanrevo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.util.BigImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lanrevo.R;
import com.lanrevo.config.App;

import net.tsz.afinal.FinalBitmap;

public class ImageUtil {
	private static BitmapUtils bitmapUtils;
	private static FinalBitmap finalBitmap;
	/**
	 * Static placeholder, decoded when the class first loads, so App.getContext() must already be
	 * usable by then.
	 */
	private static Bitmap bm = android.graphics.BitmapFactory.decodeResource(App
			.getContext().getResources(), R.drawable.kcfm_zwt);
	
	/**
	 * Replaces the static placeholder, so every later display(View, String) call uses it until
	 * resetImageUtilDefaultBg restores the default.
	 */
	public void setImageUtilDefaultBg(int defaultImag){
		this.bm=android.graphics.BitmapFactory.decodeResource(App
				.getContext().getResources(), defaultImag);
	}
	
	public void resetImageUtilDefaultBg(){
		this.bm=android.graphics.BitmapFactory.decodeResource(App
				.getContext().getResources(), R.drawable.kcfm_zwt);
	}
 
	private ImageUtil() {
	}

	public static final ImageUtil getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		public static final ImageUtil instance = new ImageUtil();

	}

	/**
	 * BitmapUtils is rebuilt on every call, but FinalBitmap is created only once, with its disk
	 * cache under FileUtil.getSaveFilePath().
	 */
	public void init(Context context) {
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(true);
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
			finalBitmap.configDiskCachePath(FileUtil.getSaveFilePath());
		}
	} 

	/**
	 * bm is passed twice, as the loading image and the failure image.
	 */
	public void display(View container,String uri){
		finalBitmap.display(container, uri, bm, bm);
	}
	/**
	 * The height comes from the drawable the view holds before loading, so one must be set. For
	 * example, 400x300 at width 200 gives 150, and the layout is then fixed at 200x150.
	 */
	public void display(ImageView container,String uri,Bitmap badBm, Integer width){
		int h=this.getZoomHeight(container, width);
		finalBitmap.display(container, uri, width,h, badBm, badBm);
		container.getLayoutParams().height=h;
		container.getLayoutParams().width=width;
	}
	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}
	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}
	public void setLayoutParam(ImageView imageView, int h){
		imageView.getLayoutParams().height = h;
		imageView.getLayoutParams().width = h;
	}
	/**
	 * The square side is screen width divided by r, plus offset only when the sum stays positive.
	 * For example, with a 1080 screen and r 3, offset -20 gives 340, while offset -400 leaves 360.
	 */
	public void setWH(ImageView imageView, Double r,int offset){
		double h = ScreenUtil.getScreenWidth(App.getContext());
		h = h / r;
		if(offset + h > 0){
			h = h + offset;			
		}
		imageView.getLayoutParams().height = (int) h ;
		imageView.getLayoutParams().width = (int) h;
	}	
	
	
	/**
	 * Sets width to width and scales height by the drawable's aspect; 200x100 with width 300 gives
	 * 300x150.
	 */
	public void setZoomWidth(ImageView imageView, int width){
		
		 double w = width;
		 double oldw = imageView.getDrawable().getIntrinsicWidth();
		 double oldh = imageView.getDrawable().getIntrinsicHeight();
		 
		 double newh = oldh * (w / oldw);
		 imageView.getLayoutParams().height = (int)newh ;
		 imageView.getLayoutParams().width = width;
	}
	
	/**
	 * Same scaling as setZoomWidth, truncated toward zero: a 3x2 drawable at width 100 gives 66.
	 */
	public int getZoomHeight(ImageView imageView, int width){
		 double w = width;
		 double oldw = imageView.getDrawable().getIntrinsicWidth();
		 double oldh = imageView.getDrawable().getIntrinsicHeight();
		 double newh = oldh * (w / oldw);
		 return (int)newh;
	}
	
	
	
	/**
	 * A non-negative resID clears the current drawable first; a non-empty path loads at defW x
	 * defH, otherwise resID is shown directly.
	 */
	public void displayImage(final ImageView imageView, String path,
			final int resID, int defW, int defH) {
		if (imageView != null) {
			if (resID >= 0) {
				imageView.getBackground();
				imageView.setImageDrawable(null);
			}
			if (path != null && !path.equals("")) {
				finalBitmap.display(imageView, path, defW, defH);
			} else {
				imageView.setImageResource(resID);
			}
		}

	}
	public void display(ImageView container, Integer resId){
		container.setImageResource(resId);
	}
	/**
	 * The radius is the bitmap's shorter side divided by bl, floored to at least 1. For example,
	 * 300x200 with bl 4 gives radius 50 on a 200x200 output. If ValidateUtil.isValid rejects uri,
	 * the view is left unchanged.
	 */
	public void Round(View container, String uri, final int bl) {
		if (ValidateUtil.isValid(uri)) {
			bitmapUtils.display(container, uri,
					new BitmapLoadCallBack<View>() { 
						@Override
						public void onLoadCompleted(View view, String url,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							ImageView iv = (ImageView) view;
							int h;
							if (bitmap.getWidth() > bitmap.getHeight()) {
								h = bitmap.getHeight();
							} else {
								h = bitmap.getWidth();
							}
							h = h / bl;
							if(h>1){
								iv.setImageBitmap(getRound(bitmap, h));  
							}else{
								iv.setImageBitmap(getRound(bitmap, 1));
							}
							
						}

						@Override
						public void onLoadFailed(View view, String url,
								Drawable drawable) {
							ImageView iv = (ImageView) view;
							Round(iv,R.drawable.progress_pro,bl);
						}    

					});
		}

	}

	/**
	 * Always crops to the top-left square first and takes the radius from its height. For example,
	 * 200 with bl 3 gives 66. A failed load shows the nopic resource instead.
	 */
	public void Round(View container, String uri, final int bl,final int nopic) {
		if (ValidateUtil.isValid(uri)) {
			bitmapUtils.display(container, uri,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View view,
								String url,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {

							Bitmap bit = getRec(bitmap);
							ImageView iv = (ImageView) view;
							Double h = (double) bit.getHeight();
							h = h / bl;
							if(h>1){
								iv.setImageBitmap(getRound(bit, h.intValue()));
							}else{
								iv.setImageBitmap(getRound(bit, 1));
							}
						}

						@Override
						public void onLoadFailed(View view, String url,
								Drawable drawable) {
							ImageView iv = (ImageView) view;
							Round(iv,nopic,bl);
						}

					});
		}

	}
	/**
	 * Without isRec, the radius uses the full height even when the width is shorter. For example,
	 * 400x300 with bl 2 gives radius 150 on a 300x300 output, which is a circle.
	 */
	public void Round(View container, String uri, final int bl,final boolean isRec) {
		if (ValidateUtil.isValid(uri)) {
			bitmapUtils.display(container, uri,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View view,
								String url,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
                            if(isRec){
                            	bitmap = getRec(bitmap);
                            }
							
							ImageView iv = (ImageView) view;
							Double h = (double) bitmap.getHeight();
							h = h / bl;
							if(h>1){
								iv.setImageBitmap(getRound(bitmap, h.intValue()));
							}else{
								iv.setImageBitmap(getRound(bitmap, 1));
							}
						}

						@Override
						public void onLoadFailed(View view, String url,
								Drawable drawable) {
							ImageView iv = (ImageView) view;
							Round(iv,R.drawable.progress_pro,bl);							
						}

					});
		}

	}
	
	/**
	 * Reads the resource through BigImage.readBitMap, then applies the same height-over-bl radius
	 * as the Bitmap overload.
	 */
	public void Round(ImageView container, Integer resId, int bl) { 
		Bitmap bmp = BigImage.readBitMap(App.getContext(), resId);
		Double h = (double) bmp.getHeight();
		h = h / bl;
		if(h>1){
			container.setImageBitmap(getRound(bmp, h.intValue()));
		}else{
			container.setImageBitmap(getRound(bmp, 1));
		}
	}
	public void Round(ImageView container, Bitmap bmp, int bl) {
		Double h = (double) bmp.getHeight();
		h = h / bl;
		if(h>1){
			container.setImageBitmap(getRound(bmp, h.intValue()));
		}else{
			container.setImageBitmap(getRound(bmp, 1));
		}
	}

		/**
		 * The output is a square with the shorter side's length. The method clears the canvas and
		 * paints an opaque rounded rectangle, then draws the bitmap with SRC_IN so only pixels
		 * inside the shape survive. Using rect as both source and destination takes the top-left
		 * square unscaled, and a radius of half the side or more yields a circle.
		 */
		private Bitmap getRound(Bitmap bitmap, int pixels) {
			int height;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				height = bitmap.getHeight();
			} else {
				height = bitmap.getWidth();
			}
			Bitmap output = Bitmap.createBitmap(height, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, height, height);
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output; 
		}

	/**
	 * Crops to a top-left square of the shorter side without scaling or a matrix.
	 */
	private Bitmap getRec(Bitmap bitmap) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w > h) {
			w = h;
		} else {
			h = w;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, null, false);

	}
	
 

}
