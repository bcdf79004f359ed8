/*
 * Home screen with four tabs (home, live course, category, mine), each backed by a fragment that
 * MyTabHost attaches. Tab clicks update the selected state of the tab views and track the current
 * position. A second tap on the category tab toggles its popup. On create, the server's latest
 * version is fetched. A red mark on the "mine" tab then combines that result with the
 * friend-request preference and the new-message flag set by other code.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lanrevo.R;
import com.lanrevo.config.SystemConfig;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.fragment.BnzFragment;
import com.lanrevo.contral.fragment.CourseFragment;
import com.lanrevo.contral.fragment.MainFragment;
import com.lanrevo.contral.fragment.MyFragmentCenter;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.AppVersion;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.view.MyTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页：底部标签切换首页、直播课堂、分类和我的
 */
public class MainActivity extends BaseActivity {

	/** 游客登录后为true，回到首页时按登录用户重建各标签 */
	public static boolean isNeedRefresh = false;
	/**
	 * Static, so the result of the version check survives a recreated activity and can be read
	 * through isHasNewVersion.
	 */
	private static boolean hasNewVersion = false;

	private MyTabHost tabHost;
	private List<ViewGroup> tabs;
	private View mineUnread;
	private List<Fragment> fragments;
	private int current;
	private boolean hasNewAppMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = (MyTabHost) findViewById(R.id.main_tabhost);
		tabs = Arrays.asList((ViewGroup) findViewById(R.id.tab_home), (ViewGroup) findViewById(R.id.tab_live),
				(ViewGroup) findViewById(R.id.tab_category), (ViewGroup) findViewById(R.id.tab_mine));
		mineUnread = findViewById(R.id.tab_mine_unread);
		tabHost.setOnTitClick(new MyTabHost.OnTitClick() {
			@Override
			public void onClick(int position) {
				// 再点一次“分类”标签：打开或收起分类弹出框
				if (position == 2 && current == 2) {
					((BnzFragment) fragments.get(2)).popToggle();
				}
				// Updated after the toggle check, so the check compares against the previously
				// selected tab: only a repeat tap on position 2 toggles the popup.
				current = position;
				// Marks only the clicked tab as selected and clears all the others.
				for (int i = 0; i < tabs.size(); i++) {
					tabs.get(i).setSelected(i == position);
				}
			}
		});
		initTabs();
		checkNewVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset before rebuilding, so the tabs are rebuilt once per request.
		if (isNeedRefresh) {
			isNeedRefresh = false;
			initTabs();
		}
		showOrDissmissMineUnreadFlag();
	}

	private void initTabs() {
		// Creates new fragment instances each time; index 2 must remain BnzFragment because the
		// tab-click handler casts it.
		fragments = new ArrayList<Fragment>();
		fragments.add(new MainFragment());
		fragments.add(new CourseFragment());
		fragments.add(new BnzFragment());
		fragments.add(new MyFragmentCenter());
		tabHost.setData(getSupportFragmentManager(), fragments, tabs);
	}

	/** 检查服务器上是否有新版本 */
	private void checkNewVersion() {
		UserDao.getInstance().checkNewVersion(new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<AppVersion> data = new JsonData<AppVersion>(response, AppVersion.class);
				if (data.val() && data.getBean() != null) {
					// The server's version is compared with APP_VERSION, and the mark is refreshed
					// right away with the result.
					hasNewVersion = MyFragmentCenter.checkIsNeedUpdate(data.getBean().getVersion(),
							SystemConfig.APP_VERSION);
					showOrDissmissMineUnreadFlag();
				}
			}
		});
	}

	public static boolean isHasNewVersion() {
		return hasNewVersion;
	}

	/** 切换到首页标签 */
	public void selectMain() {
		tabHost.setCurrent(0);
	}

	/** 列表项滑开时禁止切换标签 */
	public void enableMenu(boolean enable) {
		for (ViewGroup tab : tabs) {
			tab.setEnabled(enable);
		}
	}

	/** 是否有新的好友请求 */
	public boolean isShowMyFrgCentsFriendsFlag() {
		return PreferenceUtil.getInstance().getBoolean("newf");
	}

	public void setHasNewAppMsg(boolean hasNewAppMsg) {
		this.hasNewAppMsg = hasNewAppMsg;
	}

	/** “我的”标签上的未读标记：有新消息、新的好友请求或新版本时显示 */
	public void showOrDissmissMineUnreadFlag() {
		// Any one of the three conditions shows the mark; it is hidden only when all three are
		// false.
		boolean show = hasNewAppMsg || isShowMyFrgCentsFriendsFlag() || hasNewVersion;
		mineUnread.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
