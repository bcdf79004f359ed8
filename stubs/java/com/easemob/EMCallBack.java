/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMCallBack (the SDK is not served by any
 * registry): the result of an asynchronous chat call, reported on a background thread.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
