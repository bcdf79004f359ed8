// Stand-in for the Umeng social SDK: the service's configuration, which finds the SSO handler
// that answers an activity result. No SSO screen is ever opened by the stand-in, so no request
// code belongs to a handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
