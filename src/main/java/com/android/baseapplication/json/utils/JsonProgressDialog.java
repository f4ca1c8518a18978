/*
 * Shows a centered loading dialog that is half the screen width, built from a fixed style and
 * layout by the static factory. The factory stores the screen width and the new dialog in static
 * fields, and each call overwrites them. Call setMessage only after the factory has run, because
 * the factory sets the content view that contains the message TextView. Focus changes are ignored.
 */
package com.android.baseapplication.json.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseapplication.R;

/**
 * 自定义的进度提示对话框
 **/
public class JsonProgressDialog extends Dialog {
	/**
	 * Screen width in pixels, read on each factory call.
	 */
	public static int StreenWidth;
	/**
	 * Holds only the most recently created dialog.
	 */
	private static JsonProgressDialog mCustomProgressDialog = null;

    /**
     * 构造方法
     * @param context
     */
	public JsonProgressDialog(Context context) {
		super(context);
	}

    /**
     * 构造方法
     * @param context
     * @param theme
     */
    public JsonProgressDialog(Context context, int theme) {
		super(context, theme);
	}

    /**
     * 创建自定义进度显示对话框
     * @param context      上下文
     * @return JsonProgressDialog
     */
    public static JsonProgressDialog createCustomProgressDialog(Context context) {
		StreenWidth =  context.getResources().getDisplayMetrics().widthPixels;
		mCustomProgressDialog = new JsonProgressDialog(context,R.style.JsonProgressDialog);
		mCustomProgressDialog.setContentView(R.layout.jsonprogressdialog);
		mCustomProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Half the screen width, e.g. a 1080 px screen gives a 540 px dialog; the height follows
		// the content.
		mCustomProgressDialog.getWindow().setLayout(StreenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
    	return mCustomProgressDialog;
	}

    /**
     * Left empty on purpose, so nothing happens when the window gains or loses focus.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

    /**
     * 设置提示消息
     *
     */
	public JsonProgressDialog setMessage(String strMessage) {
		// Returns this dialog for chaining.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loading_msg);

		// The view is null when the content view lacks that id, for example on a dialog built
		// straight from a constructor; the message is then dropped and the dialog is still
		// returned.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

}
