/*
 * A lazily created singleton that sends favourite-course requests through LoadDataUtil.
 * setCourseCollect and setCollect hit the same operation endpoint and differ only in how the flag
 * is chosen. getCollect pages by page and count. batchCancelCollect sends a favorite_id value as
 * given. Every response goes to the caller's HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class CollectDao {
	/**
	 * These flag values go to the operation endpoint: ADD = 1 adds a favourite and DEL = 0 removes
	 * it.
	 */
	public static final int ADD = 1;
	public static final int DEL = 0;

	public static CollectDao getInstance() {
		return CollectDaoHolder.collectDao;
	}

	private static class CollectDaoHolder {
		private static final CollectDao collectDao = new CollectDao();
	}

	private CollectDao() {
	}

	/**
	 * The caller supplies the flag string as is, with no check against ADD or DEL.
	 */
	public void setCourseCollect(String courseid, String flag, HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("course_id", courseid);
		params.put("flag", flag);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/favorite/tmbOperation", params,
				handler);
	}
	
	public void getCollect(int page,int count,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("count",count);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/favorite/tmbList", params,
				handler);
	}
	
	/**
	 * This toggles the current state: isCollect = true sends flag 0 (DEL), and false sends flag 1
	 * (ADD).
	 */
	public void setCollect(boolean isCollect ,String courseId,HandlerDao handler){
		RequestParams params = new RequestParams();
		
		if(isCollect){
			params.put("flag",DEL);
		}
		else {
			params.put("flag",ADD);
		}
		params.put("course_id", courseId);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/favorite/tmbOperation", params,
				handler);
	}
	
	public void batchCancelCollect(String favoriteId,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("favorite_id", favoriteId);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/favorite/tmbBatch", params,
				handler);
		
	}
}
