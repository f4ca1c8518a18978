/*
 * Checks that a fragment built on BaseFragment logs exactly one page start and one page end under
 * its mActivityName as the activity resumes and pauses. It also checks that its toast helper shows
 * both plain text and a string resource. The activity is driven through Robolectric's
 * ActivityController, and the log lines are read back from ShadowLog.
 */
package com.belletor.software;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A page built on BaseFragment reports its start and end under its name, and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	/**
	 * The page name is set in the constructor, before the fragment is added, and the expected log
	 * lines are built from this exact text.
	 */
	public static class PageFragment extends BaseFragment {
		public PageFragment() {
			mActivityName = "软件列表";
		}
	}

	@Test
	public void pageStartAndEndArePairedAndToastShowsText() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		PageFragment page = new PageFragment();
		activity.getSupportFragmentManager().beginTransaction().add(page, "page").commit();
		// Makes the add take effect now rather than on a later looper pass, so the fragment is
		// already running when pause() is called.
		activity.getSupportFragmentManager().executePendingTransactions();
		controller.pause();

		List<String> pages = new ArrayList<String>();
		// Only lines starting with onPage are kept, because the same tag also carries the onResume
		// and onPause lines that MobclickAgent writes for the activity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (item.msg.startsWith("onPage")) {
				pages.add(item.msg);
			}
		}
		// List.toString joins the items as "[a, b]", so this pins both the count (two) and the
		// order (start before end).
		assertEquals("[onPageStart 软件列表, onPageEnd 软件列表]", pages.toString());

		page.toast(activity, "已收藏");
		assertEquals("已收藏", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		page.toast(activity, R.string.app_name);
		assertEquals("好软下载", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
