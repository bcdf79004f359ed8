/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.ImageMessageBody: an image message's local
 * file (sender's side) and the URL the chat server serves it under.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;

	public ImageMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
	}

	ImageMessageBody() {
	}

	public String getLocalUrl() {
		return localUrl;
	}

	/** The chat server serves one size of image, so the thumbnail is the image's own URL. */
	public String getThumbnailUrl() {
		return remoteUrl;
	}
}
