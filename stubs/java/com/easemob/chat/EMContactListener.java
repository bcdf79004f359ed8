/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactListener: friend invitation events
 * for the logged-in chat user, reported on the SDK's receiving thread.
 */
package com.easemob.chat;

public interface EMContactListener {
	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
