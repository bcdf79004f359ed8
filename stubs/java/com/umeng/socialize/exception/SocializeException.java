// Stand-in for the Umeng social SDK: the error handed to a listener's onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
