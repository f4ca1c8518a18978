/*
 * Holds a server reply's status fields, storable through the Model base class and convertible to
 * and from JSON under the keys state, code, message and data.
 */
package com.belletor.software.model;

import com.android.baseapplication.db.Column;
import com.android.baseapplication.db.Model;
import com.android.baseapplication.db.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "STATUS")
public class STATUS extends Model  {
	@Column(name = "state")
	public int state;
	@Column(name = "code")
	public int code;
	@Column(name = "message")
	public String message;
	@Column(name = "data")
	public String data;


	public STATUS() {
		super();
	}


	/**
	 * Null input gives null. Absent keys yield 0 for state and code and an empty string for
	 * message and data. The data value is read as text, so a nested object or array arrives as its
	 * JSON string.
	 */
	public static STATUS fromJson(JSONObject localJSONObject) throws JSONException {
		if (localJSONObject == null) {
			return null;
		}

		STATUS localItem = new STATUS();

		localItem.state = localJSONObject.optInt("state");
		localItem.code = localJSONObject.optInt("code");
		localItem.message = localJSONObject.optString("message");
		localItem.data = localJSONObject.optString("data");

		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("state", this.state);
		localItemObject.put("code", this.code);
		localItemObject.put("message", this.message);
		localItemObject.put("data", this.data);
		return localItemObject;
	}
}
