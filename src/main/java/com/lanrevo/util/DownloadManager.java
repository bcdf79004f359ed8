/*
 * Keeps the list of course download records, starts and stops downloads through HttpUtils, and
 * saves the whole list through FileUtil under the key downloads whenever it changes. Each download
 * runs with a ManagerCallBack that copies handler state and progress into its DownloadInfo before
 * passing events on to the page's callback; that callback can be detached while downloads keep
 * running. Records are found by course id, by file path, or by course id together with mili, and
 * most operations take a list index from those lookups.
 */
package com.lanrevo.util;

import android.content.Context;

import com.lanrevo.domain.DownloadInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 课程下载管理：下载经HttpUtils进行，下载记录用FileUtil保存在应用目录，下次启动时读回
 */
public class DownloadManager {

	private static final String RECORDS = "downloads";

	private final Context context;
	private ArrayList<DownloadInfo> downloadInfoList;

	@SuppressWarnings("unchecked")
	public DownloadManager(Context appContext) {
		context = appContext;
		Object saved = FileUtil.get(RECORDS, appContext);
		// A null or non-ArrayList result starts an empty list.
		downloadInfoList = saved instanceof ArrayList ? (ArrayList<DownloadInfo>) saved : new ArrayList<DownloadInfo>();
		// 上次运行时未完成的下载已不在进行，记为已停止，可以继续下载
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() != HttpHandler.State.SUCCESS) {
				info.setState(HttpHandler.State.CANCELLED);
			}
		}
	}

	/** 课程是否在下载记录中（已完成或未完成） */
	public boolean hasDown(String courseId) {
		return getDownloadInfoByCourseId(courseId) != null;
	}

	/** 课程已下载完成的文件路径，未完成时为null */
	public String getDownloadPath(String courseId) {
		for (DownloadInfo info : downloadInfoList) {
			// Only a SUCCESS record counts, so a course that is still downloading or stopped gives
			// null even though hasDown is true for it.
			if (info.getCourseId().equals(courseId) && info.getState() == HttpHandler.State.SUCCESS) {
				return info.getFileSavePath();
			}
		}
		return null;
	}

	public DownloadInfo getDownloadInfoByCourseId(String courseId) {
		for (DownloadInfo info : downloadInfoList) {
			// Returns the first record for the course, so a later record with the same course id
			// is not found here.
			if (info.getCourseId().equals(courseId)) {
				return info;
			}
		}
		return null;
	}

	/** 开始新的下载并记录；url为空时不下载，返回false */
	public boolean addNewDownload(DownloadInfo downloadInfo, String url, String fileName, String target,
			String courseId, String mili, String coverUrl, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		if (!ValidateUtil.isValid(url)) {
			return false;
		}
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(target);
		downloadInfo.setCourseId(courseId);
		downloadInfo.setMili(mili);
		downloadInfo.setCoverPage(coverUrl);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setAutoRename(autoRename);
		// The record joins the list before start, so the save done in start already includes it.
		downloadInfoList.add(downloadInfo);
		start(downloadInfo, callback);
		return true;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** 按文件路径找记录的下标，没有返回-1 */
	public int getDinx(String path) {
		for (int i = 0; i < downloadInfoList.size(); i++) {
			if (downloadInfoList.get(i).getFileSavePath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** 按课程编号和标识mili找记录的下标，没有返回-1 */
	public int getDinx(String courseId, String mili) {
		for (int i = 0; i < downloadInfoList.size(); i++) {
			DownloadInfo info = downloadInfoList.get(i);
			if (info.getCourseId().equals(courseId) && info.getMili().equals(mili)) {
				return i;
			}
		}
		return -1;
	}

	public void stopDownload(int index) throws DbException {
		DownloadInfo info = downloadInfoList.get(index);
		HttpHandler<File> handler = info.getHandler();
		if (handler != null) {
			// cancel changes the handler's state, and that state is copied into the record before
			// saving. With no handler, as after a restart, the record is marked CANCELLED
			// directly.
			handler.cancel();
			info.setState(handler.getState());
		} else {
			info.setState(HttpHandler.State.CANCELLED);
		}
		backup();
	}

	/** 继续下载，已下载的部分保留（断点续传） */
	public void resumeDownload(int index, RequestCallBack<File> callback, OnResumeListener listener)
			throws DbException {
		DownloadInfo info = downloadInfoList.get(index);
		if (listener != null) {
			listener.onStart();
		}
		try {
			// Reuses the stored URL, path and autoResume flag, so with autoResume set the download
			// continues from the partial file.
			start(info, callback);
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onFail();
			}
			// On a runtime failure the listener hears onFail and the error is rethrown as
			// DbException, so onDone runs only after a successful start.
			throw new DbException(e);
		}
		if (listener != null) {
			listener.onDone(info.getCourseId(), info.getMili());
		}
	}

	public void removeDownload(int index) throws DbException {
		removeDownload(downloadInfoList.get(index));
	}

	/** 停止并删除记录（文件不删除） */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		if (downloadInfo == null) {
			return;
		}
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		// Saving right away means the record is gone on the next launch; the downloaded file stays
		// on disk.
		backup();
	}

	/** 页面不再显示时调用：各下载照常进行，不再通知页面 */
	public void removeAllHandler() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			HttpHandler<File> handler = info.getHandler();
			// Only ManagerCallBack callbacks are detached; they keep updating their DownloadInfo
			// without telling a page.
			if (handler != null && handler.getRequestCallBack() instanceof ManagerCallBack) {
				((ManagerCallBack) handler.getRequestCallBack()).setBaseCallBack(null);
			}
		}
		backup();
	}

	/** 停止所有下载，删除已下载的文件并清除全部记录 */
	public void removeAllDownload() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				handler.cancel();
			}
			// The file is deleted whether its download had finished or not.
			new File(info.getFileSavePath()).delete();
		}
		downloadInfoList.clear();
		backup();
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) {
		// Wrapping the page callback means each event updates the record before the page hears of
		// it.
		HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
		backup();
	}

	private void backup() {
		// Saves a new list holding the same records, so the object given to FileUtil is separate
		// from the list this manager keeps changing.
		FileUtil.save(new ArrayList<DownloadInfo>(downloadInfoList), RECORDS, context);
	}

	/** 把下载进度和状态记入DownloadInfo，再转给页面的回调 */
	public class ManagerCallBack extends RequestCallBack<File> {

		private final DownloadInfo downloadInfo;
		/**
		 * Not final because removeAllHandler sets it to null; after that, events only update the
		 * record.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		private void update() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
		}

		@Override
		public void onStart() {
			update();
			backup();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			update();
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			update();
			backup();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			update();
			backup();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			update();
			backup();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}

	/**
	 * Notified around resumeDownload: onStart comes before the start, then either onFail or onDone
	 * with the record's course id and mili.
	 */
	public interface OnResumeListener {
		void onStart();

		void onFail();

		void onDone(String courseId, String mili);
	}
}
