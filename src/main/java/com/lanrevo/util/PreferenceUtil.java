/*
 * Singleton wrapper around one private SharedPreferences file named "tmb", which holds login
 * details, first-launch state and several on/off settings. init must run once with a Context
 * before any getter or setter, because preferences and editor stay null until then. Every setter
 * writes through the one shared editor and commits at once, so each value is stored synchronously.
 */
package com.lanrevo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	// 保存数据的文件名
	private static final String PREFERENCE_NAME = "tmb";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	// 存进去的关键字
	private final String KEY_ACCOUNT = "account";
	private final String KEY_PASSWORD = "password";
	/**
	 * The stored key is "onlywify". Changing any of these strings would leave values already saved
	 * under the old key unread.
	 */
	private final String KEY_ONLYIFI = "onlywify";
	private final String KEY_ISFIRST = "isfirst";
	private final String KEY_SOUND_ON = "soundon";
	private final String KEY_RECEIVE_HELLO = "receivehello";
	

	// 实现单例新模式
	private static class PreferenceHolder {
		/**
		 * Built on the first getInstance call; JVM class initialisation ensures a single instance.
		 */
		private static final PreferenceUtil preferenceUtil = new PreferenceUtil();
	}

	private PreferenceUtil() {
	}

	public static PreferenceUtil getInstance() {
		return PreferenceHolder.preferenceUtil;
	}

	/**
	 * 初始化存储对象
	 * 
	 * @param context
	 *            上下文
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// This one editor is reused by every setter, and each commit writes whatever it holds at
		// that point.
		editor = preferences.edit();
	}

	/**
	 * 记录已经不是第一次
	 */
	public void setFirst() {
		editor.putBoolean(KEY_ISFIRST, false);
		editor.commit();
	}

	/**
	 * 获取是否是第一次启动app
	 * 
	 * @return 是 否
	 */
	public boolean isFirst() {
		// Reads true until setFirst stores false.
		return preferences.getBoolean(KEY_ISFIRST, true);
	}

	/**
	 * 保存账号
	 * 
	 * @param account
	 *            账号
	 */
	public void setAccount(String account) {
		editor.putString(KEY_ACCOUNT, account);
		editor.commit();
	}

	/**
	 * 保存密码
	 * 
	 * @param password
	 *            密码
	 */
	public void setPassword(String password) {
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}

	/**
	 * 获取账号
	 * 
	 * @return 账号
	 */
	public String getAccount() {
		return preferences.getString(KEY_ACCOUNT, "");
	}

	/**
	 * 获取密码
	 * 
	 * @return 密码
	 */
	public String getPassword() {
		return preferences.getString(KEY_PASSWORD, "");
	}

	/**
	 * 保存是否仅仅wifi下加载图片的标志
	 * 
	 * @param onlyWifi
	 *            true为是 false为否
	 */
	public void setOnlyWifi(boolean onlyWifi) {
		editor.putBoolean(KEY_ONLYIFI, onlyWifi);
		editor.commit();
	}

	/**
	 * 是否仅仅wifi下加载图片
	 * 
	 * @return true为是 false为否
	 */
	public boolean isOnlyWifi() {
		// Like isFirst and openSound, this flag defaults to true when it was never set.
		return preferences.getBoolean(KEY_ONLYIFI, true);
	}

	/**
	 * 保存是否接收招呼的标志
	 * 
	 * @param isReceive
	 *            标志值
	 */
	public void setReceiveHello(String isReceive) {
		editor.putString(KEY_RECEIVE_HELLO, isReceive);
		editor.commit();
	}

	/**
	 * 是否接收招呼
	 * 
	 * @return 标志值，默认为"1"
	 */
	public String isReceiveHello() {
		return preferences.getString(KEY_RECEIVE_HELLO, "1");
	}

	/**
	 * 是声音提醒是否开启
	 * 
	 * @param open
	 *            true为是 false为否
	 */
	public void setSound(boolean open) {
		editor.putBoolean(KEY_SOUND_ON, open);
		editor.commit();
	}

	/**
	 * 是声音提醒是否开启
	 * 
	 * @return true为是 false为否
	 */
	public boolean openSound() {
		return preferences.getBoolean(KEY_SOUND_ON, true);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key) {
		// Unlike the named flags, a key that was never written reads as false.
		return preferences.getBoolean(key, false);
	}
}
