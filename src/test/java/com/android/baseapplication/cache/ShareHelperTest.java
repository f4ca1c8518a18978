/*
 * Checks ShareHelper against the Robolectric application's preferences. Objects stored with
 * putObject come back equal through getObject, the package's Base64 matches java.util.Base64, and
 * the typed getters return their defaults until a value is put.
 */
package com.android.baseapplication.cache;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.baseapplication.utils.base64.Base64;
import com.belletor.software.model.COMMONCATEGORY;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typed preferences with defaults, and objects stored as Base64 text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	/**
	 * Each test starts with no stored keys, which the checks on default values rely on.
	 */
	private final ShareHelper mHelper = new ShareHelper(RuntimeEnvironment.getApplication());

	@Test
	public void serializableObjectComesBackEqual() {
		// The Chinese entry makes the round trip cover multi-byte UTF-8 text.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "好软", "ab", "abc"));
		assertTrue(mHelper.putObject("list", list));
		assertEquals(list, mHelper.getObject("list"));

		// COMMONCATEGORY must be serializable for this to pass; only name and position are
		// compared.
		COMMONCATEGORY category = new COMMONCATEGORY();
		category.name = "工具";
		category.position = 7;
		mHelper.putObject("category", category);
		COMMONCATEGORY back = (COMMONCATEGORY) mHelper.getObject("category");
		assertEquals("工具", back.name);
		assertEquals(7, back.position);

		// The text it is stored as is standard Base64, padding included.
		for (String text : new String[] { "好软", "好软!", "好软!!" }) {
			byte[] data = text.getBytes(UTF_8);
			String encoded = new String(Base64.encode(data));
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
			assertEquals(text, new String(Base64.decode(encoded.getBytes()), UTF_8));
		}
		// A key that was never stored gives null, not an exception.
		assertNull(mHelper.getObject("missing"));
	}

	@Test
	public void typedValuesFallBackToTheirDefaults() {
		// Both defaults come back, which shows that flag is not stored yet.
		assertTrue(mHelper.getBoolean("flag", true));
		assertFalse(mHelper.getBoolean("flag", false));
		mHelper.putBoolean("flag", false);
		assertFalse(mHelper.getBoolean("flag", true));

		assertEquals(5, mHelper.getInt("count", 5));
		mHelper.putInt("count", 3);
		assertEquals(3, mHelper.getInt("count", 5));
		assertEquals("x", mHelper.getString("name", "x"));
		mHelper.putString("name", "y");
		assertEquals("y", mHelper.getString("name", "x"));
		// long is never put, so the default is returned.
		assertEquals(2L, mHelper.getLong("long", 2L));
		mHelper.putFloat("float", 1.5f);
		assertEquals(1.5f, mHelper.getFloat("float", 0f), 0f);
	}
}
