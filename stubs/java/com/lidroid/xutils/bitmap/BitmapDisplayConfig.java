// Stand-in for xUtils' BitmapDisplayConfig: the display settings handed to a load callback
// (the target size the image was decoded for; 0 when the view's own size was used).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {

	private final int width;
	private final int height;

	public BitmapDisplayConfig(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
