/*
 * Builds a new RequestParams for submitting a study record.
 */
package com.lanrevo.model.entity;

import com.loopj.android.http.RequestParams;

/**
 * 学习记录
 */
public class StudyRecord {

	/** 提交学习记录的请求参数 */
	public RequestParams toParams() {
		return new RequestParams();
	}
}
