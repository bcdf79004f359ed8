/*
 * Lets the user change their nickname on the shared rename layout, which here uses no icon view.
 * init prefills the current nick from the App user. The listener rejects blank or unchanged input,
 * and requestUpdateUserName sends the nick through UserDao.updateUserName. After an accepted reply
 * that passes the scode check, the App user's nick is set, the user is passed to FileUtil.save
 * under "user" and the screen closes.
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
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.widget.DeleteSelfEditText;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyReUserNameActivity extends BaseActivity {
	private Button btn_activity_rename_commit;
	private DeleteSelfEditText edit_activity_rename;
	private ImageView iv_activity_rename_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rename);
		init();
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("修改昵称");
		getHeadLineView().setVisibility(View.GONE);
		btn_activity_rename_commit = (Button) findViewById(R.id.btn_activity_rename_commit);
		edit_activity_rename = (DeleteSelfEditText) findViewById(R.id.edit_activity_rename);
		iv_activity_rename_delete = (ImageView) findViewById(R.id.iv_activity_rename_delete);
		edit_activity_rename.setCustmerImageView(iv_activity_rename_delete);
		edit_activity_rename.setHint("请输入昵称");
		// With no user loaded, the field stays empty. Otherwise the cursor is placed after the
		// prefilled nick.
		User user = App.getUser_2();
		if (user != null) {
			String nick = user.getNick();
			edit_activity_rename.setText(nick);
			edit_activity_rename.setSelection(edit_activity_rename.getText().length());
		}
		btn_activity_rename_commit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_activity_rename_commit:
				// Trimming sends "  Tom " as "Tom". If the stored nick is already "Tom", the input
				// is reported as unchanged.
				String nick = edit_activity_rename.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(nick)) {
					showShortToast("您的昵称不能为空");
					return;
				} else if (nick.equals(App.getUser_2().getNick())) {
					showShortToast("您的昵称还未修改哦~");
					return;
				} else {
					requestUpdateUserName(nick);
				}
				break;
			}
		}
	};

	/**
	 * The userName value is written to the nick field on success, matching what was read from the
	 * form.
	 */
	public void requestUpdateUserName(final String userName) {
		showProgress();
		UserDao.getInstance().updateUserName(userName, new OnBaseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> jsonData = new JsonData<User>(response, User.class);
				// This block runs, dismissProgress included, only when checkUserScodeIsDeprecated
				// returns false.
				if (!checkUserScodeIsDeprecated(jsonData)) {
					if (jsonData.val()) {
						showShortToast("设置用户名成功");
						// Updating only after acceptance keeps the App user and the saved copy
						// matching the server.
						App.getUser_2().setNick(userName);
						FileUtil.save(App.getUser_2(), "user", getBaseContext());
						finish();
					} else {
						showShortToast(jsonData.getMessage());
					}
					dismissProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Failure and timeout just close the progress. The entered nick stays in the field
				// for a retry.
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
