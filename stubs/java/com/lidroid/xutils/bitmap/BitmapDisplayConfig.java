// Stand-in for xUtils' BitmapDisplayConfig: the display settings handed to a load callback.
// BitmapUtils uses the loader's defaults, so it holds none; callers only pass it on.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
