/*
 * Hands out one DownloadManager kept in a static field and built on the application context, and
 * starts this service whenever a new manager is made. The service itself accepts no binding.
 */
package com.lanrevo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrevo.util.DownloadManager;

/**
 * 下载服务：持有整个应用共用的DownloadManager，下载进行时让应用留在后台
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;
	private static Context managerContext;

	public static DownloadManager getDownloadManager(Context context) {
		Context app = context.getApplicationContext();
		// A different application context builds a new manager, which reads the saved records
		// again.
		if (downloadManager == null || managerContext != app) {
			managerContext = app;
			downloadManager = new DownloadManager(app);
			app.startService(new Intent(app, DownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
