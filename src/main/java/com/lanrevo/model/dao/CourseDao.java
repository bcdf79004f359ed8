/*
 * A lazily created singleton that builds course-related requests and posts them through
 * LoadDataUtil to two different servers. Two paging styles are used. getList, getCourseRel and the
 * teacher-style calls use a startid cursor plus the fixed LENGTH. getCourses and searchCourse use
 * page and count, converted to strings. Each reply is handled by the HandlerDao the caller passes
 * in.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class CourseDao {
	/**
	 * These type codes are sent as the type parameter of getList to choose which course list is
	 * returned.
	 */
	public final static Integer HOMEPAGE = 0;
	public final static Integer RECOMMEND = 1;
	public final static Integer ALL = 2;

	/**
	 * getList and getCourseRel send this as the length parameter, so each of their pages asks for
	 * 10 items.
	 */
	private static final Integer LENGTH = 10; // 标准返回长度

	public static CourseDao getInstance() {
		return CourseDaoHolder.courseDao;
	}

	private static class CourseDaoHolder {
		private static final CourseDao courseDao = new CourseDao();
	}

	private CourseDao() {
	}

	/**
	 * This is cursor paging. startid marks where the next batch of LENGTH items begins.
	 */
	public void getList(Integer type, Long startid, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("startid", startid);
		params.put("length", LENGTH);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/course/tmbCourseList", params, handler);
	}

	/**
	 * This hits the same endpoint as getList but pages by number. For example, count 10 and
	 * pageInt 2 send "10" and "2".
	 */
	public void getCourses(int count, int pageInt, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("count", count + "");
		params.put("page", pageInt + "");
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/course/tmbCourseList", params, handler);
	}

	public void getCourseDetail(String courseid, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("course_id",courseid);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/course/tmbCourseInfo", params,
				handler);
	}
	
	public void getRelatedCourses(String courseId, HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("course_id", courseId);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/course/tmbRelatedCourse", params, handler);
	}

	/**
	 * This is cursor paging with the same fixed length of 10 as getList. The course id travels as
	 * courseid, not course_id.
	 */
	public void getCourseRel(Long courseid, Long startid, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("courseid", courseid);
		params.put("startid", startid);
		params.put("length", LENGTH);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/course/getCorrelation", params, handler);
	}

	/**
	 * 搜索课程
	 * 
	 * @param keywords
	 */
	public void searchCourse(String keywords, int typeId, int count, int page,
			HandlerDao handler) {
		// Numeric filters are appended to an empty string, so they are sent as text. The keywords
		// string is passed unchanged.
		RequestParams params = new RequestParams();
		params.put("keywords", keywords);
		params.put("type_id", typeId + "");
		params.put("count", count + "");
		params.put("page", page + "");
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/search/tmbCourse", params, handler);
	}

	/**
	 * The type value here is sent as an Integer, unlike the string conversions in searchCourse.
	 */
	public void getVideoUrl(String userkey, Integer type, String courseid,
			HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("courseid", courseid);
		params.put("userkey", userkey);
		params.put("type", type);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/course/getVideoUrl", params, handler);
	}
	public void getCourseVideoUrl(String course_id, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("course_id", course_id);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/course/tmbVideo", params, handler);
	}

	/**
	 * The parameter object is empty, so the request carries no fields.
	 */
	public void getCate(HandlerDao handler) {
		RequestParams params = new RequestParams();
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/category/getAll", params, handler);

	}

	public void getKeyWords(HandlerDao handler) {
		// null is passed instead of an empty RequestParams object.
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/course/getKeyWords", null, handler);

	}

	public void selectCourse(Long cateid, HandlerDao handler) {
		RequestParams params = new RequestParams();
		// This endpoint filters courses by the category id cateid alone.
		params.put("cateid", cateid);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/course/search", params, handler);
	}
}
