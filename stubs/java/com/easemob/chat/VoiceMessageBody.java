/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.VoiceMessageBody: a voice clip's local file
 * (downloaded on the receiver's side), its server URL and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;
	final int length;

	public VoiceMessageBody(File file, int length) {
		this.localUrl = file.getAbsolutePath();
		this.length = length;
	}

	VoiceMessageBody(int length) {
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}
}
