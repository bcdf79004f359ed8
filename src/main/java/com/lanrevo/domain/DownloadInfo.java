/*
 * Serializable record of one course download. It holds the URL, target path, course id, mili,
 * cover, byte progress and the HttpHandler state, plus the auto-resume and auto-rename flags
 * passed to each download start. DownloadManager saves lists of these to a file and sets their
 * state and progress from its callbacks.
 */
package com.lanrevo.domain;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.Serializable;

/**
 * 一条课程下载记录：保存在DownloadManager的记录文件中，handler只在本次运行中有效
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so a record read back from the saved file has no handler until its
	 * download is started again; DownloadManager checks for null before using it.
	 */
	private transient HttpHandler<File> handler;
	/**
	 * Copied from the handler at start and on each callback. When records are loaded from the
	 * file, any state other than SUCCESS is set to CANCELLED.
	 */
	private HttpHandler.State state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private String courseId;
	private String mili;
	private String coverPage;
	/**
	 * Bytes received and total bytes, both set on every onLoading call.
	 */
	private long progress;
	private long fileLength;
	private boolean autoResume;
	private boolean autoRename;

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getMili() {
		return mili;
	}

	public void setMili(String mili) {
		this.mili = mili;
	}

	public String getCoverPage() {
		return coverPage;
	}

	public void setCoverPage(String coverPage) {
		this.coverPage = coverPage;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	@Override
	public String toString() {
		return "DownloadInfo [courseId=" + courseId + ", mili=" + mili + ", state=" + state + ", progress="
				+ progress + "/" + fileLength + ", fileSavePath=" + fileSavePath + "]";
	}
}
