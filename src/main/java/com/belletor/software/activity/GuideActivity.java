/*
 * First-run walkthrough: a GalleryGuide shows one page per entry in mImages, a row of numbered
 * indicators tracks the selected page, and the skip button appears only on the last page. Touches
 * on the gallery are passed to a GestureDetector, so a leftward fling on the last page also exits.
 * Both exits open MainActivity, finish this activity and store isFirstRun as false in the
 * preferences file StartActivity reads, so the guide is not shown again.
 */
package com.belletor.software.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletor.software.R;
import com.belletor.software.utils.KeyConstants;
import com.belletor.software.utils.StringUtil;
import com.belletor.software.view.GalleryGuide;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Built with this activity as its listener, so the gesture callbacks below receive the events
	 * forwarded by onTouch.
	 */
	GestureDetector mygesture = new GestureDetector(this);
	private int mImages[] = { R.drawable.guide__one, R.drawable.guide__two };
	private TextView mArrawImg;
	private LinearLayout mIndicatorLayout;
	private Button mBtnSkip;
	private int mCurrentNum;
	private SharedPreferences.Editor editor;
	private GalleryGuide mGalleryGuide;
	private String mActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		mActivityName = getString(R.string.guide_activity_name);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.guide_layout);
		mBtnSkip = (Button) findViewById(R.id.skip_guide_page);
		mBtnSkip.setOnClickListener(this);
		mGalleryGuide = (GalleryGuide) findViewById(R.id.pager);
		mGalleryGuide.setOnTouchListener(this);
		initData();
		SharedPreferences shared = getSharedPreferences(KeyConstants.KEY_USER_SHARE_FILES, Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		final int size = mImages.length;

		// Adds one indicator per guide image, so the indicator count matches the adapter count
		// checked in the selection listener.
		for (int i = 0; i < size; i++) {
			View rootView = LayoutInflater.from(this).inflate(
					R.layout.guide_arraw_item, mIndicatorLayout, false);
			mArrawImg = (TextView) rootView.findViewById(R.id.guide_arraw);
			mIndicatorLayout.addView(rootView);

		}

		mGalleryGuide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentNum = position;

				// Styling runs only once every indicator exists, because children are addressed by
				// page index.
				if (mIndicatorLayout.getChildCount() == size) {
					for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
						if (position == i) {
							TextView indicator = (TextView) mIndicatorLayout.getChildAt(position);
							indicator.setBackgroundResource(R.drawable.guide_arraw);
							indicator.setText(i + 1 + "");
						} else {
							TextView indicator = (TextView) mIndicatorLayout.getChildAt(i);
							indicator.setBackgroundResource(R.drawable.guide_point);
							indicator.setText(i + 1 + "");
						}
					}
					// With two pages and position 1, child 1 gets the arrow background and text
					// "2", child 0 gets the point background and text "1", and since 1 + 1 equals
					// 2 the skip button becomes visible and clickable.
					if (position + 1 == mIndicatorLayout.getChildCount()) {
						mBtnSkip.setVisibility(View.VISIBLE);
						mBtnSkip.setClickable(true);
					} else {
						mBtnSkip.setVisibility(View.INVISIBLE);
						mBtnSkip.setClickable(false);
					}
				} else {
					return;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mGalleryGuide.setAdapter(new GuidingAdapter());
	}

	/**
	 * 滑动画面
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every gesture callback here returns false, so the detector only observes the touch while
		// the gallery keeps handling its own scrolling.
		return mygesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * 向左键滑出导航页
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// e1 is the press point and e2 the release point, so a drop of more than 100 pixels in x
		// means a leftward swipe. For example, moving from x 400 to x 250 gives 150 and qualifies,
		// but only while the last page, index mImages.length - 1, is selected.
		if (e1.getX() - e2.getX() > 100) {
			if (mCurrentNum == mImages.length - 1) {

				sendAnalyticsEvents(getString(R.string.guide_into_main));
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				// The preference is written after finish(), which only schedules teardown, so this
				// commit still runs synchronously here.
				editor.putBoolean("isFirstRun", false);
				editor.commit();

				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}

		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * 跳过导航页按钮处理
	 */
	@Override
	public void onClick(View v) {

		// Same exit sequence as onFling, without the last-page check, because the button is only
		// clickable on the last page.
		switch (v.getId()) {
		case R.id.skip_guide_page:
			sendAnalyticsEvents(getString(R.string.guide_into_main));
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			editor.putBoolean("isFirstRun", false);
			editor.commit();

			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;

		default:
			break;
		}
	}

	/**
	 * 导航页初始化
	 * 
	 * 
	 */
	class GuidingAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mImages.length;
		}

		@Override
		public Object getItem(int position) {

			// Nothing is returned as an item; getView reads mImages directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflated pages are reused through the holder stored as the tag. Only the top image's
			// background changes per position, and the bottom ImageView is looked up but not set
			// here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.lead_a, null);

				holder.mIvTop = (ImageView) convertView
						.findViewById(R.id.guide_image_top);
				holder.mIvBottom = (ImageView) convertView
						.findViewById(R.id.guide_image_bottom);
				convertView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				convertView.setTag(holder);

			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mIvTop.setBackgroundResource(mImages[position]);
			return convertView;

		}

		class ViewHolder {
			ImageView mIvTop;
			ImageView mIvBottom;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mActivityName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mActivityName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the image array and the indicator views, then calls the gallery's clean method
		// before clearing its reference.
		mImages = null;
		mIndicatorLayout.removeAllViews();
		if (mGalleryGuide != null) {
			mGalleryGuide.clean();
			mGalleryGuide = null;
		}
	}

	private void sendAnalyticsEvents(String eventId) {
		// Empty ids are skipped; each event is sent twice, once plain and once with the label
		// "button".
		if (StringUtil.isNotEmpty(eventId)) {
			MobclickAgent.onEvent(this, eventId);
			MobclickAgent.onEvent(this, eventId, "button");
		}
	}
}
