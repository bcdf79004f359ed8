/*
 * A lazily created singleton (holder idiom) that posts banner requests through LoadDataUtil's
 * shared post. Each method sends only the pos value and leaves parsing of the reply to the
 * caller's HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class BannerDao {
	public static BannerDao getInstance() {
		return BannerDaoHolder.bannerDao;
	}

	private static class BannerDaoHolder {
		private static final BannerDao bannerDao = new BannerDao();
	}

	private BannerDao() {
	}

	public void getBanners(Integer pos, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("pos", pos);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/system/tmbFocus", params, handler);
	}

	/**
	 * The request has the same pos parameter as getBanners but goes to a different server
	 * endpoint.
	 */
	public void getMainFocusImageView(Integer pos, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("pos", pos);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/banner/get", params,
				handler);
	}
}
