package com.lanrevo.contral.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.config.SystemConfig;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.contral.activity.MyAccountActivity;
import com.lanrevo.contral.activity.MyCollectActivity;
import com.lanrevo.contral.activity.MyDownActivity;
import com.lanrevo.contral.activity.MyFriendsActivity;
import com.lanrevo.contral.activity.MyMessageActivity;
import com.lanrevo.contral.activity.MySoftSetActivity;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.base.BaseFragment;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.MessageDao;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.AppVersion;
import com.lanrevo.model.entity.NewSystemMessage;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.IntegralUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.util.TyuBaseUtils;
import com.lanrevo.widget.CircleImageView;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFragmentCenter extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "MyFragmentCenter";

	private View rootView;
	private CircleImageView iv_my_head_portrait;
	private TextView tv_my_name;
	private TextView tv_my_down;
	private TextView tv_my_favorite;
	private TextView tv_my_message;
	private TextView tv_my_infomation;
	private TextView tv_my_setting;
	private Button btn_my_exit;
	private TextView tv_my_user_type;
	private IntegralUtil integralUtil;
	private AlertDialog dialog;
	private TextView tv_my_friend;
	private User user;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			ImageUtil.getInstance().display(iv_my_head_portrait,
					App.getUser_2().getHead_img());
		}
	};
	private boolean isHasNewVersion = false;
	private boolean isHasNewMsg = false;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused, so init() runs once per fragment instance, not on
		// every view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_center, container,
					false);
			init();
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// The cached view must be detached from its old parent, because the next onCreateView
		// returns this same view and a view can have only one parent.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	private void init() {

		mainActivity = (MainActivity) getActivity();
		iv_my_head_portrait = (CircleImageView) rootView
				.findViewById(R.id.iv_my_head_portrait);
		tv_my_name = (TextView) rootView.findViewById(R.id.tv_my_name);
		tv_my_user_type = (TextView) rootView.findViewById(R.id.tv_my_user_type);
		tv_my_down = (TextView) rootView.findViewById(R.id.tv_my_down);
		tv_my_favorite = (TextView) rootView.findViewById(R.id.tv_my_favorite);
		tv_my_message = (TextView) rootView.findViewById(R.id.tv_my_message);
		tv_my_infomation = (TextView) rootView
				.findViewById(R.id.tv_my_infomation);
		tv_my_setting = (TextView) rootView.findViewById(R.id.tv_my_setting);

		tv_my_user_type = (TextView) rootView.findViewById(R.id.tv_my_user_type);
		tv_my_friend = (TextView) rootView.findViewById(R.id.tv_my_friend);
		
		tv_my_name.setOnClickListener(this);
		tv_my_user_type.setOnClickListener(this);
		tv_my_down.setOnClickListener(this);
		tv_my_favorite.setOnClickListener(this);
		tv_my_message.setOnClickListener(this);
		tv_my_infomation.setOnClickListener(this);
		tv_my_setting.setOnClickListener(this);
		tv_my_friend.setOnClickListener(this);

		btn_my_exit = (Button) rootView.findViewById(R.id.btn_my_exit);

		integralUtil = new IntegralUtil(getActivity());

		iv_my_head_portrait.setOnClickListener(this);
		btn_my_exit.setOnClickListener(this);
		// Visitors get no version check or user info request; the login dialog is for them too.
		initDialog();
		if (!App.isVisitor()) {
			requestCheckNewVersion();
			requestGetUserInfo();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, so the unread flag and the user info are refreshed after returning
		// from any of the opened screens.
		MainActivity activity = (MainActivity) getActivity();
		activity.hideHeadLayout();
		requestCheckNewMessages();
		refreshUinfoView();
	}

	private void refreshUinfoView() {

		user = App.getUser_2();
		if (user != null) {
			String headicon = user.getHead_img();
			LogUtil.i(TAG, "refreshUinfoView  headicon = " + headicon);
			if (StringUtil.isNullOrEmpty(headicon)) {
				iv_my_head_portrait.setBackgroundResource(R.drawable.my_default_user);
			} else {
		    	TyuBaseUtils.displayImageUrl(user.getHead_img(), iv_my_head_portrait, null);
			}
			String nick = user.getNick();
			// Long nicknames are cut to 8 characters plus "...", so a 10-character nick shows its
			// first 8 characters followed by "...".
			if (nick != null && nick.length() > 8) {
				nick = nick.substring(0, 8) + "...";
			}
			tv_my_name.setText(nick);
			if (user.isVip()) {
				tv_my_user_type.setVisibility(View.VISIBLE);
			} else {
				tv_my_user_type.setVisibility(View.GONE);
			}
			// Relies on mainActivity, which init() sets.
			refreshMyCenterFriendsNewMsgFlag(mainActivity.isShowMyFrgCentsFriendsFlag());
		}
	}

	public void refreshMyCenterFriendsNewMsgFlag(boolean isShowFriendsNewMsgFlag) {

		if (tv_my_friend != null && mainActivity != null) {
			if (isShowFriendsNewMsgFlag) {
				tv_my_friend.setBackgroundResource(R.drawable.my_friend_n);
			} else {
				tv_my_friend.setBackgroundResource(R.drawable.my_friend);
			}
		}
	}

	private void initDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您还未登录，是否登录?");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
	}

	private void openActivity(Class<?> activityClass) {

		Intent intent = new Intent(getActivity(), activityClass);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_my_head_portrait:
		case R.id.tv_my_name:
		case R.id.tv_my_user_type:
			openActivity(MyAccountActivity.class);
			break;

		case R.id.tv_my_down:
			openActivity(MyDownActivity.class);
			break;

		case R.id.tv_my_favorite:
			openActivity(MyCollectActivity.class);
			break;

		case R.id.tv_my_friend:
			openActivity(MyFriendsActivity.class);
			break;

		case R.id.tv_my_message:
			openActivity(MyMessageActivity.class);
			break;

		case R.id.tv_my_infomation:
			openActivity(MyAccountActivity.class);
			break;

		case R.id.tv_my_setting:
			openActivity(MySoftSetActivity.class);
			break;

		case R.id.btn_my_exit:
			// Tests the field set by refreshUinfoView, not the current App user.
			if (user == null) {
				dialog.show();
			} else {
				// Logout order: chat logout, then the saved entry under the user key plus "user"
				// is overwritten with null, the in-memory user is cleared and the stored password
				// emptied. Only after that is this screen closed and login opened.
				EMChatManager.getInstance().logout();
				User user = App.getUser_2();
				if (user!=null) {
					
					FileUtil.save(null, "user", App.getContext());
				}		
				App.setUser(null);
				PreferenceUtil.getInstance().setPassword("");
				getActivity().finish();
				openActivity(LoginActivity.class);
			}
			break;
		}
	}

	private void requestCheckNewVersion() {

		UserDao.getInstance().checkNewVersion(
				new OnBaseHandler((BaseActivity) getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						JsonData<AppVersion> data = new JsonData<AppVersion>(
								response, AppVersion.class);
						// Stops when checkUserScodeIsDeprecated reports true or the response is
						// not valid, leaving the settings icon unchanged.
						if (mainActivity.checkUserScodeIsDeprecated(data) || !data.val()) {
							return;
						}
						AppVersion appversion = data.getBean();
						String lineVersion = appversion.getVersion();
						String currentVersion = SystemConfig.APP_VERSION;
						isHasNewVersion = checkIsNeedUpdate(lineVersion,
								currentVersion);
						if (isHasNewVersion) {
							tv_my_setting
									.setBackgroundResource(R.drawable.my_setup_n);
						} else {
							tv_my_setting
									.setBackgroundResource(R.drawable.my_setup);
						}
					}
				});
	}

	private void requestCheckNewMessages() {

		MessageDao.getInstance().getNewMessageCount(
				new OnBaseHandler((BaseActivity) getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						JsonData<NewSystemMessage> data = new JsonData<NewSystemMessage>(
								response, NewSystemMessage.class);
						if (mainActivity.checkUserScodeIsDeprecated(data) || !data.val()) {
							return;
						}
						NewSystemMessage messageCount = data.getBean();
						String count = messageCount.getCount();
						// A missing or empty count keeps the previous isHasNewMsg value, but the
						// icon below is still redrawn from it.
						if (StringUtil.isNullOrEmpty(count) == false) {
							// Any count other than the exact string "0" counts as new messages.
							isHasNewMsg =  ! "0".equals(count) ;
							if (null != mainActivity) {
								
								mainActivity.setHasNewAppMsg(isHasNewMsg);
								mainActivity.showOrDissmissMineUnreadFlag();
							}
						}
						if (isHasNewMsg) {
							tv_my_message
									.setBackgroundResource(R.drawable.my_news_n);
						} else {
							tv_my_message
									.setBackgroundResource(R.drawable.my_news);
						}
					}
				});
	}

	/**
	 *检测当前的版本号是否落后于服务器上的版本号
	 *@param lineVersion 服务端返回的版本号
	 *@param currentVersion 当前客户端的版本号
	 */
	public static boolean checkIsNeedUpdate(String lineVersion,
			String currentVersion) {

		// Compares only the first three dot-separated parts, as integers, from left to right. The
		// first part that differs decides: "1.2.10" against "1.2.9" gives true, "1.2.9" against
		// "1.3.0" gives false. Equal versions give false, and parts after the third are ignored.
		String[] currentVerArr = currentVersion.split("\\.");
		String[] lineVerArr = lineVersion.split("\\.");
		boolean result = false;
		LogUtil.i(TAG, "lineVersion = " + lineVersion + "   currentVersion = "
				+ currentVersion);
		if (currentVerArr != null && lineVerArr != null) {

			// With fewer than three parts on either side no comparison is made and the result
			// stays false.
			if (currentVerArr.length >= 3 && lineVerArr.length >= 3) {

				for (int i = 0; i < 3; i++) {
					// A part that is not a plain integer, such as "2b", makes Integer.valueOf
					// throw NumberFormatException.
					int lineVerVal = Integer.valueOf(lineVerArr[i]);
					int currentVerVal = Integer.valueOf(currentVerArr[i]);
					if (lineVerVal > currentVerVal) {
						result = true;
						LogUtil.i(TAG, "当前版本号第" + (i + 1) + "位低于新版本");
						break;
					}
					// The server part is lower here, so the client is ahead and no update is
					// needed.
					if (lineVerVal != currentVerVal) {
						result = false;
						break;
					}
				}
			} else {
				LogUtil.e(TAG, "版本号不标准：" + "lineVersion = " + lineVersion
						+ "   currentVersion = " + currentVersion);
			}
		} else {
			LogUtil.e(TAG, "版本号不标准：" + "lineVersion = " + lineVersion
					+ "   currentVersion = " + currentVersion);
		}

		return result;
	}
	/**
	 * 请求 获取用户信息
	 */
	public void requestGetUserInfo() {

		UserDao.getInstance().getUserInfo(
				new OnBaseHandler((BaseActivity) getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						JsonData<User> data = new JsonData<User>(response, User.class);
						if (data.val()) {
							
							User user = data.getBean();
							if (user!=null) {
								// The fetched user replaces the global one before the view is
								// redrawn from it.
								App.setUser(user);
								refreshUinfoView();
							}
						} 
					}
				});
	}
}
