/*
 * Lists the user's favourite courses with paging, 20 per page. Pulling down reloads page 1 and
 * pulling up appends the next page. requestGetCollects fetches a page, setRequestData merges it
 * into dataCollect and the adapter, and refreshViewVisbility shows or hides the header controls to
 * match the list size. An edit mode, toggled by the right header button, shows checkboxes, a
 * select-all toggle and a delete button. Delete sends the adapter's selected ids as one batch
 * request and removes those rows on success. requestPage, dataCollect, the adapter and the header
 * views are shared by the request callbacks and the click handlers.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.adapter.AdapterCourseCollect;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.CollectDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.Collect;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.LoadDataUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mycollect_listview;
	TextView head_Right_Second_tv, head_left_first_tv, head_left_second_tv;
	Button btn_cancel_collect;// 取消收藏

	// 从服务器获取到的课程收藏对象List
	private List<Collect> dataCollect = new ArrayList<Collect>();

	private AdapterCourseCollect adapterCourseCollect;

	/**
	 * Page of the request in flight; set before each request and read by the handler and
	 * setRequestData, where 1 means replace rather than append.
	 */
	private int requestPage;

	/**
	 * Attached to the list only after a first-page response, so the placeholder does not appear
	 * while that request is pending.
	 */
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		init();
	}

	/**
	 * The adapter is given the select-all header view. Mode BOTH enables pull-down (reload) and
	 * pull-up (next page). The first load runs with a progress dialog.
	 */
	private void init() {
		setHeadTitle(R.string.mycollect);

		mycollect_listview = (PullToRefreshListView) findViewById(R.id.mycollect_listview);
		mycollect_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestGetCollects(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestGetCollects(false);
					}
				});
		mycollect_listview.setMode(PullToRefreshBase.Mode.BOTH);
		emptyView = findViewById(R.id.layout_empty_view);
		btn_cancel_collect = (Button) findViewById(R.id.btn_cancel_collect);// 取消收藏

		head_Right_Second_tv = getHeadRightSecondeTvView();
		// Hidden until refreshViewVisbility finds at least one favourite.
		head_Right_Second_tv.setVisibility(View.GONE);

		head_left_second_tv = getHeadLeftSecondeTvView();

		head_left_first_tv = getHeadLeftFirstTvView();

		adapterCourseCollect = new AdapterCourseCollect(this, head_left_second_tv);

		head_Right_Second_tv.setText("编辑");
		head_Right_Second_tv.setOnClickListener(this);
		head_left_second_tv.setVisibility(View.GONE);
		head_left_second_tv.setOnClickListener(this);
		btn_cancel_collect.setOnClickListener(this);

		mycollect_listview.setAdapter(adapterCourseCollect);

		showProgress();
		requestGetCollects(true);
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 请求获取用户从服务器收藏的课程列表，每页20条
	 * 
	 * @param isRefresh
	 *            是否从第一页重新加载
	 */

	private void requestGetCollects(final boolean isRefresh) {

		// Refresh restarts at page 1; otherwise LoadDataUtil derives the next page from the rows
		// the adapter already holds.
		if (isRefresh) {
			requestPage = 1;
		} else {
			requestPage = LoadDataUtil
					.getNextRequestPage(adapterCourseCollect
							.getData());
		}

		// 20 is the page size sent to the server.
		CollectDao.getInstance().getCollect(requestPage, 20,
				new OnBaseHandler(MyCollectActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JsonData<Collect> data = new JsonData<Collect>(
								response, Collect.class);

						if (!checkUserScodeIsDeprecated(data)) {
							if (data.val()) {
								List<Collect> list = data.getList();
								if (list != null) {
									setRequestData(list);
								}

								if (requestPage == 1) {
									mycollect_listview
											.setEmptyView(emptyView);
								}
								// On refresh the no-more-data state from earlier paging is cleared
								// and both pull directions are restored.
								if (isRefresh) {
									dismissNoMoreDataView(
											mycollect_listview,
											PullToRefreshBase.Mode.BOTH,
											adapterCourseCollect);
								}

								// Hands the page just received and the whole accumulated list to
								// the base helper that decides on the no-more-data footer.
								checkAndShowListViewNoMoreDataView(
										data.val(),
										list,
										dataCollect,
										mycollect_listview,
										PullToRefreshBase.Mode.PULL_FROM_START);

							} else {
								showShortToast(data.getMessage());
							}
						}
						
					}

					// Stops the pull animation and hides progress after the request completes, and
					// recomputes header visibility from dataCollect.
					@Override
					public void onFinish() {
						super.onFinish();
						refreshViewVisbility();
						mycollect_listview.onRefreshComplete();
						dismissProgress();

					}

					@Override
					public void onTimeOut() {
						super.onTimeOut();
						dismissProgress();
					}

				});
	}

	/**
	 * 设置从服务器请求来的数据
	 * 
	 * @param list
	 */
	private void setRequestData(List<Collect> list) {

		// Page 1 replaces the list; later pages append, so a second page of 20 after a first of 20
		// gives 40 rows.
		if (requestPage == 1) {
			dataCollect.clear();
		}

		dataCollect.addAll(list);
		// init always creates the adapter, so normally it receives dataCollect and is redrawn.
		if (adapterCourseCollect == null) {
			adapterCourseCollect = new AdapterCourseCollect(this, head_left_second_tv);
			mycollect_listview.setAdapter(adapterCourseCollect);
		} else {
			adapterCourseCollect.setData(dataCollect);
			adapterCourseCollect.notifyDataSetChanged();
		}
		refreshViewVisbility();
	}

	/**
	 * 请求取消用户课程的收藏
	 * 
	 * @param isCollect
	 * @param courseId
	 */
	private void requestCancelCollect(boolean isCollect, String courseId) {

		CollectDao.getInstance().setCollect(isCollect, courseId,
				new OnBaseHandler(MyCollectActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						showShortToast("取消收藏");
					}
				});
	}
	
	/**
	 * 请求批量取消课程
	 * @param favoriteId
	 */
	private void requestBatchCancelCollect(final String favoriteId) {
		 showProgress();
		CollectDao.getInstance().batchCancelCollect(favoriteId, new OnBaseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response,User.class);
				if(!checkUserScodeIsDeprecated(data)){
					if(data.val()){
						// delSelect removes the checked rows inside the adapter, and dataCollect
						// then points to the adapter's list so both stay the same. If nothing is
						// left, page 1 is requested again to fetch any remaining favourites.
						adapterCourseCollect.delSelect();
						dataCollect = adapterCourseCollect.getData();
						
						if(favoriteId != null && favoriteId.contains(",")){
							showShortToast("批量删除成功");
						}else{
							showShortToast("删除成功");
						}
						
						if (dataCollect.size() == 0) {
							requestGetCollects(true);
						}
					}else{
						showShortToast(data.getMessage());
					}
							
					dismissProgress();
					refreshViewVisbility();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dismissProgress();
			}
			
			@Override
			public void onTimeOut() {
				super.onTimeOut();
				dismissProgress();
			}
		});
	}

	/**
	 * position indexes dataCollect, which matches the adapter's rows; the course id travels as the
	 * "courseid" extra.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MyCollectActivity.this,CourseActivity.class);
			intent.putExtra("courseid", dataCollect.get(position).getCourse_id());
			startActivity(intent);
			
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancel_collect:
			// A selection list printed as "[12, 34]" becomes "12, 34" once the brackets are
			// stripped; an empty selection gives an empty string and stops with a toast.
			String selectedIds = adapterCourseCollect.getDelIds().toString().replace("[", "").replace("]", "");
			LogUtil.i(TAG,"要删除的Id值为"+selectedIds);
			if (StringUtil.isNullOrEmpty(selectedIds)) {
				showShortToast("请选中你要操作的课程");
				return;
			}
			requestBatchCancelCollect(selectedIds);
			break;
		case R.id.head_left_second_tv:
			// The label text itself holds the state: it flips between select-all and cancel while
			// the adapter selects or clears every row.
			if (head_left_second_tv.getText().equals("全选")) {
				
				head_left_second_tv.setText("取消");
				adapterCourseCollect.selectAll();
			} else {
				head_left_second_tv.setText("全选");
				adapterCourseCollect.selectNoAll();
			}
			break;
		case R.id.head_Right_tv2:
			// Entering edit mode shows checkboxes with nothing selected, swaps the back view for
			// the select-all view and shows the delete button; leaving reverses each step.
			if (head_Right_Second_tv.getText().equals("编辑")) {
				head_Right_Second_tv.setText("完成");
				adapterCourseCollect.setShowCheckBox(true);
				adapterCourseCollect.selectNoAll();
				adapterCourseCollect.notifyDataSetChanged();
				head_left_first_tv.setVisibility(View.GONE);
				head_left_second_tv.setVisibility(View.VISIBLE);

				btn_cancel_collect.setVisibility(View.VISIBLE);
			} else {
				head_Right_Second_tv.setText("编辑");
				adapterCourseCollect.setShowCheckBox(false);
				adapterCourseCollect.selectNoAll();
				adapterCourseCollect.notifyDataSetChanged();
				head_left_first_tv.setVisibility(View.VISIBLE);
				head_left_second_tv.setVisibility(View.GONE);
				btn_cancel_collect.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * An empty list forces the screen out of edit mode: checkboxes, selection, the edit and delete
	 * controls and the header line are all cleared or hidden. With data present, only the edit
	 * button and the line are shown again.
	 */
	public void refreshViewVisbility() {

		if (dataCollect.size() == 0) {
			head_Right_Second_tv.setVisibility(View.GONE);
			adapterCourseCollect.setShowCheckBox(false);
			adapterCourseCollect.selectNoAll();
			adapterCourseCollect.notifyDataSetChanged();
			head_left_first_tv.setVisibility(View.VISIBLE);
			head_left_second_tv.setVisibility(View.GONE);
			btn_cancel_collect.setVisibility(View.GONE);
			getHeadLineView().setVisibility(View.GONE);
		} else {
			head_Right_Second_tv.setVisibility(View.VISIBLE);
			getHeadLineView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows on return without fetching from the server again.
		if (adapterCourseCollect != null) {
			adapterCourseCollect.notifyDataSetChanged();
		}
	}
}
