package com.belletor.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletor.software.activity.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import versionserver.VersionServer;

/**
 * Starts the app as its users do, with Robolectric as the host: Robolectric creates MyApplication
 * and launches StartActivity on a first run; this follows each activity that is started (the guide,
 * its skip button, the main screen) and prints what each screen shows. The version server stand-in
 * runs on 127.0.0.1 with a newer version, so the main screen's upgrade check opens its dialog.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		File pkg = new File("target/resources.ap_");
		VersionServer server = new VersionServer(0, "1.1.0", 0, "<p>修复了一些问题</p>", pkg);
		ProtocolConst.SYSTEM_VERSION_UPGRADE = server.getUpgradeUrl();
		System.out.println("version server: " + server.getUpgradeUrl());

		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("StartActivity: welcome background shown, finishing=" + splash.isFinishing());

		Activity guide = follow(splash);
		Gallery pages = (Gallery) guide.findViewById(R.id.pager);
		for (int page = 0; page < pages.getCount(); page++) {
			pages.setSelection(page);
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
		guide.findViewById(R.id.skip_guide_page).performClick();
		System.out.println("skip clicked, isFirstRun="
				+ guide.getSharedPreferences("userInfo", 0).getBoolean("isFirstRun", true));

		Activity main = follow(guide);
		System.out.println("MainActivity loads "
				+ shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		Dialog dialog = null;
		for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.dialog_title) == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		if (dialog != null && dialog.findViewById(R.id.dialog_title) != null) {
			System.out.println("upgrade dialog: " + text(dialog, R.id.dialog_title) + " | "
					+ text(dialog, R.id.dialog_message) + " | [" + text(dialog, R.id.yes) + "] ["
					+ text(dialog, R.id.no) + "]");
		} else {
			System.out.println("no upgrade dialog");
		}
		server.stop();
	}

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

	private static CharSequence text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText();
	}
}
