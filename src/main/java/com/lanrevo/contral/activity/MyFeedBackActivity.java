/*
 * Collects a feedback text and a contact phone number, checks them locally and sends them through
 * UserDao.feedBack. init pre-fills the phone field from App.getUser_2() when such a user has a
 * phone. The click listener validates the fields and calls requestFeedBack. Its handler either
 * shows the server's message or clears the fields and closes the screen, dismissing the progress
 * indicator in its callbacks.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFeedBackActivity extends BaseActivity {

	private Button btn_feed_back_commit;
	private EditText edit_feed_back_phone;
	private EditText edit_feed_back_comment;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_feed_back_commit:
				// Both inputs are trimmed, so text made only of spaces counts as empty.
				String phoneStr = edit_feed_back_phone.getText().toString().trim();
				String commentStr = edit_feed_back_comment.getText().toString().trim();
				
				// The checks run in the order content, phone presence, phone format; the first one
				// that fails shows its toast and stops, so only one message appears.
				if (StringUtil.isNullOrEmpty(commentStr))//校验反馈内容为空
				{
					showShortToast("反馈内容不能为空");
					return;
				}
				if (StringUtil.isNullOrEmpty(phoneStr))//校验联系方式为空
				{
					showShortToast("联系方式不能为空");
					return;
				}

				// The format check comes from ResetPasswordActivity, so the contact must be a
				// phone number; an email address is rejected.
				if (!ResetPasswordActivity.isRightPhone(phoneStr))//校验手机号
				{
					showShortToast("请输入正确的手机号码");
					return;
				}
				requestFeedBack(phoneStr,commentStr);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feed_back);
		init();
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("意见反馈");
		getHeadLineView().setVisibility(View.GONE);
		edit_feed_back_phone = (EditText) this.findViewById(R.id.edit_feed_back_phone);
		edit_feed_back_comment = (EditText) this.findViewById(R.id.edit_feed_back_comment);
		btn_feed_back_commit = (Button) this.findViewById(R.id.btn_feed_back_commit);
		btn_feed_back_commit.setOnClickListener(clickListener);
		
		User user = App.getUser_2();
		if(user!=null){
			String phone = user.getPhone();
			user.getEmail();
			if(StringUtil.isNullOrEmpty(phone)){
				edit_feed_back_phone.setText("");
			}else{
				edit_feed_back_phone.setText(phone);
			}
		}
		
	}
	//发送反馈请求
	private void requestFeedBack(String contact,String content){
		// The progress shown here is dismissed by each of the callbacks below.
		showProgress();
		UserDao.getInstance().feedBack(contact, content, new OnBaseHandler(MyFeedBackActivity.this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response,User.class);
				// This early return skips the dismissProgress call at the end of onSuccess.
				if (checkUserScodeIsDeprecated(data))
					return;
				// The fields are cleared before finish, so the entered text does not survive the
				// closed screen.
				if (data.val()) {	//反馈成功
					edit_feed_back_phone.setText("");
					edit_feed_back_comment.setText("");
					showShortToast("反馈信息已发送成功");
					finish();
				}else{
					showShortToast(data.getMessage());
				}
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dismissProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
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
