/*
 * Holds the screen width in pixels, which App.onCreate sets.
 */
package com.lanrevo.config;

/**
 * 屏幕尺寸，App启动时设置
 */
public class LayoutValue {
	public static int SCREEN_WIDTH;
}
