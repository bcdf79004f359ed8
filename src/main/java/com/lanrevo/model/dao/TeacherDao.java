/*
 * A lazily created singleton that posts teacher requests through LoadDataUtil. getTeachers lists
 * all teachers. getTeacherDetail looks one up by teakey. getTeacherCourses pages that teacher's
 * courses by a startid cursor.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class TeacherDao {
	/**
	 * This is an instance field, unlike the static LENGTH in CourseDao, and it is sent as the page
	 * length of 10.
	 */
	private final int LENGTH = 10;

	public static TeacherDao getInstance() {
		return TeacherDaoHolder.teacherDao;
	}

	private static class TeacherDaoHolder {
		private static final TeacherDao teacherDao = new TeacherDao();
	}

	private TeacherDao() {
	}

	public void getTeachers(HandlerDao handler) {
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/teacher/getList", null, handler);
	}
	public void getTeacherDetail(String teakey,HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("teakey",teakey);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/teacher/get", params, handler);
	}

	public void getTeacherCourses(String teakey, Long startid,HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("teakey",teakey);
		// startid is the cursor for the next batch. The server receives LENGTH as the page size.
		params.put("startid", startid);
		params.put("length", LENGTH);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/teacher/getCourse", params,
				handler);
	}
}
