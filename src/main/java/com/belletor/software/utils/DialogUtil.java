/*
 * Builds two kinds of dialog: a full-width sheet that animates in at the bottom of the screen, and
 * a centred dialog of a width the caller gives. Both are returned without being shown.
 */
package com.belletor.software.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belletor.software.R;

public class DialogUtil {

	/**
	 * 底部向上弹出Dialog
	 */
	public static Dialog showBottomDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.showDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.showDialogAnimation);

		// With x at 0 and y at the screen height, the window is pushed to the bottom edge, and
		// MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen and fit its
		// content.
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.x = 0;
		params.y = getScreenHeight(context);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = manager.getDefaultDisplay();
		DisplayMetrics dms = new DisplayMetrics();
		dis.getMetrics(dms);

		return dms.heightPixels;
	}

	public static Dialog createDialog(Context context, View mainView, int width,boolean canCancel) {
		Dialog customDialog = new Dialog(context, R.style.dialog);
		customDialog.setContentView(mainView);
		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		// The width is in pixels or a LayoutParams constant. canCancel controls both outside
		// touches and the back key.
		lp.width = width;

		dialogWindow.setAttributes(lp);
		customDialog.setCanceledOnTouchOutside(canCancel);
		customDialog.setCancelable(canCancel);
		return customDialog;
	}

}
