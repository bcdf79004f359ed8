package com.lanrevo.widget;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

public class ShareManagerUmeng {

	public static void shardDialog(Activity activity, UMSocialService controller, String text, String url, String imageUrl) {
	}
}
