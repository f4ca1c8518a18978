/*
 * Checks which manifest meta-data entry each HttpUrlUtil getter reads, first with isDevelop as the
 * manifest sets it and then with it forced to false by reflection. getHttpHost's boolean picks
 * between two hosts, and getUserHttpHost gives the user testing host even while developing.
 */
package com.belletor.software.utils;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each host comes from the manifest meta-data under its exact key.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUrlUtilTest {

	@Test
	public void hostsComeFromTheirManifestKeys() throws Exception {
		// The manifest's app_developing is true.
		assertEquals("http://myapi.developing.example", HttpUrlUtil.getHttpHost(true));
		assertEquals("http://bhapi.developing.example", HttpUrlUtil.getHttpHost(false));
		assertEquals("http://scapi.developing.example", HttpUrlUtil.getHttpStore());
		assertEquals("http://upgrade.developing.example", HttpUrlUtil.getHttpUpGrade());
		assertEquals("http://myapi.user.testing.example", HttpUrlUtil.getUserHttpHost());

		// isDevelop is a private static field, hence setAccessible and set(null, ...).
		Field isDevelop = HttpUrlUtil.class.getDeclaredField("isDevelop");
		isDevelop.setAccessible(true);
		isDevelop.set(null, false);
		try {
			assertEquals("http://myapi.testing.example", HttpUrlUtil.getHttpHost(true));
			assertEquals("http://bhapi.testing.example", HttpUrlUtil.getHttpHost(false));
			assertEquals("http://scapi.testing.example", HttpUrlUtil.getHttpStore());
			assertEquals("http://upgrade.testing.example", HttpUrlUtil.getHttpUpGrade());
		} finally {
			// Restored in finally, because the static value would otherwise carry over to the next
			// test in the same run.
			isDevelop.set(null, true);
		}
	}
}
