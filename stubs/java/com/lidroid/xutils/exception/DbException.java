// Stand-in for xUtils' DbException: a failure storing or reading download records.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
