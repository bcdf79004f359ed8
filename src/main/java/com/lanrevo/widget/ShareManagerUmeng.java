/*
 * Shows a list of share targets and shares the given text, plus an image when imageUrl is valid,
 * to the chosen platform through Umeng's UMSocialService. The result is shown as a centered toast.
 */
package com.lanrevo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrevo.util.ValidateUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享对话框：选择平台后经友盟分享，结果以提示告知
 */
public class ShareManagerUmeng {

	/**
	 * NAMES and PLATFORMS are parallel arrays: the list index the user picks selects the platform
	 * at the same index, so the two arrays must stay in the same order.
	 */
	private static final String[] NAMES = {"微信", "QQ", "新浪微博"};
	private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

	public static void shardDialog(final Activity activity, final UMSocialService controller, final String text,
			String url, final String imageUrl) {
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Content is set on the shared controller at the moment the user picks, so it
				// replaces whatever earlier content was on that controller.
				controller.setShareContent(text);
				if (ValidateUtil.isValid(imageUrl)) {
					controller.setShareMedia(new UMImage(activity, imageUrl));
				}
				controller.postShare(activity, PLATFORMS[which], new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						// Only code 200 counts as success. Any other code shows the failure text.
						ToastUtil.getInstance().toastInCenter(activity, eCode == 200 ? "分享成功" : "分享失败");
					}
				});
			}
		}).setNegativeButton("取消", null).show();
	}
}
