/*
 * Splash screen that reads isFirstRun from the shared preferences file. On the first run it goes
 * straight to GuideActivity; otherwise it waits three seconds on the splash image and then opens
 * MainActivity, finishing itself in either case.
 */
package com.belletor.software.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belletor.software.BaseActivity;
import com.belletor.software.R;
import com.belletor.software.utils.KeyConstants;

public class StartActivity extends BaseActivity {

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};
	private ImageView mBackGround;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		initView();
		setBackGround();

		shared = getSharedPreferences(KeyConstants.KEY_USER_SHARE_FILES, Context.MODE_PRIVATE);

		// A missing key defaults to true, so a fresh install sees the guide; GuideActivity writes
		// false when the user leaves it.
		boolean isFirstRun = shared.getBoolean("isFirstRun", true);

		// 判断当前程序是否第一次运行，选择不同的操作
		if (isFirstRun) {
			enterGuide();

		} else {
			// The handler was created on the main thread, so this runnable runs there after 3000
			// ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					enterHome();
				}
			}, 3000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash early cancels the pending entry into the main screen.
		handler.removeCallbacksAndMessages(null);
	}

	private void initView() {

		mBackGround = (ImageView) findViewById(R.id.mBackGround);
	}

	private void setBackGround() {

		mBackGround.setBackgroundResource(R.drawable.welcome_bg);
	}

	private void enterHome() {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.in_alpha_activity,
				R.anim.out_alpha_activity);
		finish();
	}

	private void enterGuide() {

		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
