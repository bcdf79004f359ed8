/*
 * Shows the user's system messages in a pull-to-refresh list that loads pages of 20. Pulling down
 * (and the first load) requests page 1 and replaces the list. Pulling up requests the next page,
 * computed by LoadDataUtil from the items already held, and appends it. The page of the latest
 * request is kept in a field so the response handler knows whether to clear the list.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.AdapterMessage;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.MessageDao;
import com.lanrevo.model.entity.MyMessage;
import com.lanrevo.util.LoadDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统消息列表，每页20条：下拉重新加载第一页，上拉加载下一页
 */
public class MyMessageActivity extends BaseActivity {

	private PullToRefreshListView lv_my_message;
	private AdapterMessage adapterMessage;
	private List<MyMessage> dataMessage = new ArrayList<MyMessage>();
	/**
	 * Set on every request and read in the response to decide between replacing and appending.
	 */
	private int requestPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		init();
	}

	private void init() {
		setHeadTitle(R.string.mine_my_message);
		lv_my_message = (PullToRefreshListView) findViewById(R.id.lv_my_message);
		lv_my_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestGetMessages(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestGetMessages(false);
			}
		});
		// Both directions are enabled at first; the no-more-data helpers below may change this
		// mode later.
		lv_my_message.setMode(PullToRefreshBase.Mode.BOTH);
		adapterMessage = new AdapterMessage(this);
		adapterMessage.setData(dataMessage);
		lv_my_message.setAdapter(adapterMessage);
		showProgress();
		requestGetMessages(true);
	}

	private void requestGetMessages(final boolean isRefresh) {
		// Page 1 for a refresh; otherwise the next page is worked out from how many messages are
		// already loaded.
		requestPage = isRefresh ? 1 : LoadDataUtil.getNextRequestPage(dataMessage);
		MessageDao.getInstance().getMessages(requestPage, 20, new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<MyMessage> data = new JsonData<MyMessage>(response, MyMessage.class);
				if (checkUserScodeIsDeprecated(data)) {
					return;
				}
				if (!data.val()) {
					showShortToast(data.getMessage());
					return;
				}
				List<MyMessage> list = data.getList();
				// A response for page 1 clears the old items, and the empty-state view is attached
				// only after the first page has loaded.
				if (requestPage == 1) {
					dataMessage.clear();
					lv_my_message.setEmptyView(findViewById(R.id.tv_my_message_empty));
				}
				if (list != null) {
					dataMessage.addAll(list);
				}
				adapterMessage.notifyDataSetChanged();
				// A refresh re-enables both pull directions, in case an earlier load had reached
				// the end and limited the mode.
				if (isRefresh) {
					dismissNoMoreDataView(lv_my_message, PullToRefreshBase.Mode.BOTH, adapterMessage);
				}
				// Compares the returned page with the held data to decide whether to show the
				// no-more-data footer and restrict the mode to pull-down only.
				checkAndShowListViewNoMoreDataView(true, list, dataMessage, lv_my_message,
						PullToRefreshBase.Mode.PULL_FROM_START);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on both success and failure, so the refresh indicator and the progress
				// dialog always close.
				lv_my_message.onRefreshComplete();
				dismissProgress();
			}
		});
	}
}
