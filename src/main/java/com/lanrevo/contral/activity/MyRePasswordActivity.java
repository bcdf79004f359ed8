/*
 * Changes the account password from a three-field form: old, new and confirmation. The click
 * listener checks, in order, that each field is non-blank and that new and confirmation match, and
 * it stops at the first problem with a toast. requestUpdatePwd then sends the old and new
 * passwords through UserDao. On an accepted reply it stores the new password through
 * PreferenceUtil, copies the scode from the returned user into the App user, sets that user back
 * into App and closes the screen.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.widget.DeleteSelfEditText;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyRePasswordActivity extends BaseActivity {
	private Button btn_re_password_commit;
	// 新旧密码
	private DeleteSelfEditText edit_old_password, edit_new_password, edit_ensure_password;
	// 各密码输入框的清除图标
	private ImageView iv_old_password_delete, iv_new_password_delete, iv_ensure_password_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_repass_word);
		init();
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("修改密码");
		getHeadLineView().setVisibility(View.GONE);
		btn_re_password_commit = (Button) findViewById(R.id.btn_re_password_commit);
		edit_old_password = (DeleteSelfEditText) findViewById(R.id.edit_old_password);
		iv_old_password_delete = (ImageView) findViewById(R.id.iv_old_password_delete);
		// Each input is paired with its own clear icon by ID.
		edit_old_password.setCustmerImageView(iv_old_password_delete);
		edit_new_password = (DeleteSelfEditText) findViewById(R.id.edit_new_password);
		iv_new_password_delete = (ImageView) findViewById(R.id.iv_new_password_delete);
		edit_new_password.setCustmerImageView(iv_new_password_delete);
		edit_ensure_password = (DeleteSelfEditText) findViewById(R.id.edit_ensure_password);
		iv_ensure_password_delete = (ImageView) findViewById(R.id.iv_ensure_password_delete);
		edit_ensure_password.setCustmerImageView(iv_ensure_password_delete);
		btn_re_password_commit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_re_password_commit:
				// The order of the checks decides which toast appears. If the old field is empty
				// and new and confirmation also differ, only the old-password message shows.
				String oldPassword = edit_old_password.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(oldPassword)) {
					showShortToast("旧密码不能为空");
					return;
				}
				String newPassword = edit_new_password.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(newPassword)) {
					showShortToast("新密码不能为空");
					return;
				}
				String ensurePassword = edit_ensure_password.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(ensurePassword)) {
					showShortToast("确认密码不能为空");
					return;
				}
				// Fields are trimmed before they are compared, so "abc " and "abc" count as equal,
				// and "abc" is what gets sent.
				if (!newPassword.equals(ensurePassword)) {
					showShortToast("确认密码和新密码不一致");
					return;
				}
				// The confirmation is checked only here. Only the old and new passwords go to the
				// server.
				requestUpdatePwd(oldPassword, newPassword);
				break;
			}
		}
	};

	/**
	 * The parameters are final so the handler callbacks can use newPwd after the reply.
	 */
	public void requestUpdatePwd(final String oldPwd, final String newPwd) {
		showProgress();
		UserDao.getInstance().updatePwd(oldPwd, newPwd, new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response, User.class);
				// Everything in this block, including dismissProgress, runs only when
				// checkUserScodeIsDeprecated returns false.
				if (!checkUserScodeIsDeprecated(data)) {
					if (data.val()) {
						showShortToast(R.string.updatesuccess);
						// The stored password and the scode are refreshed together from this
						// reply. The next lines read data.getBean(), so they rely on an accepted
						// reply carrying a user object.
						PreferenceUtil.getInstance().setPassword(newPwd);
						User userNew = App.getUser_2();
						userNew.setScode(data.getBean().getScode());
						// This screen passes the user back through App.setUser instead of calling
						// FileUtil.save directly as the profile screens do.
						App.setUser(userNew);
						finish();
					} else {
						showShortToast(data.getMessage());
					}
					dismissProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure only the progress is closed. The form stays open with its input so
				// the user can retry.
				dismissProgress();
			}

			@Override
			public void onTimeOut() {
				super.onTimeOut();
				dismissProgress();
			}
		});
	}
}
