// Stand-in for the Easemob chat service SDK (com.easemob), which needs the vendor's servers;
// written from this app's callers alone.
package com.easemob.exceptions;

/**
 * A failed chat service call. The codes used here: -1005 wrong user name or password, -1015 user
 * already exists, -1021 not permitted (not signed in, not the owner), -1 group not found.
 */
public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
