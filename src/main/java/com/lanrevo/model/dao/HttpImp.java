package com.lanrevo.model.dao;

import com.loopj.android.http.AsyncHttpClient;

public class HttpImp {
	private static AsyncHttpClient client;
	private static HttpImp httpImp = new HttpImp();

	private HttpImp() {
		client = new AsyncHttpClient();
	}

	public static HttpImp getInstance() {
		return httpImp;
	}

	public AsyncHttpClient getClient() {
		return client;
	}

}
