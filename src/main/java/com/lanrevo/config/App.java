/*
 * Sets up the process-wide state that the activities read through static accessors: the
 * application context, the saved current user, the visitor flag and the cached group list.
 * onCreate restores the user from the file "user", records the screen width, and initialises the
 * preference, image-loading and chat helpers. It also registers two chat-service listeners. One
 * sends the app back to the login page when the account is signed in on another device. The other
 * stores incoming friend invitations in the local database. The context must be assigned before
 * either listener can fire, because both use it.
 */
package com.lanrevo.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.db.InvataManage;
import com.lanrevo.model.entity.Invatation;
import com.lanrevo.model.entity.Group;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.ChatUtil;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存当前用户、打开的页面和群组，并在首次使用前初始化各模块
 */
public class App extends Application {

	/**
	 * Assigned first in onCreate; the connection listener and the invitation listener both depend
	 * on it being non-null.
	 */
	private static Context context;
	private static User user;
	private static boolean visitor;
	private static List<Group> groups = new ArrayList<Group>();

	public List<Activity> actList = new ArrayList<Activity>();

	/** 帐号在其他设备登录：只留下登录页，并显示下线通知 */
	private static final EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// Only a connection conflict (the same account signed in elsewhere) triggers the
			// redirect; every other disconnect reason is ignored.
			if (error == EMError.CONNECTION_CONFLICT) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("kicked", true);
				// NEW_TASK is required because the start comes from the application context rather
				// than an activity; CLEAR_TASK removes every open page, so only the login page
				// remains.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before the listeners are registered below, since their callbacks read context.
		context = getApplicationContext();
		// Returns null on a first launch or when no user has been saved, and LauchActivity then
		// sends the user to the login page.
		user = (User) FileUtil.get("user", this);
		visitor = false;
		LayoutValue.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		PreferenceUtil.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageUtil.getInstance().init(this);
		EMChat.getInstance().init(this);
		ChatUtil.getInstance().init(this);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// 收到的好友邀请存入本地，好友请求与新的朋友两个页面从中读取
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				// Each invitation is written to the local invitation table with the sender's
				// username and the reason text, so it can be shown later even if no page is open.
				new InvataManage(context).addInvatation(new Invatation(username, null, username, reason, "请求加您为好友"));
			}

			@Override
			public void onContactAgreed(String username) {
			}

			@Override
			public void onContactRefused(String username) {
			}
		});
	}

	public static Context getContext() {
		return context;
	}

	public static User getUser_2() {
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	public static boolean isVisitor() {
		return visitor;
	}

	public static void setVisitor(boolean isVisitor) {
		visitor = isVisitor;
	}

	public static void addGroup(List<Group> list) {
		// Replaces the cached groups rather than appending; a null list leaves the cache empty.
		groups.clear();
		if (list != null) {
			groups.addAll(list);
		}
	}
}
