/*
 * Android broadcast receiver whose onReceive returns at once, ignoring both the delivered context
 * and the intent.
 */
package com.lanrevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewMessageBoradcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
