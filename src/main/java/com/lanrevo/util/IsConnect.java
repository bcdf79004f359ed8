/*
 * Reports network state from the system connectivity service's active network, reached through the
 * application context.
 */
package com.lanrevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrevo.config.App;

/**
 * 网络状态
 */
public class IsConnect {

	public static boolean isNetworkConnected() {
		NetworkInfo info = manager().getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = manager().getActiveNetworkInfo();
		// Only true when the active network is both connected and Wi-Fi. A connected mobile
		// network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager manager() {
		return (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
