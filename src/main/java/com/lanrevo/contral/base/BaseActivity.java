/*
 * Base activity that nests each subclass layout inside a shared parent layout with a header bar.
 * On create it records the screen size and itself in static fields and in App.actList, and on
 * destroy it leaves that list. Lifecycle callbacks are logged and reported to MobclickAgent as
 * page start and end. It also shows the progress dialog through a Handler, adds or removes a list
 * footer under a page size of 20, and loads chat data. When a JsonData reports a deprecated scode
 * it signs the user out, which closes every tracked activity and opens LoginActivity.
 */
package com.lanrevo.contral.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.widget.DialogManager;
import com.lanrevo.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity {

	protected static String TAG = "BaseActivity";// 做日志检测用的。
 	/**
 	 * These hold defaults until the first onCreate overwrites them with the real display size.
 	 */
 	public static int screenW = 480, screenH = 800;
	/**
	 * Set to the most recently created activity and not cleared on destroy.
	 */
	public static Activity currentActivity;
	public static final int MSG_DISMISS_PROGRESS = 10000;// 隐藏progress
	public static final int MSG_SHOW_PROGRESS = 10001;// 显示progress

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(getClass().getSimpleName() + "------->onCreate()");
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();
		// Each activity adds itself to App.actList here and removes itself in onDestroy; loginoff
		// depends on this list to close pages.
		currentActivity = this;
		LogUtil.i("BaseActivity", "Activity== " + getClass().getSimpleName());
		// 添加进入actList容器中
		App app = (App) getApplication();
		app.actList.add(this);
	}

	/**
	 * The shared parent layout must be set first: initBizView and addContentView look up
	 * head_left_tv and biz_content inside it, and those lookups fail if the order is swapped.
	 */
	@Override
	public void setContentView(int layoutResID) {

		// 默认需要在外面算上头部和底部的空间
		super.setContentView(R.layout.base_parent_act_layout);
		initBizView();
		addContentView(layoutResID);
	}

	private void initBizView() {

		TextView leftBtn = (TextView) findViewById(R.id.head_left_tv);

		// By default the left header button closes the page; a subclass can replace this listener
		// through getHeadLeftFirstTvView.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 隐藏头像左边的按钮是否显示
	 * */
	public void hiddenHeadLeftTv() {
		findViewById(R.id.head_left_tv).setVisibility(View.INVISIBLE);
	}

	/**
	 * 将Activity中的布局内容set到BaseActivity的inLayout的LinearLayout中去。
	 * */
	protected void addContentView(int layoutId) {

		// With a null parent the inflated root loses its XML layout params, so MATCH_PARENT params
		// are set by hand before adding the view to biz_content.
		View view = LayoutInflater.from(this).inflate(layoutId, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		((LinearLayout) findViewById(R.id.biz_content)).addView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i(getClass().getSimpleName() + "----->onStart()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i(getClass().getSimpleName() + "----->onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here is paired with onPageEnd in onPause, both keyed by the concrete class
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		LogUtil.i(getClass().getSimpleName() + "----->onResume()");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		LogUtil.i(getClass().getSimpleName() + "------->onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(getClass().getSimpleName() + "------->onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(getClass().getSimpleName() + "------->onDestroy()");
		App app = (App) getApplication();
		app.actList.remove(this);
	}

	/**
	 * 通过Class跳转界面
	 **/
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 通过Class跳转界面
	 **/
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// A null bundle starts the activity with no extras.
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 短时间显示Toast
	 **/
	public void showShortToast(String info) {
		ToastUtil.getInstance().toastInCenter(this, info);
	}

	/**
	 * 短时间显示Toast
	 **/
	public void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	/**
	 * 长时间显示Toast
	 **/
	protected void showLongToast(String info) {
		ToastUtil.getInstance().toastInCenterLong(this, info);
	}

	/**
	 * 长时间显示Toast
	 **/
	protected void showLongToast(int resId) {
		showLongToast(getString(resId));
	}

	/**
	 * 显示对话框
	 **/
	protected void showProgress() {
		// The show and dismiss requests go through mHandler as messages, so they run in the order
		// they were sent on the handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SHOW_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/** 隐藏对话框 **/
	protected void dismissProgress() {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_DISMISS_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. Any
	 * exception from the dialog manager is caught and logged, so a page that has already closed
	 * does not crash.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_PROGRESS: {
				try {
					DialogManager.getInstance().dissMissProgressDialog();
				} catch (Exception e) {
					LogUtil.e(TAG,
							"对话框消失失败因为该界面已经结束，e = " + e.toString());
				}
				break;
			}
			case MSG_SHOW_PROGRESS: {
				try {
					DialogManager.getInstance().showProgressDialog(
							BaseActivity.this);
				} catch (Exception e) {
					LogUtil.e(TAG,
							"对话框消失失败因为该界面已经结束，e = " + e.toString());
				}
				break;
			}

			}
		}
	};

	/** 获取顶部的Activity的名字 */
	public String getTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the single top task is requested; a null list yields null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		return (runningTaskInfos != null) ? (runningTaskInfos.get(0)).topActivity
				.toString()
				: null;
	}

	// 头部 的设置开始。

	public void setHeadTitle(int resId) {
		// Each header setter makes head_layout visible first, so changing any header part brings
		// the header back even after hideHeadLayout. setHeadRightClickListener is the one
		// exception.
		showHeadLayout();
		TextView headTv = (TextView) findViewById(R.id.userName_tv);
		headTv.setText(resId);
	}

	public void setHeadTitleColor(int color) {
		showHeadLayout();
		TextView headTv = (TextView) findViewById(R.id.userName_tv);
		headTv.setTextColor(color);
	}

	public void setHeadTitle(String title) {
		showHeadLayout();
		TextView headTv = (TextView) findViewById(R.id.userName_tv);
		headTv.setText(title);
	}

	public void setHeadBackground(int resId) {
		showHeadLayout();
		View view = findViewById(R.id.head_layout);
		view.setBackgroundResource(resId);
	}
	public void setHeadRightImage(int resId){
		showHeadLayout();
		View view = findViewById(R.id.head_Right_tv);
		view.setBackgroundResource(resId);
		view.setVisibility(View.VISIBLE);
	}

	public void setHeadRightImageEnable(boolean enable) {
		showHeadLayout();
		View view = findViewById(R.id.head_Right_tv);
		view.setEnabled(enable);
	}

	public void setHeadRightImageVisibility(int visibility) {
		showHeadLayout();
		View view = findViewById(R.id.head_Right_tv);
		view.setVisibility(visibility);
	}

	public void setHeadRightClickListener(View.OnClickListener l) {
		View view = findViewById(R.id.head_Right_tv);
		view.setOnClickListener(l);
	}
	public void setHeadRightImage2(int resId) {
		showHeadLayout();
		View view = findViewById(R.id.head_Right_tv2);
		view.setBackgroundResource(resId);
		view.setVisibility(View.VISIBLE);
	}
	
	public TextView getHeadRightSecondeTvView(){
		showHeadLayout();
		TextView head_Right_tv2 = (TextView)findViewById(R.id.head_Right_tv2);
		head_Right_tv2.setVisibility(View.VISIBLE);
		return head_Right_tv2;
	}
	
	public TextView getHeadLeftSecondeTvView(){
		showHeadLayout();
		TextView view = (TextView) findViewById(R.id.head_left_second_tv);
		view.setVisibility(View.VISIBLE);
		return view;
	}
	
	public TextView getHeadLeftFirstTvView(){
		showHeadLayout();
		TextView head_left_tv = (TextView) findViewById(R.id.head_left_tv);
		head_left_tv.setVisibility(View.VISIBLE);
		return head_left_tv;
	}
	
	public View getHeadLineView(){
		showHeadLayout();
		View v_head_line = findViewById(R.id.v_head_line);
		v_head_line.setVisibility(View.VISIBLE);
		return v_head_line;
	}

	public void setHeadRightClickListener2(View.OnClickListener l) {
		showHeadLayout();
		View view = findViewById(R.id.head_Right_tv2);
		view.setOnClickListener(l);
	}

	/**
	 * 隐藏头部
	 * */
	public void hideHeadLayout() {
		View view = findViewById(R.id.head_layout);
		if (view != null)
			view.setVisibility(View.GONE);
	}

	/**
	 * 显示头部
	 * */
	public void showHeadLayout() {
		findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
	}

	// 头部的设置结束。
	/**
	 * @param isRequestedSuccessed
	 *            联网是否成功
	 * @param requestedData
	 *            联网下来的数据
	 * @param allDatas
	 *            总数据
	 * @param pullToRefreshListView
	 *            对应得到 ListView
	 * @param pulListViewMode
	 *            对应得到ListView Mode
	 * 
	 *            显示刷新的动画
	 * 
	 */
	public void checkAndShowListViewNoMoreDataView(
			boolean isRequestedSuccessed, List requestedData, List allDatas,
			PullToRefreshListView pullToRefreshListView, PullToRefreshBase.Mode pulListViewMode) {
		// 20 is the page size. Nothing happens when a full page of 20 came back; a short or null
		// page means the last page was reached.
		if (requestedData == null || requestedData.size() != 20) {
			int allDataSize = 0;
			if (allDatas != null) {
				allDataSize = allDatas.size();
			}
			if (isRequestedSuccessed && pullToRefreshListView != null) {
				// Worked example: 7 items loaded with 7 in total only resets the mode; 7 items
				// loaded with 47 in total adds the "no more data" footer.
				if (allDataSize < 20) {
					// 初始化的时候。
					pullToRefreshListView.setMode(pulListViewMode);

				} else {

					// 到最后一页的最后一条目录时。
					// 显示刷新的动画。
					pullToRefreshListView.setMode(pulListViewMode);

					// 显示没有更多数据的提示View
					ListView refreshableView = pullToRefreshListView
							.getRefreshableView();

					View noMoreDataView = getLayoutInflater().inflate(
							R.layout.list_footer_view, null);
					// The footer is saved as a tag on the list view so that dismissNoMoreDataView
					// can find it later; each qualifying call adds a new footer and the tag keeps
					// only the latest one.
					pullToRefreshListView.setTag(R.id.tv_no_more_data,
							noMoreDataView);
					refreshableView.addFooterView(noMoreDataView);

					pullToRefreshListView.setMode(pulListViewMode);
				}

			}
		}
	}

	/**
	 * 隐藏没有更多数据的View 要在添加了新的数据之后。 比如担任刷新或者加载更多中。
	 * 
	 * @param pullToRefreshListView
	 *            对应得到 ListView
	 * @param pulListViewMode
	 *            对应得到ListView Mode
	 * @param baseAdapter
	 *            当前的adapter
	 */
	public void dismissNoMoreDataView(PullToRefreshListView pullToRefreshListView,
			PullToRefreshBase.Mode pulListViewMode, BaseAdapter baseAdapter) {
		if (pullToRefreshListView != null || baseAdapter != null) {
			Object tag = pullToRefreshListView
					.getTag(R.id.tv_no_more_data);
			View noMoreDataView;
			// Without a saved footer, only the mode is restored. A visible footer is removed and
			// the adapter is notified so the list redraws; the tag is left in place.
			if (tag == null) {
				pullToRefreshListView.setMode(pulListViewMode);
			} else {
				noMoreDataView = (View) tag;
				if (noMoreDataView.getVisibility() == View.VISIBLE) {
					ListView refreshableView = pullToRefreshListView
							.getRefreshableView();
					pullToRefreshListView.setMode(pulListViewMode);
					refreshableView.removeFooterView(noMoreDataView);
					baseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public static boolean isLoggedIn(){
		// Static, so it reports the chat SDK's login state without needing an activity instance.
		boolean b = EMChat.getInstance().isLoggedIn();
		LogUtil.i(TAG,"环信是否登录成功 ： "+b);
		return b;
	}

	public void initLoadDialogGroupsAndConversions(){
		// Local groups and conversations are loaded only when the chat SDK is already logged in.
		if (isLoggedIn()) {
			// ** 免登陆情况 加载所有本地群和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
	}


	/**
	 * 检测是否scode过期
	 * @param jsonData
	 * @return
     */
	public boolean checkUserScodeIsDeprecated(JsonData jsonData){
		boolean isUserCodeDeprecated = false;
		// A null JsonData counts as not deprecated.
		if (jsonData != null) {
			isUserCodeDeprecated = jsonData.isUserScodeDeprecated();
		}
		return isUserCodeDeprecated;
	}

	/**
	 * scode过期显示提示框
	 * @param jsonData
     */
	public void showUserScodeDeprecatedDialog(JsonData jsonData){
		// Unlike checkUserScodeIsDeprecated, this dereferences jsonData directly, so it must not
		// be null. String concatenation turns a null message into the text "null".
		if (jsonData.isUserScodeDeprecated()) {
			DialogManager.getInstance().showUserScodeDeprecatedDialog(this,""+ jsonData.getMessage(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginoff();
				}
			});
		}
	}




	/**
	 * 退出登录
	 */
	private void loginoff() {
		// Order: clear the stored user and password, finish every tracked activity except
		// MainActivity, empty actList, open LoginActivity, log out of chat, then finish
		// MainActivity if one was found, or else this activity.
		LogUtil.e(TAG,"身份验证失败 loginoff ()");
		// Clears the saved user file "user", the in-memory user and the stored
		// password.
		if(App.getUser_2()!=null)
			FileUtil.save(null,"user",BaseActivity.this);
		App.setUser(null);
		PreferenceUtil.getInstance().setPassword("");
		App app = (App) getApplication();
		// 退出时关闭非mainActivity的其他所有页面
		MainActivity mainAct = null;
		// finish only schedules the activity's destruction, so the onDestroy removals from actList
		// happen after this loop. Those removals then find an already cleared list.
		for (int i = 0; i < app.actList.size(); i++) {
			Activity act = app.actList.get(i);
			if (act instanceof MainActivity) {
				mainAct = (MainActivity) act;
            }else{
				if(act != null){
					act.finish();
					LogUtil.e(TAG,"scode过期被关闭的 act = " + act.getClass());
				}
			}
		}
		app.actList.clear();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		EMChatManager.getInstance().logout();
		if (mainAct != null)
			mainAct.finish();
		else
			finish();

	}

}
