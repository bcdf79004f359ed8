// Stand-in for the Umeng social SDK: the sign-in and share service. Its platforms (QQ, WeChat,
// Sina) can't be reached, so every request answers the way an unreachable service does: the
// listener's onStart, then its error path, posted to the main looper as a reply would arrive.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** The status a request gets when the platform does not answer. */
	public static final int UNREACHABLE = 40000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException(platform + " sign-in service unreachable"), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(UNREACHABLE, null);
			}
		});
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, UNREACHABLE);
				}
			}
		});
	}
}
