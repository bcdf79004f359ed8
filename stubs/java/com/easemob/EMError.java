/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMError (the SDK is not served by any registry):
 * the one error code the app reads.
 */
package com.easemob;

public final class EMError {
	/** The same account signed in on another client, which took over the connection. */
	public static final int CONNECTION_CONFLICT = 11;

	private EMError() {
	}
}
