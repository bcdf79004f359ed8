/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMValueCallBack: the value of an asynchronous
 * chat call, reported on a background thread.
 */
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
