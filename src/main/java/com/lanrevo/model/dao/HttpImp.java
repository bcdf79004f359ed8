/*
 * An eagerly created singleton that owns one static AsyncHttpClient. Callers get that client
 * through getClient. At construction it copies the JVM http proxy properties onto the client.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.AsyncHttpClient;

public class HttpImp {
	private static AsyncHttpClient client;
	private static HttpImp httpImp = new HttpImp();

	private HttpImp() {
		client = new AsyncHttpClient();
		// 设置了系统代理时，请求经由该代理发出
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			// The port defaults to 80 when only the host is set. A non-numeric port value throws
			// NumberFormatException while the singleton is being created.
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	public static HttpImp getInstance() {
		return httpImp;
	}

	public AsyncHttpClient getClient() {
		return client;
	}

}
