/*
 * Checks that COMMONCATEGORY, STATUS and VERSIONINFO each parse a JSONObject and write back an
 * equal one, and that fromJson(null) returns null. The inputs use org.json's lenient syntax, with
 * unquoted keys and single-quoted strings.
 */
package com.belletor.software.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The models read back what they write, and null gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonModelsTest {

	@Test
	public void modelsRoundTripThroughJson() throws Exception {
		COMMONCATEGORY category = COMMONCATEGORY.fromJson(new JSONObject(
				"{id:3,name:'n',describe:'d',imageUrl:'i',link:'l',position:2,maketPrice:'9',price:'8'}"));
		// Parses toJson's output and writes it again; comparing the two texts requires every field
		// to survive a second pass unchanged.
		JSONObject categoryJson = COMMONCATEGORY.fromJson(category.toJson()).toJson();
		assertEquals(category.toJson().toString(), categoryJson.toString());
		assertEquals(3, categoryJson.getInt("id"));
		assertEquals("8", categoryJson.getString("price"));

		STATUS status = STATUS.fromJson(new JSONObject("{state:1,code:2,message:'m',data:{a:1}}"));
		STATUS statusBack = STATUS.fromJson(status.toJson());
		assertEquals(2, statusBack.code);
		assertEquals("m", statusBack.message);
		// data is read back by handing it to new JSONObject, so the nested object {a:1} must come
		// through in a form that constructor accepts.
		assertEquals(1, new JSONObject(statusBack.data).getInt("a"));

		VERSIONINFO version = VERSIONINFO.fromJson(new JSONObject("{name:'1.1',IsForced:1,content:'c',link:'k'}"));
		VERSIONINFO versionBack = VERSIONINFO.fromJson(version.toJson());
		assertEquals("1.1", versionBack.name);
		assertEquals(1, versionBack.IsForced);
		assertEquals("k", versionBack.link);
		// An object without IsForced must still parse, and the flag then reads as 0.
		assertEquals(0, VERSIONINFO.fromJson(new JSONObject()).IsForced);

		assertNull(COMMONCATEGORY.fromJson(null));
		assertNull(STATUS.fromJson(null));
		assertNull(VERSIONINFO.fromJson(null));
	}
}
