/*
 * A lazily created singleton that posts group requests through LoadDataUtil. getGroupStatistical
 * does the most work. It attaches the app version, reduces the status to "0" or "1", and adds a
 * random unique_str so each in/out log request differs. Each response goes to the caller's
 * HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.config.SystemConfig;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class GroupDao {
	private GroupDao() {
	}

	public static GroupDao getInstance() {
		return GroupDaoHolder.groupDao;
	}

	private static class GroupDaoHolder {
		private static final GroupDao groupDao = new GroupDao();
	}
	
	public void getGroupInfo(String groupkey,HandlerDao handler) {
		RequestParams params = new RequestParams();
		params.put("groupkey", groupkey);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/group/getInfo", params, handler);
	}
	
	public void getGroupUsers(String username,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("username", username);
		LoadDataUtil.getInstance().post(
				"http://203.0.113.10:8080/tmb/group/getUser", params, handler);
	}
	
	public void getMyGroups(String groupkeys,HandlerDao handler){
		RequestParams params = new RequestParams();
		// The groupkeys argument is sent under the key group_id exactly as given.
		params.put("group_id", groupkeys);
		LoadDataUtil.getInstance().post("http://app.courses.example/group/list", params, handler);
	}

	public void getGroupStatistical(String group_id, String status,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("group_id", group_id);
		params.put("app_version", SystemConfig.APP_VERSION);
		// Only "1" is kept as is; every other value becomes "0". A null status throws
		// NullPointerException here.
		if (status.equals("0")) {
			params.put("status", "0");
		} else if (status.equals("1")) {
			params.put("status", "1");
		} else {
			params.put("status", "0");
		}
		// Math.random() is in [0, 1), so the cast gives an int from 0 to 999999998. For example,
		// 0.5 yields 499999999. A new value is drawn on every call.
		int uniqueNumber = (int) (Math.random() * 9.99999999E08);
		params.put("unique_str",uniqueNumber);
		LoadDataUtil.getInstance().post("http://app.courses.example/group/tmbGroupInOutLog", params, handler);
	}
	
	/**
	 * 获取分享
	 * @param handler
	 */
	public void getGroupShareInfo(HandlerDao handler){
		RequestParams params = new RequestParams();
		// No fields are added, so the request is sent with empty parameters.
		LoadDataUtil.getInstance().post("http://app.courses.example/user/tmbGetGroupShareInfo", params, handler);
	}
	
}
