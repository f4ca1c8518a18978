/*
 * Builds a short toast whose content is a plain TextView holding the given text.
 */
package com.belletor.software.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that shows the given text.
 */
public class ToastView extends Toast {

	public ToastView(Context context, String text) {
		super(context);
		TextView view = new TextView(context);
		view.setText(text);
		setView(view);
		setDuration(Toast.LENGTH_SHORT);
	}
}
