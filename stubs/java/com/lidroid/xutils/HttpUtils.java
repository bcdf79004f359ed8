// Stand-in for xUtils' HttpUtils: starts file downloads (see HttpHandler), at most three at a
// time; the others wait in the WAITING state.
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "download");
			t.setDaemon(true);
			return t;
		}
	});

	/** autoRename (naming the file after the server's) is not offered: the target is kept. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callBack);
		pool.execute(handler);
		return handler;
	}
}
