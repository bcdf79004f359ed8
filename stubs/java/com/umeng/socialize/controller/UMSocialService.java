// Stand-in for the Umeng social SDK: the sign-in and share service. Its platforms (QQ, WeChat,
// Sina) are not rebuilt here. Each platform has one stand-in user per device, made on its first
// sign-in and kept in the app's preferences: a sign-in grants a fresh access token for that
// user, and the profile answers with the user's open id and nickname. A share is kept here
// (platform, text, image) and reported as sent. Replies are posted to the main looper as a
// reply would arrive.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** The status of a request the platform answered. */
	public static final int OK = 200;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;
	/** Shares that went out: platform, text, image URL (or null). */
	private final List<String[]> posts = new ArrayList<String[]>();

	public SocializeConfig getConfig() {
		return config;
	}

	/** This device's stand-in user of the platform: the same open id on every sign-in. */
	private static String openId(Context context, SHARE_MEDIA platform) {
		SharedPreferences users = context.getApplicationContext().getSharedPreferences("umeng_stand_in_users",
				Context.MODE_PRIVATE);
		String id = users.getString(platform.name(), null);
		if (id == null) {
			id = platform.name().toLowerCase() + "-" + UUID.randomUUID().toString().replace("-", "");
			users.edit().putString(platform.name(), id).apply();
		}
		return id;
	}

	/**
	 * The listener never gets onError or onCancel, since every sign-in succeeds, unlike the SDK,
	 * where the user can decline or the platform can fail.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		String id = openId(context, platform);
		final Bundle value = new Bundle();
		value.putString("uid", id);
		value.putString("openid", id);
		value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		main.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		String id = openId(context, platform);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("openid", id);
		info.put("nickname", "用户" + id.substring(id.length() - 4));
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(OK, info);
			}
		});
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	/**
	 * This has no SDK counterpart: it hands out the kept shares as the live list itself, not a
	 * copy, so later shares show up in it.
	 */
	public List<String[]> getPosts() {
		return posts;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		posts.add(new String[] { platform.name(), shareContent, shareMedia == null ? null : shareMedia.url });
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, OK);
				}
			}
		});
	}
}
