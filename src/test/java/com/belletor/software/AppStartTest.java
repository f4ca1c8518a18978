/*
 * Checks the app start under Robolectric: what MyApplication sets up, and how the splash chooses
 * between the guide and the main screen from the userInfo isFirstRun preference. It also checks
 * the guide's page indicators, skip button and swipe, and the main screen's first actions. next
 * reads and consumes the latest Intent an activity started, so null means nothing else was
 * started. Each test builds its own activities, and preferences written in one test do not carry
 * into the next.
 */
package com.belletor.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseapplication.db.SqliteInit;
import com.android.baseapplication.json.utils.JsonProgressDialog;
import com.belletor.software.activity.GuideActivity;
import com.belletor.software.activity.MainActivity;
import com.belletor.software.activity.StartActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, the splash, the guide and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartOpensDatabaseAndImageLoaderAndReadsScreen() {
		// Robolectric creates MyApplication before each test, so these assertions show what its
		// start opened and measured.
		assertTrue(SqliteInit.openDatabase().isOpen());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(MyApplication.StreenWidth > 0 && MyApplication.StreenHeight > 0);
		assertEquals(RuntimeEnvironment.getApplication(), MyApplication.getContext());
	}

	@Test
	public void firstRunShowsWelcomeAndStartsGuide() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(R.drawable.welcome_bg,
				shadowOf(splash.findViewById(R.id.mBackGround).getBackground()).getCreatedFromResId());
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void returningUserReachesMainAfterThreeSeconds() {
		// commit writes synchronously, so the splash created next reads false.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putBoolean("isFirstRun", false).commit();
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 2900 ms is just short of the 3000 ms delay; the extra 100 ms below reaches it, and the
		// main screen starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(next(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Back during the splash leaves the app, and the main screen never opens.
		ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
		// The controller takes the activity all the way to destroyed before the delay ends, and
		// idleFor then lets the full 3 s pass.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next(left.get()));
	}

	@Test
	public void guideNumbersItsPagesAndShowsSkipOnlyOnTheLast() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		LinearLayout indicators = (LinearLayout) guide.findViewById(R.id.guide_layout);
		View skip = guide.findViewById(R.id.skip_guide_page);
		shadowOf(Looper.getMainLooper()).idle();
		// Two pages give two numbered indicators; guide_arraw marks the current page and
		// guide_point marks the others.
		assertEquals(2, indicators.getChildCount());
		assertEquals("1", ((TextView) indicators.getChildAt(0)).getText().toString());
		assertEquals("2", ((TextView) indicators.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.guide_arraw, backgroundOf(indicators.getChildAt(0)));
		assertEquals(R.drawable.guide_point, backgroundOf(indicators.getChildAt(1)));
		// assertNotEquals accepts either INVISIBLE or GONE on the first page.
		assertNotEquals(View.VISIBLE, skip.getVisibility());

		((Gallery) guide.findViewById(R.id.pager)).setSelection(1);
		// idle runs the selection callback, so the indicators and the skip button reflect page 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.guide_point, backgroundOf(indicators.getChildAt(0)));
		assertEquals(R.drawable.guide_arraw, backgroundOf(indicators.getChildAt(1)));
		assertEquals(View.VISIBLE, skip.getVisibility());
	}

	@Test
	public void skipStartsMainRemembersTheRunAndSendsTheEvent() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((Gallery) guide.findViewById(R.id.pager)).setSelection(1);
		// The skip button is clicked on the last page, where it is visible.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.skip_guide_page).performClick();
		assertLedIntoMain(guide);
		// The next start goes straight to the main screen.
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three seconds is the splash delay; the stored isFirstRun=false now sends the splash
		// straight to main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void leftSwipeLeadsIntoMainOnlyFromTheLastPage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Gallery pages = (Gallery) guide.findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idle();
		swipeLeft(pages);
		// On the first page the swipe starts nothing.
		assertNull(next(guide));

		pages.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		swipeLeft(pages);
		// On the last page the same swipe leads into main.
		assertLedIntoMain(guide);
	}

	/** Main started, the guide finished, the run remembered and the guide_into_main event sent. */
	private static void assertLedIntoMain(GuideActivity guide) {
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(guide.getSharedPreferences("userInfo", 0).getBoolean("isFirstRun", true));
		// Both forms must appear at INFO level under that tag: the event without the button label
		// and the event with it.
		boolean plain = false, labelled = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			plain |= item.type == Log.INFO && item.msg.equals("onEvent guide_into_main");
			labelled |= item.type == Log.INFO && item.msg.equals("onEvent guide_into_main button");
		}
		assertTrue(plain && labelled);
	}

	/** A right-to-left swipe of 400 px in 60 ms, handed to the gallery's touch listener as the view would. */
	private static void swipeLeft(View view) {
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		// Step 0 is DOWN at x=500 and t=0, steps 1 to 3 are MOVEs at 400, 300 and 200, and step 4
		// is UP at x=100 and t=60.
		for (int step = 0; step <= 4; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The arguments are downTime, eventTime, action, x, y and metaState; downTime stays 0
			// for the whole gesture.
			listener.onTouch(view, MotionEvent.obtain(0, step * 15, action, 500 - step * 100, 300, 0));
		}
	}

	@Test
	public void mainLoadsTheSoftwareListAndStartsTheUpgradeCheck() {
		// Nothing listens on port 9 of this machine, so the check fails without leaving it.
		ProtocolConst.SYSTEM_VERSION_UPGRADE = "http://127.0.0.1:9/General/GetVersionInfo?name=";
		// Building the activity runs onCreate, which loads the list URL and starts the check.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ProtocolConst.WAB_EWT_SOFTWARE_INDEX,
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		// The check's loading dialog was shown.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof JsonProgressDialog);
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so a second call returns an earlier
	 * one, or null.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The drawable resource that the view's background was created from, read through
	 * Robolectric's shadow.
	 */
	private static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
