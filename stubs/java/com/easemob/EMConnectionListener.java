/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMConnectionListener (the SDK is not served by
 * any registry): the chat connection's state, reported on the main thread.
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** The connection is gone; error is EMError.CONNECTION_CONFLICT when the account signed in elsewhere. */
	void onDisconnected(int error);
}
