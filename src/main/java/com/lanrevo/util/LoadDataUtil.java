/*
 * Sends POST requests through the shared HTTP client, adds login and client fields to the
 * parameters, logs each request and reply, and passes every callback on to the caller's
 * OnBaseHandler. When a request finishes, a per-request Timer waits 5000 ms. If onSuccess or
 * onFailure has not cancelled it by then, MyTimerTask and timeOutHandler call the caller's
 * onTimeOut on the Handler's thread. With no network, the caller gets noNetWork and then onFinish,
 * and nothing is sent. Two static helpers turn a loaded list's size into page numbers at 20 items
 * per page.
 */
package com.lanrevo.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanrevo.config.App;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.HttpImp;
import com.lanrevo.model.entity.User;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 加载数据util
 *
 */
@SuppressLint("HandlerLeak")
public class LoadDataUtil {

	private static final String TAG = "LoadDataUtil";
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread whose first
	 * getInstance call builds the singleton, and that thread must have a Looper. MyTimerTask posts
	 * here so that onTimeOut runs off the Timer thread.
	 */
	private Handler timeOutHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only MyTimerTask sends messages here, and it puts the caller's OnBaseHandler in
			// msg.obj.
			OnBaseHandler handler = (OnBaseHandler) msg.obj;
			handler.onTimeOut();
		}
	};

	private LoadDataUtil() {
	}

	/**
	 * The holder defers building the singleton until the first getInstance call, and JVM class
	 * initialisation runs that construction once.
	 */
	private static class LoadDataUtilHolder {
		private static final LoadDataUtil loadDataUtil = new LoadDataUtil();
	}

	public static LoadDataUtil getInstance() {
		return LoadDataUtilHolder.loadDataUtil;
	}

	/**
	 * 发送请求
	 * 
	 * @param url
	 *            服务器地址
	 * @param params
	 *            请求参数
	 * @param handler
	 *            请求回调对象
	 */
	public void post(String url, RequestParams params, HandlerDao handler) {
		// A handler that is not an OnBaseHandler is dropped: no request is sent and no callback
		// runs.
		if (handler instanceof OnBaseHandler) {
			User user = App.getUser_2();
			if (params != null) {
				// userid and scode are added only when a user is logged in, while from, channel_id
				// and version go on any non-null params. A null params gets nothing added and is
				// passed on as null.
				if (user != null) {
					params.put("userid", user.getUserid());
					params.put("scode", user.getScode());
				}
				params.put("from", 2);
				params.put("channel_id", 4);
				params.put("version", 2);
			}
			post(url, params, (OnBaseHandler) handler);
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param url
	 *            服务器地址
	 * @param params
	 *            请求参数
	 * @param handler
	 *            请求回调对象
	 */
	public void post(final String url, final RequestParams params,
			final OnBaseHandler handler) {
		// Checked before anything is sent. The offline branch never starts a timer, so noNetWork
		// is never followed by onTimeOut.
		if (IsConnect.isNetworkConnected()) {
			if (params != null) {
				LogUtil.i(TAG, "请求的参数： Url = " + url + "  params = "
						+ params.toString());
				LogUtil.i("请求", "请求的参数： Url = " + url + "  params = "
						+ params.toString());
			} else {
				LogUtil.i(TAG, "请求的参数： Url = " + url);
				LogUtil.i("请求", "请求的参数： Url = " + url);
			}

			HttpImp.getInstance().getClient()
					.post(url, params, new JsonHttpResponseHandler() {
						// Each request has its own countdown.
						private Timer timer;

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							handler.onSuccess(statusCode, headers, response);
							if (params != null) {
								LogUtil.i(TAG, "请求成功，参数： Url = " + url
										+ "  params = " + params.toString()
										+ "/n 返回的数据  = statusCode = "
										+ statusCode + "{ response" + response
										+ "}");
								LogUtil.i("返回", "请求成功，参数： Url = " + url
										+ "  params = " + params.toString()
										+ "/n 返回的数据  = statusCode = "
										+ statusCode + "{ response" + response
										+ "}");
							} else {
								LogUtil.i(TAG, "请求成功，参数： Url = " + url
										+ "\n 返回的数据  = statusCode = "
										+ statusCode + "{ response" + response
										+ "}");
								LogUtil.i("返回", "请求成功，参数： Url = " + url
										+ "\n 返回的数据  = statusCode = "
										+ statusCode + "{ response" + response
										+ "}");
							}
							// This cancels this request's own countdown, if it has started.
							if (timer != null) {
								// 取消定时，
								timer.cancel();
								timer.purge();
								timer = null;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable e) {
							super.onFailure(statusCode, headers, responseBody,
									e);
							handler.onFailure(statusCode, headers,
									responseBody, e);
							if (params != null) {
								LogUtil.i(TAG, "请求失败，参数： Url = " + url
										+ "  params = " + params.toString()
										+ "/n 返回的数据  = statusCode = "
										+ statusCode + "{ responseBody"
										+ responseBody + "}   Throwable e"
										+ e.toString());
								LogUtil.i("LoadDataUtil失败", "请求失败，参数： Url = "
										+ url + "  params = "
										+ params.toString()
										+ "/n 返回的数据  = statusCode = "
										+ statusCode + "{ responseBody"
										+ responseBody + "}   Throwable e"
										+ e.toString());
							} else {
								LogUtil.i(TAG, "请求失败，参数： Url = " + url
										+ "/n 返回的数据  = statusCode = "
										+ statusCode + "{ responseBody"
										+ responseBody + "}   Throwable e"
										+ e.toString());
								LogUtil.i("LoadDataUtil失败", "请求失败，参数： Url = "
										+ url + "/n 返回的数据  = statusCode = "
										+ statusCode + "{ responseBody"
										+ responseBody + "}   Throwable e"
										+ e.toString());
							}
							// As in onSuccess, this only stops a countdown that onFinish has
							// already started. If this callback runs before onFinish, timer is
							// still null, and the later onFinish still schedules onTimeOut.
							if (timer != null) {
								// 取消定时，
								timer.cancel();
								timer.purge();
								timer = null;
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The caller's onFinish runs before the countdown is created, so
							// onTimeOut, if it fires, always comes at least 5000 ms after it.
							handler.onFinish();
							// 在请求结束后进行倒数
							timer = new Timer();
							// onTimeOut() fires 5000 ms after this, unless this request's
							// success or failure, parsed after it finishes, cancels it first.
							timer.schedule(new MyTimerTask(handler), 5000);
						}
					});
		} else {
			// onFinish is sent here too, so the caller gets it on both the online and the offline
			// path.
			handler.noNetWork();
			handler.onFinish();
		}
	}

	/**
	 * Runs on the Timer's background thread. It only wraps the handler in a Message for
	 * timeOutHandler, which then calls onTimeOut on that Handler's thread.
	 */
	private class MyTimerTask extends TimerTask {

		private OnBaseHandler handler;

		public MyTimerTask(OnBaseHandler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.obj = handler;
			timeOutHandler.sendMessage(message);
		}
	}

	/**
	 * 获取下一个请求页面的页数
	 * 
	 * @param list
	 *            当前数据集
	 * @return 下一个请求页面的页数
	 */
	public static int getNextRequestPage(List list) {
		// Example: 45 loaded items give page 3, so the next request asks for page 4. A null or
		// empty list gives 1.
		return getCurrentRequestedPage(list) + 1;
	}

	/**
	 * 根据当前的数据获取上次请求的页数
	 * 
	 * @param list
	 *            当前已加载的数据
	 * @return 已加载的页面的页数
	 */
	public static int getCurrentRequestedPage(List list) {
		int currentDataItemSize;
		int currentPage = 0;

		if (list != null) {
			currentDataItemSize = list.size();
			// 每页20条
			currentPage = currentDataItemSize / 20;
			// Rounds size/20 up. 40 items give 2, and 41 items give 2 plus 1 for the partial page,
			// which is 3. A null or empty list stays at 0.
			if (currentDataItemSize % 20 != 0) {
				currentPage++;
			}
		}
		return currentPage;
	}
}
