/*
 * A lazily created singleton that posts category requests through LoadDataUtil. getLevelType
 * returns the categories of one level, and getAllType returns all of them. Each reply goes to the
 * caller's HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class TypeDao {

	public static TypeDao getInstance() {
		return TypeDaoHolder.typeDao;
	}

	private static class TypeDaoHolder {
		private static final TypeDao typeDao = new TypeDao();
	}

	private TypeDao() {
	}

	public void getLevelType(Integer catelevel, HandlerDao handler) {
		RequestParams params = new RequestParams();
		// catelevel picks which category level the server returns.
		params.put("catelevel", catelevel);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/category/getLevel", params, handler);
	}

	public void getAllType(HandlerDao handler) {
		// This reaches the same endpoint as CourseDao.getCate, but with null params instead of an
		// empty parameter object.
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/category/getAll", null, handler);
	}

}
