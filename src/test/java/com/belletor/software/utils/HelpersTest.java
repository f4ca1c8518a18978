/*
 * Pins down the string, package and logging helpers of this app and of
 * com.android.baseapplication, which share some class names. A fully qualified name picks the
 * library's copy, and a few cases show the two copies answering differently. The expected versions
 * and meta-data values are those of the test build's manifest.
 */
package com.belletor.software.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.baseapplication.db.DbLog;
import com.android.baseapplication.utils.AppUtil;
import com.android.baseapplication.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The helpers do what their doc comments say.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void stringUtilsFormatAsDocumented() {
		assertTrue(StringUtil.isNotEmpty("a"));
		assertFalse(StringUtil.isNotEmpty(""));
		// The library's copy must also treat null as empty.
		assertFalse(com.android.baseapplication.utils.StringUtil.isNotEmpty(null));
		// Only the part before the comma is kept.
		assertEquals("2024-01-02", StringUtil.formatTime("2024-01-02,10-11-12"));
		// Nine characters are cut to the first eight plus three dots.
		assertEquals("12345678...", StringUtil.formatStrSubstring("123456789"));
		assertEquals("", StringUtil.formatStrSubstring(null));
		// Trailing zeros after the dot are dropped, and the dot goes too when nothing is left
		// after it; "10" has no dot and keeps its zero.
		assertEquals("1.5", StringUtil.formatZeroDot("1.50"));
		assertEquals("2", com.android.baseapplication.utils.StringUtil.formatZeroDot("2.00"));
		assertEquals("10", com.android.baseapplication.utils.StringUtil.formatZeroDot("10"));
		// A number is padded to two decimals, while text that is not a number comes back
		// unchanged.
		assertEquals("12.50", StringUtil.formatToMoney("12.5"));
		assertEquals("abc", com.android.baseapplication.utils.StringUtil.formatToMoney("abc"));
		// Delta 0 demands exactly 0.3, which plain double addition misses (0.1 + 0.2 gives
		// 0.30000000000000004).
		assertEquals(0.3, com.android.baseapplication.utils.StringUtil.doubleAdd(0.1, 0.2), 0);
		// Returns the digits between "/Date(" and ")/".
		assertEquals("123", com.android.baseapplication.utils.StringUtil.getJsonTime("/Date(123)/"));
		// The two formatTelephone copies disagree on the same 11-digit number: the library's
		// accepts it and the app's rejects it.
		assertTrue(com.android.baseapplication.utils.StringUtil.formatTelephone("17012345678"));
		assertFalse(StringUtil.formatTelephone("17012345678"));
		assertFalse(com.android.baseapplication.utils.StringUtil.isCanParseInt("1a"));
	}

	@Test
	public void packageUtilsReadTheManifest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1.0.0", PackageUtil.getVersionName());
		assertEquals(1, PackageUtil.getVersionCode());
		assertEquals("1.0.0", com.android.baseapplication.json.utils.PackageUtil.getVersionName(context));
		assertEquals(1, AppUtil.getVersionCode(context));
		assertEquals("http://scapi.testing.example", PackageUtil.getConfigString("scapi_url_testing"));
		assertEquals("http://scapi.testing.example", PackageUtil.getMetaDataByKey(context, "scapi_url_testing"));
		assertTrue(PackageUtil.getConfigBoolean("app_developing"));
		assertTrue(AppUtil.getConfigBoolean("app_developing", context));
		// A meta-data key that is absent gives null rather than an empty string.
		assertNull(AppUtil.getMetaDataByKey(context, "missing"));
		assertEquals("http://bhapi.testing.example",
				com.android.baseapplication.json.utils.PackageUtil.getConfigString("bhapi_url_testing", context));
		assertTrue(AppUtil.checkApkExist(context, context.getPackageName()));
		assertFalse(PackageUtil.checkApkExist(context, ""));
		// A package that is not installed reports "0.0.0".
		assertEquals("0.0.0", AppUtil.getApkVersion(context, "com.example.none"));
	}

	@Test
	public void logsOnlyWhileEnabled() {
		// While disabled, both loggers return 0 and write nothing.
		assertEquals(0, LogUtil.e("off"));
		assertEquals(0, DbLog.e("off"));
		LogUtil.setEnabled(true);
		DbLog.setEnabled(true);
		// The enabled flags are static, so they are switched off again in finally; otherwise they
		// would stay on for later tests in the same run.
		try {
			LogUtil.e("on");
			DbLog.w("tag", "on");
		} finally {
			LogUtil.setEnabled(false);
			DbLog.setEnabled(false);
		}
		assertEquals("on", ShadowLog.getLogsForTag("LogUtil").get(0).msg);
		// Only the enabled call left a line, which confirms the earlier "off" call wrote nothing
		// under this tag.
		assertEquals(1, ShadowLog.getLogsForTag("LogUtil").size());
		assertEquals("on", ShadowLog.getLogsForTag("tag").get(0).msg);
		// Nothing may appear under the look-alike tag LogUtils.
		assertEquals(0, ShadowLog.getLogsForTag("LogUtils").size());
	}
}
