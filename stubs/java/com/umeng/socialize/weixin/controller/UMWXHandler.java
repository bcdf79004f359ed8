// Stand-in for the Umeng social SDK: the WeChat sign-in handler (see UMSsoHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	/**
	 * The app id and secret are ignored, as is setRefreshTokenAvailable.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}
}
