// Stand-in for xUtils' HttpException: a failed transfer, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * The status lives only in the message, while xUtils also exposes it through
	 * getExceptionCode().
	 */
	public HttpException(int status, String message) {
		super(status + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
