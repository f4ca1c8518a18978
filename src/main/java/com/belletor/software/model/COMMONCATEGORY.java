/*
 * A category entry, stored as a COMMONCATEGORY table row through the base Model's column
 * annotations and converted to and from JSON under the same eight key names in both directions.
 * fromJson builds a fresh instance from a server object, and toJson writes the current fields back
 * out.
 */
package com.belletor.software.model;

import com.android.baseapplication.db.Column;
import com.android.baseapplication.db.Model;
import com.android.baseapplication.db.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "COMMONCATEGORY")
public class COMMONCATEGORY extends Model implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "id")
	public int id;//ID
	@Column(name = "name")
	public String name;//名称
	@Column(name = "describe")
	public String describe;//说明
	@Column(name = "imageUrl")
	public String imageUrl;//图片
	@Column(name = "link")
	public String link;//链接
	@Column(name = "position")
	public int position;//位置
	@Column(name = "maketPrice")
	public String maketPrice;
	@Column(name = "price")
	public String price;

	public COMMONCATEGORY() {
		super();
	}


	/**
	 * Null input gives null. Missing keys become 0 for the int fields and an empty string for the
	 * text fields, so a parsed item never holds null strings.
	 */
	public static COMMONCATEGORY fromJson(JSONObject localJSONObject) throws JSONException {
		if (localJSONObject == null) {
			return null;
		}

		COMMONCATEGORY localItem = new COMMONCATEGORY();

		localItem.id = localJSONObject.optInt("id");
		localItem.name = localJSONObject.optString("name");
		localItem.describe = localJSONObject.optString("describe");
		localItem.imageUrl = localJSONObject.optString("imageUrl");
		localItem.link = localJSONObject.optString("link");
		localItem.position = localJSONObject.optInt("position");
		localItem.maketPrice = localJSONObject.optString("maketPrice");
		localItem.price = localJSONObject.optString("price");

		return localItem;
	}
	
	/**
	 * A text field set to null after parsing is left out of the output, because JSONObject.put
	 * removes a key whose value is null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("id", this.id);
		localItemObject.put("name", this.name);
		localItemObject.put("describe", this.describe);
		localItemObject.put("imageUrl", this.imageUrl);
		localItemObject.put("link", this.link);
		localItemObject.put("position", this.position);
		localItemObject.put("maketPrice", this.maketPrice);
		localItemObject.put("price", this.price);

		return localItemObject;
	}
}
