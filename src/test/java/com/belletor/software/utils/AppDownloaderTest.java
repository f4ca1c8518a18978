/*
 * Drives the in-app upgrade from MainActivity end to end. A local VersionServer offers version
 * 1.1.0 and a package, and a click on the upgrade dialog's yes button starts the download. The
 * tests then check the progress dialog, notification 1, the file saved under EwtSoftware on
 * external storage, the install Intent and whether the process was killed. The cases are a package
 * signed like the installed app, one from another signer, an HTTP 404, and unmounted storage.
 * clickUpgrade creates each test's server and stopServer stops it; waitFor steps the main looper
 * while the download threads run.
 */
package com.belletor.software.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.incremental.IncrementalManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.apksig.ApkSigner;
import com.belletor.software.ProtocolConst;
import com.belletor.software.R;
import com.belletor.software.activity.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import versionserver.VersionServer;

/** "立即升级" downloads the package from the version server stand-in, checks it, installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDownloaderTest.PreadApk.class)
public class AppDownloaderTest {
	/**
	 * The tests expect the same toast for a 404 and for a signer mismatch.
	 */
	private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

	/** Host's part: the APK verifier's mmap into a DirectByteBuffer fails on the JVM; read by pread instead. */
	@Implements(value = IncrementalManager.class, isInAndroidSdk = false)
	public static class PreadApk {
		@Implementation
		protected static boolean isIncrementalFileFd(FileDescriptor fd) {
			return true;
		}
	}

	/**
	 * Holds each test's key store and signed package; the folder is removed after the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private VersionServer server;
	private MainActivity main;

	@After
	public void stopServer() {
		// Relies on clickUpgrade having set server.
		server.stop();
	}

	/** Signs aapt's unsigned package with a new key and gives the installed app its signature. */
	public static File signedPackage(File dir) throws Exception {
		File keys = new File(dir, "keys.p12");
		// Runs the JDK's own keytool to create a key store holding one 2048-bit RSA key pair under
		// alias app. waitFor blocks until keytool exits, so the store file exists before KeyStore
		// reads it.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keys.getPath(), "-storepass", "secret", "-alias", "app", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=app").inheritIO().start().waitFor();
		// This overload works out the store's type from the file itself.
		KeyStore store = KeyStore.getInstance(keys, "secret".toCharArray());
		X509Certificate cert = (X509Certificate) store.getCertificate("app");
		PrivateKey key = (PrivateKey) store.getKey("app", "secret".toCharArray());
		File apk = new File(dir, "app.apk");
		// The signed output in the temporary folder is the file the server will offer for
		// download.
		new ApkSigner.Builder(List.of(new ApkSigner.SignerConfig.Builder("app", key, List.of(cert)).build()))
				.setInputApk(new File("target/resources.ap_")).setOutputApk(apk).build().sign();
		// Gives the installed app the same certificate, so the downloaded package and the app
		// share one signer; refusesPackageOfAnotherSignerAndEndsForcedUpgrade replaces it
		// afterwards.
		installedSignature(new Signature(cert.getEncoded()));
		return apk;
	}

	private static void installedSignature(Signature signature) {
		Context app = RuntimeEnvironment.getApplication();
		// Overwrites the signatures array in the package manager's stored PackageInfo for this
		// package, which later package lookups report.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {signature};
	}

	/**
	 * Runs the main looper's tasks one by one, waiting on the download's threads, until done (10 s at
	 * most). One by one, so that the notification is read as last posted: Robolectric keeps the posted
	 * Notification itself, whose RemoteViews AppDownloader's mHandler then changes without posting it.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Each round either runs one task or sleeps 25 ms, so 400 rounds allow at most 10 s of
		// sleeping. If done never becomes true, the loop simply ends and the caller's next
		// assertion fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			// With nothing queued, the download threads still need time to post their next step,
			// so the loop sleeps instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(25);
			} else {
				looper.runOneTask();
			}
		}
	}

	/** Sets the storage state, serves pkg as 1.1.0, starts MainActivity, clicks its dialog's "立即升级". */
	private void clickUpgrade(String storage, int forced, File pkg) throws Exception {
		// Set before the activity starts, so the click below meets this storage state.
		ShadowEnvironment.setExternalStorageState(storage);
		// Port 0 lets the system pick a free port. Version 1.1.0 is above the 1.0.0 that
		// HelpersTest reads from the manifest, so the upgrade dialog is expected.
		server = new VersionServer(0, "1.1.0", forced, "<p>新版本</p>", pkg);
		// Must be set before the activity is built, because the dialog awaited below appears with
		// no further call after setup().
		ProtocolConst.SYSTEM_VERSION_UPGRADE = server.getUpgradeUrl();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The request's own progress dialog shows first.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
		TextView upgrade = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yes);
		assertEquals("立即升级", upgrade.getText().toString());
		upgrade.performClick();
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	private static File savedFolder() {
		return new File(Environment.getExternalStorageDirectory(), "EwtSoftware");
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void downloadsCheckedPackageAndInstallsIt() throws Exception {
		File pkg = signedPackage(tmp.getRoot());
		clickUpgrade(Environment.MEDIA_MOUNTED, 0, pkg);
		// Right after the click, the latest dialog is expected to be a ProgressDialog whose
		// install button stays disabled until the download ends.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Button install = progress.getButton(Dialog.BUTTON_POSITIVE);
		assertTrue(progress.isShowing());
		assertFalse(install.isEnabled());

		// The install button turning enabled is the signal that the download finished.
		waitFor(install::isEnabled);
		assertTrue(install.isEnabled());
		assertEquals(100, progress.getProgress());
		File[] saved = savedFolder().listFiles();
		// Exactly one file must be in the folder, and its bytes must equal the served package.
		assertEquals(1, saved.length);
		assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(saved[0].toPath()));
		// Applies the notification's RemoteViews to a throwaway FrameLayout so its tip text and
		// bar progress can be read as shown.
		View bar = notifications().getNotification(1).contentView.apply(main, new FrameLayout(main));
		assertEquals("下载:100%", ((TextView) bar.findViewById(R.id.tip)).getText().toString());
		assertEquals(100, ((ProgressBar) bar.findViewById(R.id.progressBar)).getProgress());

		install.performClick();
		// Runs the work the click posted, so the started activity has been recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Installing is expected to open the saved file's Uri with ACTION_VIEW and the
		// package-archive MIME type, then kill the process.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(saved[0]), started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertTrue(killed());
	}

	@Test
	public void refusesPackageOfAnotherSignerAndEndsForcedUpgrade() throws Exception {
		File pkg = signedPackage(tmp.getRoot());
		// Replaces the installed signature after signedPackage set the matching one, so the
		// downloaded package's signer differs.
		installedSignature(new Signature("0102"));
		clickUpgrade(Environment.MEDIA_MOUNTED, 1, pkg);
		Button install = ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE);

		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Records when the toast appeared, to time the kill that follows.
		long told = System.currentTimeMillis();
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(install.isEnabled());
		// An empty array rather than null: the folder must exist, but the refused file must not be
		// kept in it.
		assertArrayEquals(new String[0], savedFolder().list());
		assertFalse(killed());
		waitFor(() -> killed());
		// With forced = 1, the process is expected to be killed, but not until at least 900 ms
		// after the toast.
		assertTrue(killed() && System.currentTimeMillis() - told >= 900);
	}

	@Test
	public void httpErrorKeepsNoFileAndTellsUser() throws Exception {
		// gone.apk is never created, so the server's isFile() check fails and the download gets a
		// 404.
		clickUpgrade(Environment.MEDIA_MOUNTED, 0, new File(tmp.getRoot(), "gone.apk"));

		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		// No notification may have been posted by the time the error toast shows.
		assertEquals(0, notifications().size());
		String[] kept = savedFolder().list();
		// Either the folder was never made (null) or it is empty; in both cases no part of the
		// file is left.
		assertTrue(kept == null || kept.length == 0);
	}

	@Test
	public void withoutStorageNothingIsDownloaded() throws Exception {
		// The package exists and could be served, so nothing being saved below is down to the
		// unmounted storage alone.
		clickUpgrade(Environment.MEDIA_UNMOUNTED, 1, new File("target/resources.ap_"));

		// Read without waitFor, so the storage check must already have toasted during the click
		// itself.
		assertEquals(main.getString(R.string.version_update_no_sdcard), ShadowToast.getTextOfLatestToast());
		// No ProgressDialog opens, so the download never starts.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> killed());
		assertTrue(killed());
		assertEquals(0, notifications().size());
		// null means the EwtSoftware folder was never created.
		assertNull(savedFolder().list());
	}
}
