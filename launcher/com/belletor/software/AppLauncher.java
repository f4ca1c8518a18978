/*
 * Drives the app's first run screen by screen and prints what each screen holds. launch points the
 * upgrade URL at a local VersionServer and builds StartActivity. It then uses follow to build
 * whichever activity the previous one started, passing it the same Intent. Once MainActivity's
 * check has produced the upgrade dialog, download carries on from it through the progress dialog,
 * the notification and the install click. The two text helpers read TextViews by id from dialogs
 * and from plain views.
 */
package com.belletor.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belletor.software.activity.StartActivity;
import com.belletor.software.utils.AppDownloaderTest;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import versionserver.VersionServer;

/**
 * Starts the app as its users do, with Robolectric as the host: Robolectric creates MyApplication
 * and launches StartActivity on a first run; this follows each activity that is started (the guide,
 * its skip button, the main screen) and prints what each screen shows. The version server stand-in
 * runs on 127.0.0.1 with a newer version, so the main screen's upgrade check opens its dialog; its
 * "立即升级" then downloads the signed package from there, and the install button is clicked.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDownloaderTest.PreadApk.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Host's part: the package is aapt's, signed at start, and the installed app holds its signature.
		File pkg = AppDownloaderTest.signedPackage(RuntimeEnvironment.getTempDirectory().create("pkg").toFile());
		// The signed package file is handed to the server, which offers it for download at the URL
		// read back with getUpgradeUrl.
		VersionServer server = new VersionServer(0, "1.1.0", 0, "<p>修复了一些问题</p>", pkg);
		// Must be set before MainActivity is built, because its onCreate starts the upgrade check,
		// which reads this URL.
		ProtocolConst.SYSTEM_VERSION_UPGRADE = server.getUpgradeUrl();
		System.out.println("version server: " + server.getUpgradeUrl());

		// No isFirstRun preference is stored yet, so the splash treats this as a first run: it
		// starts GuideActivity at once and finishes, as AppStartTest also checks.
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("StartActivity: welcome background shown, finishing=" + splash.isFinishing());

		// The guide has two pages, so this loop prints page 1 and then page 2.
		Activity guide = follow(splash);
		Gallery pages = (Gallery) guide.findViewById(R.id.pager);
		for (int page = 0; page < pages.getCount(); page++) {
			pages.setSelection(page);
			// idle runs the selection callbacks queued on the main looper, so the indicators and
			// the skip button are updated before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			LinearLayout indicators = (LinearLayout) guide.findViewById(R.id.guide_layout);
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < indicators.getChildCount(); i++) {
				labels.append(' ').append(((TextView) indicators.getChildAt(i)).getText());
			}
			View skip = guide.findViewById(R.id.skip_guide_page);
			System.out.println("GuideActivity page " + (page + 1) + ": indicators" + labels
					+ ", skip button " + (skip.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		}
		// The click stores isFirstRun=false in userInfo and starts MainActivity; the print reads
		// the stored value back.
		guide.findViewById(R.id.skip_guide_page).performClick();
		System.out.println("skip clicked, isFirstRun="
				+ guide.getSharedPreferences("userInfo", 0).getBoolean("isFirstRun", true));

		// Building MainActivity runs its onCreate, which loads the list page and starts the
		// upgrade request on a background thread.
		Activity main = follow(guide);
		System.out.println("MainActivity loads "
				+ shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		Dialog dialog = null;
		// Polls for at most 100 × 50 ms = 5 s. The sleep gives the request thread time to finish,
		// and idle then runs the callback it posted to the main looper. The loading dialog shown
		// during the request is also the latest dialog but has no dialog_title view, so the loop
		// keeps going until the upgrade dialog takes its place.
		for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.dialog_title) == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		// After a timeout, dialog may be null or still the loading dialog, so the same test is
		// repeated here.
		if (dialog != null && dialog.findViewById(R.id.dialog_title) != null) {
			System.out.println("upgrade dialog: " + text(dialog, R.id.dialog_title) + " | "
					+ text(dialog, R.id.dialog_message) + " | [" + text(dialog, R.id.yes) + "] ["
					+ text(dialog, R.id.no) + "]");
			download(main, dialog);
		} else {
			System.out.println("no upgrade dialog");
		}
		// Stops the local server once the flow has been printed.
		server.stop();
	}

	/** Mounts storage (host's part), clicks "立即升级", waits for the download and installs it. */
	private static void download(Activity main, Dialog upgrade) throws Exception {
		// Storage is reported as mounted before the click, because the download is saved under
		// Environment.getExternalStorageDirectory, which is read below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		upgrade.findViewById(R.id.yes).performClick();
		// The click opens a ProgressDialog, which is now the latest dialog; the cast relies on
		// that.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The positive button is the install button. It becomes enabled when the download ends, so
		// waitFor is given install::isEnabled.
		Button install = progress.getButton(DialogInterface.BUTTON_POSITIVE);
		System.out.println("progress dialog shown, install enabled=" + install.isEnabled());
		AppDownloaderTest.waitFor(install::isEnabled);
		// Notification id 1 carries a RemoteViews content view. Applying it inflates real views
		// into a throwaway FrameLayout parent, so the tip text and the bar's progress can be read.
		Notification note = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		View bar = note.contentView.apply(main, new FrameLayout(main));
		System.out.println("progress dialog " + progress.getProgress() + "/" + progress.getMax() + "; notification "
				+ text(bar, R.id.tip) + ", bar " + ((ProgressBar) bar.findViewById(R.id.progressBar)).getProgress());
		// listFiles returns null when the folder does not exist, and Arrays.toString then prints
		// null.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "EwtSoftware").listFiles();
		System.out.println("saved " + Arrays.toString(saved) + "; install enabled=" + install.isEnabled());
		install.performClick();
		// idle runs whatever the click posted to the main looper before the started Intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Prints the install Intent's action, data URI and MIME type, and whether the app asked to
		// kill its own process.
		System.out.println("install started " + started.getAction() + " " + started.getData() + " "
				+ started.getType() + "; process killed=" + ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Takes and removes the Intent most recently started from from, builds the activity class it
	 * names with a full setup, and passes that Intent in so the new activity sees the same extras.
	 * Some activity must have been started; a null Intent throws at getComponent.
	 */
	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("started " + next.getComponent().getShortClassName());
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Trims the text so the printed line has no surrounding whitespace.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Returns the CharSequence untrimmed; used on the inflated notification view.
	 */
	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}
}
