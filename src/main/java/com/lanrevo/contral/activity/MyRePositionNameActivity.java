/*
 * Lets the user edit the position field of their profile, reusing the rename layout with a
 * position icon and hint. init prefills the field from the App user. The listener rejects blank or
 * unchanged text, and requestUpdatePosition sends the value through UserDao. When the reply passes
 * the scode check and val() is true, the App user's position is updated, the user is passed to
 * FileUtil.save under "user" and the screen closes.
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

public class MyRePositionNameActivity extends BaseActivity {
	private Button btn_activity_rename_commit;
	private DeleteSelfEditText edit_activity_rename;
	private ImageView iv_activity_rename_delete, iv_activity_rename_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rename);
		init();
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("职位");
		btn_activity_rename_commit = (Button) findViewById(R.id.btn_activity_rename_commit);
		edit_activity_rename = (DeleteSelfEditText) findViewById(R.id.edit_activity_rename);
		iv_activity_rename_delete = (ImageView) findViewById(R.id.iv_activity_rename_delete);
		iv_activity_rename_icon = (ImageView) findViewById(R.id.iv_activity_rename_icon);
		// The icon, the hint and the title are what make the shared layout edit the position
		// field.
		iv_activity_rename_icon.setBackgroundResource(R.drawable.my_data_zwxx);
		edit_activity_rename.setCustmerImageView(iv_activity_rename_delete);
		edit_activity_rename.setHint("职位");
		getHeadLineView().setVisibility(View.GONE);
		User user = App.getUser_2();
		// With no user loaded, the field stays empty. Otherwise the cursor is moved to the end of
		// the prefilled value.
		if (user != null) {
			edit_activity_rename.setText(user.getPosition());
			edit_activity_rename.setSelection(edit_activity_rename.getText().length());
		}
		btn_activity_rename_commit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_activity_rename_commit:
				// Trimming makes whitespace-only input count as empty. It also keeps surrounding
				// spaces from making an unchanged value look new.
				String position = edit_activity_rename.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(position)) {
					showShortToast("您的职位信息不能为空");
					return;
				} else if (position.equals(App.getUser_2().getPosition())) {
					showShortToast("您的职位信息还未修改哦~");
					return;
				} else {
					requestUpdatePosition(position);
				}
				break;
			}
		}
	};

	/**
	 * position is final because the handler writes it into the App user after the reply.
	 */
	public void requestUpdatePosition(final String position) {
		showProgress();
		UserDao.getInstance().updatePosition(position, new OnBaseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> jsonData = new JsonData<User>(response, User.class);
				// The inner block, dismissProgress included, runs only when
				// checkUserScodeIsDeprecated returns false.
				if (!checkUserScodeIsDeprecated(jsonData)) {
					if (jsonData.val()) {
						showShortToast("设置职位信息成功");
						// Local state changes only after the server accepts, which keeps the App
						// user and the saved copy in step with it.
						App.getUser_2().setPosition(position);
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
				// Failure and timeout only close the progress, leaving the form open for another
				// try.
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
