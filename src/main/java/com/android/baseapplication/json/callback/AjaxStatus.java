/*
 * Immutable result of an AQuery request, built on the request thread and handed to the callback on
 * the main thread.
 */
package com.android.baseapplication.json.callback;

/**
 * The outcome of one request: its HTTP code (0 when no answer came) and message.
 */
public class AjaxStatus {
	private final int mCode;
	private final String mMessage;

	public AjaxStatus(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
