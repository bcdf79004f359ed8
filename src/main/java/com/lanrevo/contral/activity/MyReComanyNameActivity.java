/*
 * Lets the signed-in user edit the company field of their profile on a single-line form. init
 * fills the field from the user held by App. The click listener rejects blank or unchanged input.
 * requestUpdateCompanyInfo then sends the value through UserDao. Only when the reply passes the
 * scode check and val() is true does it write the new company into the shared App user, pass that
 * user to FileUtil.save under "user" and close the screen.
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

public class MyReComanyNameActivity extends BaseActivity {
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
		setHeadTitle("公司信息");
		btn_activity_rename_commit = (Button) findViewById(R.id.btn_activity_rename_commit);
		edit_activity_rename = (DeleteSelfEditText) findViewById(R.id.edit_activity_rename);
		iv_activity_rename_delete = (ImageView) findViewById(R.id.iv_activity_rename_delete);
		iv_activity_rename_icon = (ImageView) findViewById(R.id.iv_activity_rename_icon);
		iv_activity_rename_icon.setBackgroundResource(R.drawable.my_data_gsxx);
		// Hands the clear icon to the input widget, which manages it from then on.
		edit_activity_rename.setCustmerImageView(iv_activity_rename_delete);
		edit_activity_rename.setHint("公司信息");
		getHeadLineView().setVisibility(View.GONE);
		User user = App.getUser_2();
		// With no user loaded, the field stays empty. Otherwise the cursor is moved to the end of
		// the prefilled company so typing appends to it.
		if (user != null) {
			edit_activity_rename.setText(user.getCompany());
			edit_activity_rename.setSelection(edit_activity_rename.getText().length());
		}
		btn_activity_rename_commit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_activity_rename_commit:
				// Trimming makes input of only spaces count as empty. It also makes " Acme " match
				// a stored "Acme", so that input is reported as unchanged rather than sent.
				String company = edit_activity_rename.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(company)) {
					showShortToast("您的公司信息不能为空");
					return;
				} else if (company.equals(App.getUser_2().getCompany())) {
					showShortToast("您的公司信息还未修改哦~");
					return;
				} else {
					requestUpdateCompanyInfo(company);
				}
				break;
			}
		}
	};

	/**
	 * companyInfo is final because the anonymous handler reads it after the reply to update the
	 * local user.
	 */
	public void requestUpdateCompanyInfo(final String companyInfo) {
		showProgress();
		UserDao.getInstance().updateCompany(companyInfo, new OnBaseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> jsonData = new JsonData<User>(response, User.class);
				// Everything in this block, including dismissProgress, runs only when
				// checkUserScodeIsDeprecated returns false.
				if (!checkUserScodeIsDeprecated(jsonData)) {
					if (jsonData.val()) {
						showShortToast("设置公司信息成功");
						// The local copy changes only after the server accepts, so the App user
						// and the saved copy match the server. finish() then returns to the
						// previous screen.
						App.getUser_2().setCompany(companyInfo);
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
				// The toast shows the raw response text of the failed request.
				showShortToast(responseString);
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
