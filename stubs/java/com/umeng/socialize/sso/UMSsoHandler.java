// Stand-in for the Umeng social SDK: a platform's single-sign-on handler. The platforms' apps
// can't be reached, so registering one and handing it an activity result change nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
