// Stand-in for the Umeng social SDK: the QQ sign-in handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * The app id and key are ignored.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
