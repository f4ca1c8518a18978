/*
 * Describes an available app version, with notes, name, a forced flag and a download link, mapped
 * to a table through Model annotations and to JSON under the same key names.
 */
package com.belletor.software.model;

import com.android.baseapplication.db.Column;
import com.android.baseapplication.db.Model;
import com.android.baseapplication.db.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PAYMENT")
public class VERSIONINFO extends Model{
	@Column(name = "content")
	public String content;
	@Column(name = "name")
	public String name;
	@Column(name = "IsForced")
	public int IsForced;
	@Column(name = "link")
	public String link;
	
	public VERSIONINFO() {
		super();
	}

	/**
	 * Null input gives null. A missing IsForced reads as 0, and missing text keys read as empty
	 * strings.
	 */
	public static VERSIONINFO fromJson(JSONObject localJSONObject) throws JSONException {
		if (localJSONObject == null) {
			return null;
		}
		
		VERSIONINFO localItem = new VERSIONINFO();

		localItem.content = localJSONObject.optString("content");
		localItem.name = localJSONObject.optString("name");
		localItem.IsForced = localJSONObject.optInt("IsForced");
		localItem.link = localJSONObject.optString("link");

		return localItem;
	}
	
	/**
	 * Writes the four keys fromJson reads, so a parsed object re-serializes under the names it was
	 * read from.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("content", this.content);
		localItemObject.put("name", this.name);
		localItemObject.put("IsForced", this.IsForced);
		localItemObject.put("link", this.link);

		return localItemObject;
	}
}
