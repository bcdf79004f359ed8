/*
 * Binds a third-party authorised account to a phone number and password, then logs in the same way
 * the login page does. The open_id, token_id, bind_from and nickname values arrive as intent
 * extras and are passed unchanged to UserDao.userbindAndLogin. After a successful bind, the
 * credentials and user are saved, and the chat service login runs next. Only after that login
 * succeeds does the app open MainActivity and close both this page and the login page.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.widget.DeleteSelfEditText;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 第三方账号绑定：用手机号和密码绑定授权账号，成功后如登录页一样登录
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

	private DeleteSelfEditText et_bind_phone;
	private DeleteSelfEditText et_bind_pwd;
	/**
	 * These four values are read once in onCreate and forwarded together in the bind request; any
	 * of them may be null if the caller omitted the extra.
	 */
	private String open_id;
	private String token_id;
	private String bind_from;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind);
		Intent intent = getIntent();
		open_id = intent.getStringExtra("open_id");
		token_id = intent.getStringExtra("token_id");
		bind_from = intent.getStringExtra("bind_from");
		nickname = intent.getStringExtra("nickname");
		et_bind_phone = (DeleteSelfEditText) findViewById(R.id.et_bind_phone);
		et_bind_pwd = (DeleteSelfEditText) findViewById(R.id.et_bind_pwd);
		((Button) findViewById(R.id.bt_bind_commit)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed before the empty check, so input made only of spaces is
		// rejected.
		final String account = et_bind_phone.getText().toString().trim();
		final String password = et_bind_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showShortToast("请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showShortToast("请输入密码");
			return;
		}
		// The progress indicator stays visible through the bind request and the chat login. On
		// success it is dismissed only in loginEmb's callbacks.
		showProgress();
		UserDao.getInstance().userbindAndLogin(account, password, open_id, token_id, bind_from, nickname,
				new OnBaseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JsonData<User> data = new JsonData<User>(response, User.class);
						// A deprecated user session is handled by the base class and ends
						// processing here.
						if (checkUserScodeIsDeprecated(data)) {
							return;
						}
						if (data.val()) {
							// The account and password are stored, and the user is saved to the
							// file "user", before the chat login begins. If that login then fails,
							// this user is still the saved current user.
							PreferenceUtil.getInstance().setAccount(account);
							PreferenceUtil.getInstance().setPassword(password);
							App.setUser(data.getBean());
							FileUtil.save(App.getUser_2(), "user", getBaseContext());
							loginEmb();
						} else {
							showShortToast(data.getMessage());
							// Only the rejection branch dismisses progress here; the success
							// branch hands that over to loginEmb.
							dismissProgress();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						dismissProgress();
					}
				});
	}

	/** 登录聊天服务后进入首页，并关闭登录页 */
	private void loginEmb() {
		// Logs in with the chat credentials taken from the user that was just saved, so
		// App.getUser_2() is non-null at this point. Both callbacks switch to the UI thread with
		// runOnUiThread before they touch any views or start activities.
		EMChatManager.getInstance().login(App.getUser_2().getH_username(), App.getUser_2().getH_password(),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								App.setVisitor(false);
								initLoadDialogGroupsAndConversions();
								openActivity(MainActivity.class);
								// The login page exposes itself through a static field. It is
								// closed as well so that pressing back from the home page does not
								// return to it.
								if (LoginActivity.activity != null) {
									LoginActivity.activity.finish();
								}
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								showShortToast("登录失败");
							}
						});
					}
				});
	}
}
