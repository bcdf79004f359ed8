/*
 * Reports whether the device has a connected active network and classifies it as Wi-Fi or mobile.
 * isConnection refreshes the ConnectivityManager and NetworkInfo fields, and getConnectionState
 * reads that cached info right after calling it.
 */
package com.lanrevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {
	private Context context;
	private ConnectivityManager cm;
	private NetworkInfo info;

	public ConnectionUtil(Context context) {
		super();
		this.context = context;
	}

	public boolean isConnection() {
		cm = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);

		info = cm.getActiveNetworkInfo();
		// Having no active network counts as not connected.
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	public static final int OFFLINE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	public int getConnectionState() {
		// Connected types other than Wi-Fi and mobile, such as Ethernet, also stay OFFLINE.
		int result = OFFLINE;
		if (isConnection()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				result = WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				result = MOBILE;
			}
		}
		return result;
	}
}
