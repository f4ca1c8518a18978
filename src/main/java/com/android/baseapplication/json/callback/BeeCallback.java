/*
 * Configured with url and type before AQuery.ajax. ajax reads both on the request thread and then
 * calls callback on the main thread; the base callback does nothing.
 */
package com.android.baseapplication.json.callback;

/**
 * Says what to request and as which type; callers override callback to receive the result.
 */
public class BeeCallback<T> {
	private String mUrl;
	private Class<T> mType;

	public BeeCallback<T> url(String url) {
		mUrl = url;
		return this;
	}

	public BeeCallback<T> type(Class<T> type) {
		mType = type;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public Class<T> getType() {
		return mType;
	}

	/**
	 * Runs on the main thread; object is null when the request or its parsing failed.
	 */
	public void callback(String url, T object, AjaxStatus status) {
	}
}
