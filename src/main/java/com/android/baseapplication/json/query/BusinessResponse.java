package com.android.baseapplication.json.query;

import com.android.baseapplication.json.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果的监听接口
 */
public interface BusinessResponse {

	/**
	 * jo is null when the request or its parsing failed; returnType is what the request was made
	 * with.
	 */
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int returnType) throws JSONException;
}
