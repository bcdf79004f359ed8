/*
 * Shows the app settings screen: init binds the rows and checkboxes, seeds each checkbox from
 * PreferenceUtil and the new-version badge from MainActivity, and registers the activity as click
 * handler for all six rows. onClick dispatches by view id. The download and sound rows flip their
 * checkbox and write the new value straight to preferences, and the sound row also pushes it into
 * the chat options cached by init. The group-hello row flips its checkbox and sends the new state
 * to the server through setGroupSignSwitchStatus, which stores it locally once the server accepts
 * it. The clear and update rows open confirmation dialogs whose confirm buttons delete local chat
 * and download data or open the new version's URL.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lidroid.xutils.exception.DbException;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.config.SystemConfig;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.fragment.MyFragmentCenter;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.AppVersion;
import com.lanrevo.model.entity.GroupSignInfo;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.IsConnect;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.widget.DialogManager;
import com.lanrevo.widget.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class MySoftSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ll_my_setup_clear;
	private RelativeLayout ll_my_setup_download;
	private RelativeLayout ll_my_setup_news;
	private RelativeLayout ll_my_setup_update;
	private RelativeLayout ll_my_setup_feedback;

	private RelativeLayout rl_my_setup_group_hello;

	private CheckBox cb_my_setup_download;
	private CheckBox cb_my_setup_news;
	private CheckBox cb_my_setup_group_hello;

	private TextView tv_set_up_version;
	/**
	 * Written only by requestCheckNewVersion from the server reply; the badge in init reads
	 * MainActivity's flag instead.
	 */
	private boolean isHasNewVersion = false;
	private ImageView iv_has_new_version;

	/**
	 * Fetched once in init so the sound row can change chat notification behaviour without looking
	 * the options up again.
	 */
	private EMChatOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_softset);
		init();
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("程序设置");
		ll_my_setup_clear = (RelativeLayout) findViewById(R.id.ll_my_setup_clear);
		ll_my_setup_download = (RelativeLayout) findViewById(R.id.ll_my_setup_download);
		ll_my_setup_news = (RelativeLayout) findViewById(R.id.ll_my_setup_news);
		ll_my_setup_update = (RelativeLayout) findViewById(R.id.ll_my_setup_update);
		ll_my_setup_feedback = (RelativeLayout) findViewById(R.id.ll_my_setup_feedback);
		rl_my_setup_group_hello = (RelativeLayout) findViewById(R.id.rl_my_setup_group_hello);

		cb_my_setup_download = (CheckBox) findViewById(R.id.cb_my_setup_download);
		cb_my_setup_news = (CheckBox) findViewById(R.id.cb_my_setup_news);
		cb_my_setup_group_hello = (CheckBox) findViewById(R.id.cb_my_setup_group_hello);

		tv_set_up_version = (TextView) findViewById(R.id.tv_set_up_version);
		tv_set_up_version.setText(getResources().getString(
				R.string.my_set_up_version, SystemConfig.APP_VERSION));

		iv_has_new_version = (ImageView) findViewById(R.id.iv_has_new_version);

		ll_my_setup_clear.setOnClickListener(this);
		ll_my_setup_download.setOnClickListener(this);
		ll_my_setup_news.setOnClickListener(this);
		ll_my_setup_update.setOnClickListener(this);
		ll_my_setup_feedback.setOnClickListener(this);
		rl_my_setup_group_hello.setOnClickListener(this);

		cb_my_setup_download.setChecked(PreferenceUtil.getInstance()
				.isOnlyWifi());
		cb_my_setup_news.setChecked(PreferenceUtil.getInstance().openSound());
		// The preference is kept as the string "1" or "0"; comparing from the literal side means
		// null or any other value simply leaves the box unchecked.
		String receive = PreferenceUtil.getInstance().isReceiveHello();
		if ("1".equals(receive)) {
			cb_my_setup_group_hello.setChecked(true);
		} else {
			cb_my_setup_group_hello.setChecked(false);
		}

		// The badge reflects MainActivity's flag at creation time and is not changed by a check
		// run from this screen.
		if (MainActivity.isHasNewVersion()) {
			iv_has_new_version.setVisibility(View.VISIBLE);
		} else {
			iv_has_new_version.setVisibility(View.GONE);
		}

		options = EMChatManager.getInstance().getChatOptions();
	}

	/**
	 * Called from onClick with "1" or "0" after the checkbox has already been flipped; only a
	 * reply that passes checkUserScodeIsDeprecated and whose val() is true sets the checkbox to
	 * match and stores the value, otherwise the server message is shown.
	 */
	private void setGroupSignSwitchStatus(final String status) {
		UserDao.getInstance().setGroupSignSwitchStatus(status,
				new OnBaseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JsonData<GroupSignInfo> data = new JsonData<GroupSignInfo>(
								response, GroupSignInfo.class);
						if (!checkUserScodeIsDeprecated(data)) {
							if (data.val()) {
								if ("1".equals(status)) {
									cb_my_setup_group_hello.setChecked(true);
									LogUtil.d("lsl", "报到开关设置成功  为选中");
								} else if ("0".equals(status)) {
									cb_my_setup_group_hello.setChecked(false);
									LogUtil.d("lsl", "报到开关设置成功  为未选中");
								}
								// Stored in the same "1"/"0" form that init reads back.
								PreferenceUtil.getInstance().setReceiveHello(
										status);
							} else {
								showShortToast(data.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onTimeOut() {
						super.onTimeOut();
						// Uses the application context, so the toast does not depend on this
						// activity still being on screen.
						ToastUtil.getInstance().toastInCenter(App.getContext(),
								"网络连接超时,请稍候再试");
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_setup_clear:
			DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(
					this, "清除", "不操作", "清除缓存后,直播课堂的聊天记录及已下载的本地课堂都被删除",
					"真的要清除吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the confirm button starts clearing; any other id from the
							// dialog does nothing here.
							switch (v.getId()) {
							case R.id.btn_confirm_on_dialog:
								cleadData();
								break;

							default:
								break;
							}
						}

						private void cleadData() {
							// Conversations are deleted outside the try, so they are gone even
							// when removing downloads throws DbException and the failure toast is
							// shown.
							EMChatManager.getInstance().deleteAllConversation();
							try {
								DownloadService
										.getDownloadManager(
												getApplicationContext())
										.removeAllDownload();
								LogUtil.i(TAG, "程序设置中，清除所有的下载记录成功");
								showShortToast("清除成功");
							} catch (DbException e) {
								e.printStackTrace();
								showShortToast("清除失败，请稍候再试");
								LogUtil.e(TAG, "程序设置中，清除所有的下载记录失败");
							}
						}
					});
			break;

		case R.id.ll_my_setup_download:
			// Inverts the current state; the preference is then written from the new checkbox
			// value so the two stay equal.
			cb_my_setup_download.setChecked(cb_my_setup_download.isChecked() ? false
					: true);
			PreferenceUtil.getInstance().setOnlyWifi(
					cb_my_setup_download.isChecked());
			break;

		case R.id.ll_my_setup_news:
			cb_my_setup_news.setChecked(cb_my_setup_news.isChecked() ? false
					: true);
			PreferenceUtil.getInstance().setSound(cb_my_setup_news.isChecked());
			// Applying the same value to the chat options makes incoming-message sound and
			// vibration follow the switch at once.
			options.setNotifyBySoundAndVibrate(cb_my_setup_news.isChecked());
			break;

		case R.id.rl_my_setup_group_hello: // 与服务器交互，保存是否接收教师报道的开关状态
			// Without a network the checkbox is left untouched and only a toast is shown, since
			// the change could not reach the server.
			if(IsConnect.isNetworkConnected()){
				// The new checked state decides the value sent: checked sends "1", unchecked sends
				// "0".
				cb_my_setup_group_hello
				.setChecked(cb_my_setup_group_hello.isChecked() ? false : true);
				if (cb_my_setup_group_hello.isChecked()) { // 如果选中
					setGroupSignSwitchStatus("1");
				} else {
					setGroupSignSwitchStatus("0");
				}
			}else{
				ToastUtil.getInstance().toastInCenter(App.getContext(), "无网络连接");
			}
			break;

		case R.id.ll_my_setup_update:
			requestCheckNewVersion();
			break;

		case R.id.ll_my_setup_feedback:
			openActivity(MyFeedBackActivity.class);
			break;

		default:
			break;
		}
	}

	/** 监测是否有新版本 */
	private void requestCheckNewVersion() {
		// The progress indicator is dismissed on failure, on timeout, and after a success reply
		// that passes checkUserScodeIsDeprecated.
		showProgress();
		UserDao.getInstance().checkNewVersion(new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<AppVersion> data = new JsonData<AppVersion>(response,
						AppVersion.class);
				if (!checkUserScodeIsDeprecated(data)) {
					if (data.val()) {
						/** 检查是否需要更新 */
						final AppVersion appversion = data.getBean();
						String lineVersion = appversion.getVersion();
						String currentVersion = SystemConfig.APP_VERSION;
						// checkIsNeedUpdate compares the server's version string with the running
						// APP_VERSION; its result decides between the update dialog and the
						// up-to-date toast.
						isHasNewVersion = MyFragmentCenter.checkIsNeedUpdate(lineVersion, currentVersion);

						if (isHasNewVersion) {
							DialogManager
									.getInstance()
									.showMessageDialogWithDoubleButtonSelf(
											MySoftSetActivity.this, "更新", "取消",
											"有新版本", "需要立刻更新新版本吗？",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
													case R.id.btn_confirm_on_dialog:
														// The confirm button hands the server-supplied URL
														// to ACTION_VIEW, so another app such as a browser
														// performs the download.
														Uri uri = Uri
																.parse(appversion
																		.getUrl());
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(it);
														break;

													default:
														break;
													}
												}
											});
						} else {
							showShortToast("当前已经是最新版本了！");
						}
					} else {
						showShortToast(data.getMessage());
					}

					dismissProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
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
