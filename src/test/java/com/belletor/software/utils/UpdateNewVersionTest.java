/*
 * Runs MainActivity's start-up version check against a local VersionServer and checks what
 * follows. A newer version opens the upgrade dialog, the same version opens nothing, three ignores
 * of one version stop the dialog, and a forced version overrides that count and finishes the
 * activity on cancel. A failed request leaves the app running. check builds the server and the
 * activity, and awaitDialog waits for the JsonProgressDialog to close before taking the dialog
 * shown last. The ignore count lives in the app's shared preferences, so it carries across the
 * activities started within one test.
 */
package com.belletor.software.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.baseapplication.json.utils.JsonProgressDialog;
import com.belletor.software.ProtocolConst;
import com.belletor.software.R;
import com.belletor.software.activity.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import versionserver.VersionServer;

/**
 * The upgrade check from the main screen against the version server stand-in, and
 * the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNewVersionTest {
	/**
	 * Set only by check; tests that never call it leave it null, which stopServer allows for.
	 */
	private VersionServer mServer;
	private MainActivity mMain;

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	/** Starts the app's main screen against a server offering this version; returns its dialog. */
	private Dialog check(String name, int isForced) throws Exception {
		// The content carries HTML tags, which the dialog is expected to show as plain text
		// ("修复问题").
		mServer = new VersionServer(0, name, isForced, "<b>修复</b>问题", new File("pom.xml"));
		ProtocolConst.SYSTEM_VERSION_UPGRADE = mServer.getUpgradeUrl();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		return awaitDialog(mMain);
	}

	/** Waits for the loading dialog to close, then returns the dialog shown last, if any. */
	private static Dialog awaitDialog(MainActivity main) throws InterruptedException {
		Dialog loading = null;
		// Keeps the last JsonProgressDialog among those shown; the wait below assumes one was
		// shown.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			loading = shown instanceof JsonProgressDialog ? shown : loading;
		}
		// At most 200 rounds of 20 ms, about 4 s. Each idle() runs work posted to the main thread,
		// including closing the loading dialog.
		for (int i = 0; i < 200 && loading.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		Dialog latest = ShadowDialog.getLatestDialog();
		// Returns null when the loading dialog is itself the latest or the latest has already
		// closed.
		return latest != loading && latest.isShowing() ? latest : null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionOpensTheUpgradeDialog() throws Exception {
		Dialog dialog = check("1.1.0", 0);
		assertEquals("发现新版本", text(dialog, R.id.dialog_title));
		// trim() because the rendered message may carry surrounding whitespace.
		assertEquals("修复问题", text(dialog, R.id.dialog_message).trim());
		assertEquals("立即升级", text(dialog, R.id.yes));
		assertEquals("忽略", text(dialog, R.id.no));
	}

	@Test
	public void sameVersionOpensNoDialogAndTellsWhenAsked() throws Exception {
		// An automatic check that finds the same version shows neither a dialog nor a toast.
		assertNull(check("1.0.0", 0));
		assertNull(ShadowToast.getLatestToast());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With true as the second argument, the same check is expected to toast that the version
		// is current.
		new UpdateNewVersion(main, true, main).checkUpgrade();
		awaitDialog(main);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeIgnoresOfOneVersionStopTheDialog() throws Exception {
		Dialog dialog = check("1.1.0", 0);
		for (int i = 0; i < 3; i++) {
			// Each ignore is followed by a fresh MainActivity repeating the check. The first two
			// still show the dialog (i < 2) and the third does not, so the dialog is shown three
			// times in all and stopped by the third ignore.
			dialog.findViewById(R.id.no).performClick();
			assertFalse(dialog.isShowing());
			dialog = awaitDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
			assertEquals(i < 2, dialog != null);
		}
	}

	@Test
	public void forcedVersionIgnoresTheCountAndItsCancelFinishes() throws Exception {
		// Pre-stores userInfo as if 1.2.0 had already been ignored three times, the count that
		// stops the dialog in the test above.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("Version_name", "1.2.0").putInt("Version_show_num", 3).commit();
		Dialog dialog = check("1.2.0", 1);
		// For a forced version, the no button reads "退出" instead of "忽略", and clicking it finishes
		// the activity.
		assertEquals("退出", text(dialog, R.id.no));
		dialog.findViewById(R.id.no).performClick();
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void failedRequestLeavesTheAppRunning() throws Exception {
		// Nothing listens on port 9 of this machine.
		ProtocolConst.SYSTEM_VERSION_UPGRADE = "http://127.0.0.1:9/General/GetVersionInfo?name=";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no server, no dialog may remain, the activity keeps running and an error toast is
		// shown.
		assertNull(awaitDialog(main));
		assertFalse(main.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
	}
}
