/*
 * Sends the version-upgrade request through BaseModel's query helper. versionUpdate appends the
 * app's version name to the upgrade endpoint, sends a JSON request through aq while mPd shows
 * progress, and hands the reply to the base class in two steps.
 */
package com.belletor.software.model;

import android.content.Context;

import com.android.baseapplication.json.callback.AjaxStatus;
import com.android.baseapplication.json.callback.BeeCallback;
import com.android.baseapplication.json.query.BaseModel;
import com.belletor.software.ProtocolConst;
import com.belletor.software.utils.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关Model
 */
public class UserInfoModel extends BaseModel {

	/** 普通等级 */
	public static final int RANK_LEVEL_NORMAL = 0;
	/** VIP等级 */
	public static final int RANK_LEVEL_VIP = 1;

	public UserInfoModel(Context context) {
		super(context);
	}

    public void versionUpdate(final int returnType) {
		String url = ProtocolConst.SYSTEM_VERSION_UPGRADE+PackageUtil.getVersionName();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The finally makes OnMessageResponse run with returnType even when the generic
				// callback throws, so the response handler is reached on each reply.
				try {
					try {
						UserInfoModel.this.callback(url, jo, status);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					try {
						UserInfoModel.this.OnMessageResponse(url, jo, status, returnType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		cb.url(url).type(JSONObject.class);
		aq.progress(mPd).ajax(cb);
	}



}
