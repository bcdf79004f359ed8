/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatOptions: chat settings. The stand-in
 * posts no notifications, so the setting is only kept.
 */
package com.easemob.chat;

public class EMChatOptions {
	boolean notifyBySoundAndVibrate = true;

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}
}
