// Stand-in for the Umeng social SDK: the listener types the app passes to UMSocialService.
package com.umeng.socialize.controller.listener;

import java.util.Map;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	/** Sign-in (OAuth) progress and result. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** The signed-in user's profile; status 200 with the fields, else an error status. */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	/** A share's progress and result; eCode 200 is a share that went out. */
	public interface SnsPostListener {
		void onStart();

		/**
		 * It takes no SocializeEntity, unlike the SDK's three-argument onComplete.
		 */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
