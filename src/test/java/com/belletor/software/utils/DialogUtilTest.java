/*
 * Shows three dialogs on a plain Robolectric Activity and reads back their window attributes,
 * cancel flags and text. createDialog gives a centered dialog 300 px wide that cannot be
 * cancelled, and showBottomDialog gives one as wide as the parent and as tall as its content.
 * JsonProgressDialog is expected to be half the screen wide and to put its message in
 * id_tv_loading_msg.
 */
package com.belletor.software.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.baseapplication.R;
import com.android.baseapplication.json.utils.JsonProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dialog helpers open their dialogs with their sizes and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	@Test
	public void dialogsOpenWithTheirSizesAndMessages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		Dialog centered = DialogUtil.createDialog(activity, new TextView(activity), 300, false);
		// Attributes are read after show(), once the helper's window settings are in place.
		centered.show();
		assertEquals(300, centered.getWindow().getAttributes().width);
		assertEquals(Gravity.CENTER, centered.getWindow().getAttributes().gravity);
		// Both flags are expected to be false when createDialog gets false: neither back nor a
		// touch outside closes this dialog.
		assertFalse(shadowOf(centered).isCancelable());
		assertFalse(shadowOf(centered).isCancelableOnTouchOutside());

		Dialog bottom = DialogUtil.showBottomDialog(activity, new TextView(activity));
		bottom.show();
		WindowManager.LayoutParams params = bottom.getWindow().getAttributes();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
		// y is expected to equal the display's full height in pixels.
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, params.y);
		assertTrue(shadowOf(bottom).isCancelableOnTouchOutside());

		JsonProgressDialog progress = JsonProgressDialog.createCustomProgressDialog(activity);
		// setMessage returns the dialog itself, which lets show() be chained.
		progress.setMessage("正在检查新版本").show();
		// Integer division, so an odd width such as 481 px gives 240.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2,
				progress.getWindow().getAttributes().width);
		assertEquals("正在检查新版本",
				((TextView) progress.findViewById(R.id.id_tv_loading_msg)).getText().toString());
	}
}
