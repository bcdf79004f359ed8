/*
 * Lets a user sign in with account and password or through WeChat authorization; once the backend
 * accepts, it stores the returned user and logs into the Easemob chat service before leaving for
 * MainActivity. Both paths meet in loginEmb: userLogin posts account and password, and
 * userLoginByOpenId posts the WeChat openid and token. Each of them first saves the user to App
 * and to a local file named "user". The click listener dispatches taps, and the haswx flag set by
 * hasApp gates the WeChat button. A guest entrance skips login entirely, and a "kicked" extra
 * shows a forced-logout dialog that clears the saved user and password.
 */
package com.lanrevo.contral.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.view.TopBarView;
import com.lanrevo.widget.DeleteSelfEditText;
import com.lanrevo.widget.DialogManager;
import com.lanrevo.widget.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户登录页面
 * 
 */
public class LoginActivity extends BaseActivity {

	private TextView tv_login_forget_pwd;
	private TextView tv_login_login;
	private TextView tv_login_register;
	private boolean hasqq;
	private boolean haswx;
	private List<ApplicationInfo> mAppList;
	private DeleteSelfEditText et_login_phone;
	private DeleteSelfEditText et_login_pwd;
	private EditText uname;
	private EditText pwd;
	private TextView forgetpwd;
	private ImageView qq;
	private ImageView wechat;
	private Button login;
	private ImageView sina;
	private String account;
	private String password;
	private String access_token;
	/**
	 * Set to each new instance in onCreate before init runs, so it refers to the most recently
	 * created login screen.
	 */
	public static LoginActivity activity = null;
	private TopBarView top;
	private ImageView iv_login_wechat;
	/**
	 * Sent as the bind_from extra to AccountBindActivity when a WeChat account has no linked
	 * account yet.
	 */
	private final String BIND_FROM = "4";
	private ImageView iv_delete_phoneNum_login;
	private ImageView iv_delete_pwd_login;
	private Context mContext;
	private ImageView iv_guest_entrance;
	public static final String IS_FROM_VISITOR_ACTIVITY = "is_from_visitor_activity";
	/**
	 * True when opened from the visitor flow. The guest entrance is then hidden, and a successful
	 * login flags MainActivity for refresh instead of opening a new one.
	 */
	private boolean isFromVisitorActivity;
	/**
	 * Umeng social service shared by every OAuth method and by onActivityResult, which routes SSO
	 * results back through its config. It is created in loginConfig.
	 */
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		activity = this;
		init();
	}

	private void init() {
		isFromVisitorActivity = getIntent().getBooleanExtra(
				IS_FROM_VISITOR_ACTIVITY, false);
		mContext = this;
		iv_guest_entrance = (ImageView) findViewById(R.id.iv_guest_entrance);
		iv_guest_entrance.setOnClickListener(clickListener);
		// A user who is already browsing as a guest gets no second guest entrance.
		if (isFromVisitorActivity) {
			iv_guest_entrance.setVisibility(View.GONE);
		} else {
			iv_guest_entrance.setVisibility(View.VISIBLE);
		}

		et_login_phone = (DeleteSelfEditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (DeleteSelfEditText) findViewById(R.id.et_login_pwd);
		tv_login_forget_pwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
		tv_login_login = (TextView) findViewById(R.id.tv_login_login);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
		iv_delete_phoneNum_login = (ImageView) findViewById(R.id.iv_delete_phoneNum_login);
		iv_delete_pwd_login = (ImageView) findViewById(R.id.iv_delete_pwd_login);
		// set imageview(close) to edittext
		et_login_phone.setCustmerImageView(iv_delete_phoneNum_login);
		et_login_pwd.setCustmerImageView(iv_delete_pwd_login);

		tv_login_forget_pwd.setOnClickListener(clickListener);
		tv_login_login.setOnClickListener(clickListener);
		tv_login_register.setOnClickListener(clickListener);
		iv_login_wechat.setOnClickListener(clickListener);

		// Creates mController, which the OAuth methods and onActivityResult dereference, so it
		// must run during onCreate.
		loginConfig();

		// Flag 0 asks for no extra metadata; the list is scanned once by hasApp to set haswx and
		// hasqq.
		mAppList = getPackageManager().getInstalledApplications(0);
		hasApp();
		Intent intent = getIntent();
		if (intent != null) {
			// Only a caller that sets "kicked" to true gets the forced-logout dialog; a missing
			// extra reads as false.
			if (intent.getBooleanExtra("kicked", false)) {
				showKickedDialog();
			}
		}
	}

	/**
	 * 显示下线通知的dialog
	 */
	private void showKickedDialog() {
		DialogManager.getInstance().showKickedDialogWithSingleButton(this,
				"下线通知", "您的帐号在其他设备登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The saved user file is overwritten with null only when a user is cached.
						// Then the in-memory user and the stored password are cleared, so the next
						// session starts logged out while the chat session is kept.
						if (App.getUser_2() != null) {
							FileUtil.save(
									null,
									"user",
									LoginActivity.this);
						}

						App.setUser(null);
						PreferenceUtil.getInstance().setPassword("");
						// 不用退出环信
					}
				});
	}

	/**
	 * 判断手机中安装的应用
	 *
	 */
	private void hasApp() {
		// Flags only ever change from false to true, so a package listed anywhere in mAppList is
		// detected regardless of order.
		for (int i = 0; i < mAppList.size(); i++) {
			ApplicationInfo info = mAppList.get(i);
			if (info.packageName.equals("com.tencent.mm")) {
				// 判断微信是否安装
				haswx = true;
			}
			if (info.packageName.equals("com.tencent.mobileqq")) {
				// 判断qq是否安装
				hasqq = true;
			}
		}
	}

	/**
	 * 初始化登录平台
	 *
	 */
	private void loginConfig() {
		// Registers QQ and WeChat SSO handlers on this service so that doOauthVerify and
		// getSsoHandler can find them later.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

	}

	private void getShare() {

		// Fills the inputs with the account and password that userLogin stores in preferences
		// after a successful login.
		account = PreferenceUtil.getInstance().getAccount();
		password = PreferenceUtil.getInstance().getPassword();
		uname.setText(account);
		pwd.setText(password);

	}

	private void testAccountBind() {
		openActivity(AccountBindActivity.class);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Two view ids lead to loginWeChat, and both check haswx first, so a device without
			// the client gets a toast instead of an OAuth attempt.
			switch (v.getId()) {
			case R.id.login_wechat:
				if (haswx) {
					loginWeChat();
				} else {
					showShortToast("您未安装微信客户端");
				}
				break;
			case R.id.tv_login_register:
				openActivity(UserRegistActivity.class);
				break;
			case R.id.tv_login_forget_pwd:
				openActivity(ResetPasswordActivity.class);
				break;
			case R.id.tv_login_login:
				userLogin();
				break;
			case R.id.iv_login_wechat:
				if (haswx) {
					loginWeChat();
				} else {
					showShortToast("您未安装微信客户端");
				}
				break;
			case R.id.iv_guest_entrance:
				// Guest mode marks the app as visitor, opens MainActivity without any credentials
				// and closes this screen.
				App.setVisitor(true);
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	};

	private ProgressDialog dialog;

	/**
	 * 普通登录
	 */
	private void userLogin() {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected
		// below. The fields keep the values so they can be saved to preferences after success.
		account = et_login_phone.getText().toString().trim();
		password = et_login_pwd.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			ToastUtil.getInstance().toastInCenter(mContext, "请输入用户名");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtil.getInstance().toastInCenter(mContext, "请输入密码");
			return;
		}

		// The progress dialog stays up through the whole chain: it is dismissed on a server
		// rejection, failure, timeout or missing network, or when loginEmb finishes.
		showProgress();
		// Empty openid and token make this a password login; userLoginByOpenId makes the same call
		// with the roles swapped.
		UserDao.getInstance().userLogin("", "", account, password,
				new OnBaseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JsonData<User> data = new JsonData<User>(response,
								User.class);
						// On success the credentials go to preferences and the User bean to App
						// and the "user" file, and then the chat login starts. On rejection the
						// server's message is shown centered and progress ends.
						if (data.val()) {
							LogUtil.d("LoginActivity", "登录后台成功");
							PreferenceUtil.getInstance().setAccount(account);
							PreferenceUtil.getInstance().setPassword(password);
							App.setUser(data.getBean());
							FileUtil.save(App.getUser_2(), "user",
									LoginActivity.this.getBaseContext());
							loginEmb();
						} else {
							LogUtil.d("LoginActivity", "登录后台无数据返回");
							ToastUtil.getInstance().toastInCenter(mContext,
									data.getMessage());
							dismissProgress();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dismissProgress();
						LogUtil.d("LoginActivity", "登录后台   onFailure");
					}

					@Override
					public void onTimeOut() {
						super.onTimeOut();
						dismissProgress();
						Toast.makeText(App.getContext(), "网络连接超时,请稍候再试",
								Toast.LENGTH_SHORT).show();
						LogUtil.d("LoginActivity", "登录后台   onTimeOut");
					}

					@Override
					public void noNetWork() {
						super.noNetWork();
						dismissProgress();
						LogUtil.d("LoginActivity", "登录后台   noNetWork");
					}
				});
	}

	/**
	 * Logs out any earlier chat session first and ignores the exception when there is none. It
	 * then logs in with the chat username and password carried by App's user, so App.setUser must
	 * have run before this, as both callers do.
	 */
	private void loginEmb() {
		try {
			EMChatManager.getInstance().logout();
		} catch (Exception e) {

		}

		EMChatManager.getInstance().login(
				App.getUser_2().getH_username(),
				App.getUser_2().getH_password(), new EMCallBack() {

					@Override
					public void onSuccess() {
						LogUtil.d("LoginActivity", "环信登录成功");
						// The chat callback is not assumed to run on the UI thread, so dialog
						// handling and navigation are posted to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) {
									dialog.dismiss();
								}
								App.setVisitor(false);
								initLoadDialogGroupsAndConversions();
								// A normal entry opens MainActivity. From the visitor flow, the
								// existing MainActivity is only flagged to refresh and this screen
								// finishes.
								if (!isFromVisitorActivity) {
									openActivity(MainActivity.class);
								} else {
									MainActivity.isNeedRefresh = true;
								}
								dismissProgress();
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// The toast is sent through mHandler, which runs on the main thread,
						// because this callback does not touch the UI directly.
						Message msg = mHandler.obtainMessage();
						msg.obj = "登录失败";
						mHandler.sendMessage(msg);
						LogUtil.d("LoginActivity", "环信登录失败");
						dismissProgress();
					}
				});

	}

	/**
	 * qq登录认证
	 */
	private void loginQQ() {
		// QQ authorization fetches the profile and only logs it; nothing is sent to the backend.
		mController.doOauthVerify(this, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权完成",
								Toast.LENGTH_SHORT).show();
						// 获取相关授权信息
						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status, Map<String, Object> info) {
										// Only status 200 with a non-null map counts as success;
										// every key and value is joined into one log entry.
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key + "="
														+ info.get(key).toString()
														+ "\r\n");
											}
											LogUtil.d("TestData", sb.toString());
										} else {
											LogUtil.d("TestData", "发生错误：" + status);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 微信登录认证
	 * 
	 */
	private void loginWeChat() {
		mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						showShortToast("授权开始");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						showShortToast("授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						showShortToast("授权完成");
						// Stored in a field because the getPlatformInfo callback below passes it
						// on to userLoginByOpenId.
						access_token = value.get("access_token").toString(); // 获取access_token
						StringBuilder bundleLog = new StringBuilder();
						Set<String> bundleKeys = value.keySet();
						for (String key : bundleKeys) {
							// token values stay out of the log
							String shown = key.contains("token") ? "***"
									: value.get(key).toString();
							bundleLog.append("bundle" + key + "=" + shown + "\r\n");
						}
						LogUtil.d("lsl", bundleLog.toString());
						// 获取相关授权信息
						mController.getPlatformInfo(mContext,
								SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {

											// The profile's openid and nickname, together with the
											// stored access_token, go to the backend before the
											// full profile is logged.
											String open_id = info.get("openid")
													.toString();
											String nickname = info.get(
													"nickname").toString();
											userLoginByOpenId(open_id,
													access_token, nickname);
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key + "="
														+ info.get(key)
																.toString()
														+ "\r\n");
											}
											LogUtil.d("TestData", sb.toString());

										} else {
											LogUtil.d("TestData", "发生错误："
													+ status);
										}
									}

								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						showShortToast("授权取消");
					}
				});
	}

	/**
	 * 通过 openID 和 tokenID 判定是否存在绑定关系
	 * 
	 */
	private void userLoginByOpenId(final String open_id,
			final String access_token, final String nickname) {
		// Empty account and password make this an open-id login. If checkUserScodeIsDeprecated
		// returns true, handling stops at once. Success stores the user and starts the chat login.
		// Code -2 means no linked account, so AccountBindActivity opens with the openid, token,
		// bind source and nickname. Any other code only dismisses progress.
		UserDao.getInstance().userLogin(open_id, access_token, "", "",
				new OnBaseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JsonData<User> data = new JsonData<User>(response,
								User.class);
						if (checkUserScodeIsDeprecated(data)) {
							return;
						}
						if (data.val()) {
							App.setUser(data.getBean());
							FileUtil.save(App.getUser_2(), "user",
									LoginActivity.this.getBaseContext());
							loginEmb();
							LogUtil.d("LoginActivity",
									"使用 openID 和  tokenID 登录成功");
						} else if (data.getCode() == -2) {
							Intent intent = new Intent();
							intent.putExtra("open_id", open_id);
							intent.putExtra("token_id", access_token);
							intent.putExtra("bind_from", BIND_FROM);
							intent.putExtra("nickname", nickname);
							intent.setClass(LoginActivity.this,
									AccountBindActivity.class);
							startActivity(intent);
							LogUtil.d("LoginActivity",
									"账号未绑定 ，跳转到绑定界面，用 openID 和  tokenID 绑定");
						}
						// Reached for every outcome that did not return early, including success,
						// where loginEmb dismisses progress again later.
						dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dismissProgress();
					}

					@Override
					public void onTimeOut() {
						super.onTimeOut();
						Toast.makeText(App.getContext(), "网络连接超时,请稍候再试",
								Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO clients answer through activity results, and the requestCode picks the handler
		// registered in loginConfig. A null handler means the result is not from an SSO flow, and
		// it is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 认证新浪微博登录
	 */
	private void loginSinaWeb() {
		// Sina authorization only reports its outcome by toast; a bundle carrying a uid counts as
		// success.
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null
						&& value.getString("uid") != null) {
					Toast.makeText(LoginActivity.this, "授权成功.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "授权失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage shows toasts there for
	 * messages sent from chat callbacks. msg.obj must be a String.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showShortToast((String) msg.obj);
		}
	};
}
