/*
 * Callback contract for an HTTP request lifecycle: start, no network, timeout, finish, and success
 * with a JSON body or failure.
 */
package com.lanrevo.handler;

import org.apache.http.Header;
import org.json.JSONObject;

public interface HandlerDao {

	public void onStart();
	
	public void noNetWork();
	
	public void onTimeOut();
	
	public void onFinish();

	public void onSuccess(int statusCode, Header[] headers,
						  JSONObject response);

	public void onFailure(int statusCode, Header[] headers,
						  String responseString, Throwable throwable);
}
