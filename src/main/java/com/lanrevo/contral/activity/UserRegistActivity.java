/*
 * Registers a user by phone number. The SMS button's listener checks the number and asks the
 * server for a code, and the commit button checks all three fields before sending the register
 * request. Both requests show a progress dialog that the handler's onFinish hides, and both parse
 * the response into JsonData of User. The code button starts its countdown only after a successful
 * send, and a successful registration finishes the activity.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.widget.DeleteSelfEditText;
import com.lanrevo.widget.SMSButton;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 手机号注册：手机号、短信验证码、密码；注册成功后回到登录页
 */
public class UserRegistActivity extends BaseActivity implements View.OnClickListener {

	/** 验证码类型：注册 */
	public static final String SMS_TYPE_ID = "1";
	/** 用户类型 */
	public static final String USER_TYPE = "1";

	/**
	 * These views are bound in onCreate, and their text is read again on every click, trimmed of
	 * surrounding spaces.
	 */
	private DeleteSelfEditText et_regist_phone;
	private DeleteSelfEditText et_regist_sms;
	private DeleteSelfEditText et_regist_pwd;
	private SMSButton bt_regist_sms;
	private Button bt_regist_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		et_regist_phone = (DeleteSelfEditText) findViewById(R.id.et_regist_phone);
		et_regist_sms = (DeleteSelfEditText) findViewById(R.id.et_regist_sms);
		et_regist_pwd = (DeleteSelfEditText) findViewById(R.id.et_regist_pwd);
		bt_regist_sms = (SMSButton) findViewById(R.id.bt_regist_sms);
		bt_regist_commit = (Button) findViewById(R.id.bt_regist_commit);
		bt_regist_commit.setOnClickListener(this);
		// validate shows a toast and returns false for an empty or badly formed number, and
		// returns true otherwise; onClick requests a code for the current trimmed number.
		bt_regist_sms.setSMSOnClickListener(new SMSButton.SMSOnClickListener() {

			@Override
			public void onClick() {
				requestPhoneCode(phone());
			}

			@Override
			public boolean validate() {
				if (ResetPasswordActivity.isEmpty(phone())) {
					showShortToast("手机号不能为空");
				} else if (!ResetPasswordActivity.isRightPhone(phone())) {
					showShortToast("请输入正确的手机号码");
				} else {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Reads the field on every call, so if the number is edited after the code was sent, the
	 * edited number is the one registered.
	 */
	private String phone() {
		return et_regist_phone.getText().toString().trim();
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with one toast: phone empty,
	 * phone format, code empty, password format. The request is sent only when all of them pass.
	 */
	@Override
	public void onClick(View v) {
		String sms = et_regist_sms.getText().toString().trim();
		String pwd = et_regist_pwd.getText().toString().trim();
		if (ResetPasswordActivity.isEmpty(phone())) {
			showShortToast("手机号不能为空");
		} else if (!ResetPasswordActivity.isRightPhone(phone())) {
			showShortToast("请输入正确的手机号码");
		} else if (ResetPasswordActivity.isEmpty(sms)) {
			showShortToast("验证码不能为空");
		} else if (!ResetPasswordActivity.isRightPwd(pwd)) {
			showShortToast("请输入6-16位密码");
		} else {
			requestRegister(phone(), sms, pwd);
		}
	}

	/** 获取验证码，发送成功后按钮倒计时 */
	private void requestPhoneCode(String phone) {
		showProgress();
		UserDao.getInstance().getPhoneCode(phone, SMS_TYPE_ID, new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response, User.class);
				// When checkUserScodeIsDeprecated returns true, nothing more happens here;
				// otherwise the server message is shown either way, and the countdown runs only
				// when val() is true.
				if (!checkUserScodeIsDeprecated(data)) {
					showShortToast(data.getMessage());
					if (data.val()) {
						bt_regist_sms.start();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}
		});
	}

	/** 注册，成功后回到登录页 */
	private void requestRegister(String phone, String pcode, String pwd) {
		showProgress();
		UserDao.getInstance().userRegisterByPhone(phone, pcode, pwd, USER_TYPE, new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response, User.class);
				// Handled like the code request, except that success closes this page instead of
				// starting a countdown.
				if (!checkUserScodeIsDeprecated(data)) {
					showShortToast(data.getMessage());
					if (data.val()) {
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}
		});
	}
}
