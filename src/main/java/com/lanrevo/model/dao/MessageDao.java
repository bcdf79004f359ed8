/*
 * A lazily created singleton that posts message-centre requests through LoadDataUtil. getMessages
 * fetches one page by page and count. getNewMessageCount sends no fields. Responses go to the
 * caller's HandlerDao.
 */
package com.lanrevo.model.dao;

import com.loopj.android.http.RequestParams;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

public class MessageDao {

	private MessageDao() {
	}

	public static MessageDao getInstance() {
		return MessageDaoHolder.messageDao;
	}

	// 持有Singleton实例
	private static class MessageDaoHolder {
		private static MessageDao messageDao = new MessageDao();
	}

	public void getMessages(int page,int count,HandlerDao handler) {
		RequestParams params = new RequestParams();
		// Unlike CourseDao's paging calls, count and page are put as ints, not converted to
		// strings.
		params.put("count", count);
		params.put("page", page);
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/message/tmbList", params, handler);
	}
	
	public void getNewMessageCount(HandlerDao handler){
		RequestParams params = new RequestParams();
		// The parameter object stays empty, so the server needs only the endpoint to identify the
		// request.
		LoadDataUtil.getInstance().post(
				"http://app.courses.example/message/tmbNewMessageCount", params, handler);
	}


}
