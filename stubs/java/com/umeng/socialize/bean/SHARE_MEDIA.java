// Stand-in for the Umeng social SDK: the platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only three of the SDK's platforms are listed.
	 */
	QQ, WEIXIN, SINA
}
