/*
 * Base for request models: each owns an AQuery and a JsonProgressDialog made from the same
 * context, and passes results on to its listeners. callback only warns the user about a failed
 * request with a toast, while OnMessageResponse hands the result to every registered listener.
 */
package com.android.baseapplication.json.query;

import android.content.Context;
import android.widget.Toast;

import com.android.baseapplication.json.AQuery;
import com.android.baseapplication.json.callback.AjaxStatus;
import com.android.baseapplication.json.utils.JsonProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Model的基类：发请求，并把结果交给注册的监听
 */
public class BaseModel implements BusinessResponse {
	protected Context mContext;
	protected AQuery aq;
	protected JsonProgressDialog mPd;
	private ArrayList<BusinessResponse> mListeners = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		aq = new AQuery(context);
		mPd = JsonProgressDialog.createCustomProgressDialog(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		// Each listener is kept once, compared by equals, in the order it was added.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * The common step before the listeners: a request that brought no JSON is reported to the user.
	 */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
		if (jo == null) {
			Toast.makeText(mContext, "网络请求失败：" + status.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int returnType) throws JSONException {
		// Listeners are called in registration order; a JSONException from one of them stops the
		// rest and reaches the caller.
		for (BusinessResponse listener : mListeners) {
			listener.OnMessageResponse(url, jo, status, returnType);
		}
	}
}
