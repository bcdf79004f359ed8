/*
 * Resets a forgotten password in one of two ways: by phone number with an SMS code and a new
 * password, or by email address alone. A radio group chooses which input panel is visible. Each
 * confirm button first runs a validator, which stores the trimmed field text in the matching
 * String fields and toasts the first problem it finds. Only then does it pass those fields to a
 * UserDao request. On a reply, the server message is toasted, and the screen closes only when
 * data.val() is true. The format checks are public static helpers, so they can be called without
 * an instance.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.StringUtil;
import com.lanrevo.widget.DeleteSelfEditText;
import com.lanrevo.widget.SMSButton;
import com.lanrevo.widget.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /** 验证码类型 */
    public static final String SMS_TYPE_ID = "0";

    private ImageView iv_getpwd_return;
    private DeleteSelfEditText et_getpwd_phone;
    private DeleteSelfEditText et_getpwd_sms;
    private DeleteSelfEditText et_getpwd_new_pwd;
    private SMSButton bt_getpwd_sms;
    private Button bt_confirm_getpwd_phone;
    private DeleteSelfEditText et_getpwd_email;
    private Button bt_confirm_getpwd_email;
    private RadioGroup rgp_getpwd_self_define;
    private RadioButton rb_getpwd_phone;
    private RadioButton rb_getpwd_email;
    private LinearLayout email_view;
    private LinearLayout mobile_view;
    private ImageView iv_delete_phoneNum_getpwd;
    private ImageView iv_delete_email_getpwd;
    private ImageView iv_delete_sms_getpwd;
    private ImageView iv_delete_pwd_getpwd;

    /**
     * These four fields hold the last trimmed inputs, written by validateEmail or validatePhone.
     * onClick reads them right after the validator returns true, so they are only meaningful after
     * validation.
     */
    private String phoneStr;
    private String emailStr;
    private String smsStr;
    private String passStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_password);
        // initView must run first because setViewListener dereferences the view fields it fills.
        initView();
        setViewListener();
    }

    private void initView() {
        et_getpwd_phone = (DeleteSelfEditText) findViewById(R.id.et_getpwd_phone);
        et_getpwd_email = (DeleteSelfEditText) findViewById(R.id.et_getpwd_email);
        et_getpwd_sms = (DeleteSelfEditText) findViewById(R.id.et_getpwd_sms);
        et_getpwd_new_pwd = (DeleteSelfEditText) findViewById(R.id.et_getpwd_new_pwd);
        bt_getpwd_sms = (SMSButton) findViewById(R.id.bt_getpwd_sms);
        bt_confirm_getpwd_phone = (Button) findViewById(R.id.bt_confirm_getpwd_phone);
        bt_confirm_getpwd_email = (Button) findViewById(R.id.bt_confirm_getpwd_email);
        rgp_getpwd_self_define = (RadioGroup) findViewById(R.id.rgp_getpwd_self_define);
        rb_getpwd_phone = (RadioButton) findViewById(R.id.rb_getpwd_phone);
        rb_getpwd_email = (RadioButton) findViewById(R.id.rb_getpwd_email);
        email_view = (LinearLayout) findViewById(R.id.email_view);
        mobile_view = (LinearLayout) findViewById(R.id.mobile_view);

        iv_getpwd_return = (ImageView) findViewById(R.id.iv_getpwd_return);
        iv_delete_phoneNum_getpwd = (ImageView) findViewById(R.id.iv_delete_phoneNum_getpwd);
        iv_delete_email_getpwd = (ImageView) findViewById(R.id.iv_delete_email_getpwd);
        iv_delete_sms_getpwd = (ImageView) findViewById(R.id.iv_delete_sms_getpwd);
        iv_delete_pwd_getpwd = (ImageView) findViewById(R.id.iv_delete_pwd_getpwd);

        // Each clear-text field is given its own delete icon, so the widget can wire that icon to
        // its text.
        et_getpwd_phone.setCustmerImageView(iv_delete_phoneNum_getpwd);
        et_getpwd_email.setCustmerImageView(iv_delete_email_getpwd);
        et_getpwd_sms.setCustmerImageView(iv_delete_sms_getpwd);
        et_getpwd_new_pwd.setCustmerImageView(iv_delete_pwd_getpwd);
    }

    private void setViewListener() {
        rb_getpwd_phone.setChecked(true);
        bt_confirm_getpwd_phone.setOnClickListener(this);
        bt_confirm_getpwd_email.setOnClickListener(this);
        iv_getpwd_return.setOnClickListener(this);

        // Only one of the phone and email panels is shown at a time. Ids that are not one of the
        // two buttons leave the panels unchanged.
        rgp_getpwd_self_define.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.rb_getpwd_phone:
                    mobile_view.setVisibility(View.VISIBLE);
                    email_view.setVisibility(View.GONE);
                    break;
                case R.id.rb_getpwd_email:
                    mobile_view.setVisibility(View.GONE);
                    email_view.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
            }
        });

        // Both callbacks read the phone field again rather than using phoneStr. They check only
        // that it is non-empty, not that it matches isRightPhone.
        bt_getpwd_sms.setSMSOnClickListener(new SMSButton.SMSOnClickListener() {

            @Override
            public void onClick() {
                String phone = et_getpwd_phone.getText().toString().trim();
                if (!StringUtil.isNullOrEmpty(phone)) {
                    requestPhoneCode(phone);
                } else {
                    showShortToast("手机号码不能为空");
                }
            }

            @Override
            public boolean validate() {
                String phone = et_getpwd_phone.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(phone)) {
                    showShortToast("手机号码不能为空");
                }
                // This repeats the emptiness test so the boolean result matches the toast shown
                // above.
                return !StringUtil.isNullOrEmpty(phone);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A single listener serves the back icon and both confirm buttons, and it dispatches on
        // view id.
        switch (v.getId()) {
        case R.id.iv_getpwd_return:
            finish();
            break;

        case R.id.bt_confirm_getpwd_email:
            // 确认修改

            if (validateEmail()) {
                // emailStr was just written by validateEmail, so it holds the trimmed text that
                // passed the format check.
                requestGetUserPwdByEmail(emailStr);
            }
            break;
        case R.id.bt_confirm_getpwd_phone:
            if (validatePhone()) {
                requestGetUserPwdByPhone(phoneStr, smsStr, passStr);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 获取验证码
     * @param phone  手机号码
     */
    private void requestPhoneCode(String phone) {
        // The progress indicator is dismissed in onSuccess, onFinish and onTimeOut, so it is
        // cleared however the request ends.
        showProgress();
        UserDao.getInstance().getPhoneCode(phone, SMS_TYPE_ID, new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<User> data = new JsonData<User>(response, User.class);
                // The result is handled only when checkUserScodeIsDeprecated returns false.
                // Otherwise no toast appears here and the SMS button is not started.
                if (!checkUserScodeIsDeprecated(data)) {
                    if (data.val()) {
                        showShortToast(data.getMessage());
                        // The SMS button is started only after the server accepts the request. A
                        // rejected phone number shows the message and leaves the button as it was.
                        bt_getpwd_sms.start();
                    } else {
                        showShortToast(data.getMessage());
                    }
                    dismissProgress();
                }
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

    /**
     * 通过邮箱重置密码
     * @param email   要重置密码的邮箱
     */
    public void requestGetUserPwdByEmail(String email) {
        showProgress();
        UserDao.getInstance().getUserPwdByEmail(email, new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<User> data = new JsonData<User>(response, User.class);
                if (!checkUserScodeIsDeprecated(data)) {
                    if (data.val()) {
                        showShortToast(data.getMessage());
                        // A successful reset closes the screen. A failure shows the server message
                        // and keeps the inputs so the user can retry.
                        finish();
                    } else {
                        showShortToast(data.getMessage());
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

    /**
     * 通过手机号码重置密码
     * @param phone  手机号码
     * @param pcode  验证码
     * @param pwd    重置密码
     */
    public void requestGetUserPwdByPhone(String phone, String pcode, String pwd) {
        showProgress();
        // pcode is the SMS code the user typed and pwd is the new password, both already trimmed
        // and checked by validatePhone.
        UserDao.getInstance().getUserPwdByPhone(phone, pcode, pwd, new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<User> data = new JsonData<User>(response, User.class);
                if (!checkUserScodeIsDeprecated(data)) {
                    if (data.val()) {
                        showShortToast(data.getMessage());
                        finish();
                    } else {
                        showShortToast(data.getMessage());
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

    /**
     * 验证Email
     */
    private boolean validateEmail() {
        // This returns false unless the format test passes, and it toasts exactly one message for
        // an empty or a malformed value.
        boolean isRight = false;
        // The trimmed text is stored in the field because onClick sends emailStr, not the return
        // value.
        emailStr = et_getpwd_email.getText().toString().trim();

        if (StringUtil.isNullOrEmpty(emailStr)) {
            showShortToast("邮箱不能为空");
        } else if (isRightEmail(emailStr)) {
            isRight = true;
        } else {
            showShortToast("请输入正确的邮箱地址");
        }
        return isRight;
    }

    /**
     * Returns true only for a non-empty string that, taken whole, is the digit 1 followed by
     * exactly ten digits. An 11-digit string starting with 1 passes; 10 or 12 digits fail, and so
     * does any prefix or separator.
     */
    public static boolean isRightPhone(String phoneNum) {
        boolean success;
        if (isEmpty(phoneNum)) {
            success = false;
        } else {
            String phoneReg = "1\\d{10}";
            success = phoneNum.matches(phoneReg);
        }
        return success;
    }

    /**
     * 检查邮箱是否正确
     * @param email 邮箱
     * @return 是否正确 boolean
     */
    public static boolean isRightEmail(String email) {
        boolean success;
        if (isEmpty(email)) {
            success = false;
        } else {
            // The part before @ allows only letters, digits, underscore and hyphen, so a dot there
            // fails the match. After @ there must be at least one label, then one or more further
            // labels each led by a dot.
            String emailFilter = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
            success = email.matches(emailFilter);
        }

        return success;
    }

    public static boolean isRightPwd(String pwd) {
        // The bounds are inclusive: 5 characters fail, 6 and 16 pass, and 17 fail. The length
        // counts the string as given, but validatePhone passes trimmed text.
        return !isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 16;
    }

    public static boolean isEmpty(String str) {
        // This treats as empty a null value, text made only of whitespace, and the literal word
        // null in any letter case, such as NULL.
        return (str == null) || (str.trim().length() == 0) || str.equalsIgnoreCase("null");
    }

    private boolean validatePhone() {
        // 手机号、验证码、密码格式检查
        boolean isRight = false;
        // All three fields are read before any check, so each stored field is refreshed even when
        // an earlier check fails.
        smsStr = et_getpwd_sms.getText().toString().trim();
        passStr = et_getpwd_new_pwd.getText().toString().trim();
        phoneStr = et_getpwd_phone.getText().toString().trim();
        // The checks run in a fixed order: phone empty, phone format, code empty, password empty,
        // password length. Only the first failure shows a centred toast. For example, an empty
        // code plus a 3-character password reports only the missing code.
        if (isEmpty(phoneStr)) {
            ToastUtil.getInstance().toastInCenter(this, "手机号不能为空");
        } else if (!isRightPhone(phoneStr)) {
            ToastUtil.getInstance().toastInCenter(this, "请输入正确的手机号码");
        } else if (isEmpty(smsStr)) {
            ToastUtil.getInstance().toastInCenter(this, "验证码不能为空");
        } else if (isEmpty(passStr)) {
            ToastUtil.getInstance().toastInCenter(this, "密码不能为空");
        } else if (!isRightPwd(passStr)) {
            ToastUtil.getInstance().toastInCenter(this, "请输入6-16位密码");
        } else {
            isRight = true;
        }
        return isRight;
    }

}
