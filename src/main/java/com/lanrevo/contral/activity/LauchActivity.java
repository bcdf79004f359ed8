/*
 * Entry page that decides where a launch goes. With no saved user it opens the login page. A user
 * who is still logged in goes straight to the home page. Otherwise it retries the chat login with
 * the saved chat credentials and goes to home or to login depending on the result. Every path
 * finishes this page.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.model.entity.User;

/**
 * 启动页：已保存且仍登录的用户进入首页，否则进入登录页
 */
public class LauchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = App.getUser_2();
		if (user == null) {
			openActivity(LoginActivity.class);
			finish();
		} else if (isLoggedIn()) {
			enterMain();
		} else {
			// 聊天服务的登录已失效时，用保存的账号重新登录
			EMChatManager.getInstance().login(user.getH_username(), user.getH_password(), new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							enterMain();
						}
					});
				}

				@Override
				public void onError(int code, String message) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							openActivity(LoginActivity.class);
							finish();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	/**
	 * Clears visitor mode and loads groups and conversations before the home page opens.
	 */
	private void enterMain() {
		App.setVisitor(false);
		initLoadDialogGroupsAndConversions();
		openActivity(MainActivity.class);
		finish();
	}
}
