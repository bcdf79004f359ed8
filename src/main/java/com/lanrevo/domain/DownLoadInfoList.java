/*
 * Serializable wrapper around a mutable ArrayList of DownloadInfo: add appends to the list and
 * getCount reports its current size.
 */
package com.lanrevo.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DownLoadInfoList implements Serializable {
	private static final long serialVersionUID = -4058802137532262500L;
	private ArrayList<DownloadInfo> downloadInfoslist = new ArrayList<DownloadInfo>();

	public ArrayList<DownloadInfo> getDownloadInfolist() {
		return downloadInfoslist;
	}

	/**
	 * Replaces the list reference outright, so passing null makes later getCount and add calls
	 * throw NullPointerException.
	 */
	public void setDownloadInfolist(ArrayList<DownloadInfo> downloadInfoslist) {
		this.downloadInfoslist = downloadInfoslist;
	}

	public int getCount() {
		return downloadInfoslist.size();
	}

	public void add(DownloadInfo info) {
		downloadInfoslist.add(info);
	}

}
