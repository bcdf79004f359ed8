/*
 * A lazily created singleton that uploads a study history entry. The StudyRecord builds its own
 * request parameters, which are posted through LoadDataUtil with the caller's HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.model.entity.StudyRecord;
import com.lanrevo.util.LoadDataUtil;

public class StudyRecordDao {

	private final static Integer LENGTH = 10; // 标准返回长度
	public static StudyRecordDao getInstance() {
		return StudyRecordHolder.studyRecordDao;
	}
	private static class StudyRecordHolder {
		private static final StudyRecordDao studyRecordDao = new StudyRecordDao();
	}
	
	private StudyRecordDao(){
	}
	
	public void addRecord(StudyRecord studyRecord,HandlerDao handler){
		// The request body comes entirely from the record's toParams, so every field sent is
		// defined there.
		RequestParams params = studyRecord.toParams();
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/learn/setHistory", params, handler);
	}
}
