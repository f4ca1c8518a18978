/*
 * Runs one HTTP GET per ajax call on a new thread and delivers the parsed JSON back on the main
 * thread. progress arms a dialog for the next call only. ajax shows that dialog, and the runnable
 * posted to the main looper dismisses it before calling the BeeCallback. The callback always runs;
 * when anything fails it gets a null object and the error text in AjaxStatus.
 */
package com.android.baseapplication.json;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.baseapplication.json.callback.AjaxStatus;
import com.android.baseapplication.json.callback.BeeCallback;
import com.android.baseapplication.json.utils.PredefinedBAOS;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 网络请求：在后台线程GET，在主线程回调
 */
public class AQuery {
	/**
	 * Created when the class loads. Every result goes through it, so callbacks run in the order
	 * the requests finish.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private Dialog mProgress;

	/**
	 * Requests need no context: the caller's dialog and callback bring what they show.
	 */
	public AQuery(Context context) {
	}

	/**
	 * The next request shows this dialog while it runs and dismisses it after.
	 */
	public AQuery progress(Dialog dialog) {
		mProgress = dialog;
		return this;
	}

	public <T> AQuery ajax(final BeeCallback<T> callback) {
		// Taken and cleared here, so a later ajax without progress shows no dialog.
		final Dialog progress = mProgress;
		mProgress = null;
		if (progress != null) {
			progress.show();
		}
		new Thread() {
			@Override
			public void run() {
				T result = null;
				int code = 0;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(callback.getUrl()).openConnection();
					// For a 4xx or 5xx answer the code is set here, then getInputStream throws, so
					// the status keeps that code with the exception text as its message.
					code = conn.getResponseCode();
					message = conn.getResponseMessage();
					InputStream in = conn.getInputStream();
					// getContentLength returns -1 when the length is unknown, so the buffer always
					// starts at 1024 bytes or more.
					PredefinedBAOS body = new PredefinedBAOS(Math.max(conn.getContentLength(), 1024));
					byte[] buf = new byte[1024];
					for (int count; (count = in.read(buf)) > 0; ) {
						body.write(buf, 0, count);
					}
					in.close();
					// Only JSONObject is read; any other type gives a null result.
					result = callback.getType().cast(new JSONObject(body.toString("UTF-8")));
				} catch (Exception e) {
					message = e.toString();
				}
				final T object = result;
				final AjaxStatus status = new AjaxStatus(code, message);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}
						callback.callback(callback.getUrl(), object, status);
					}
				});
			}
		}.start();
		return this;
	}
}
