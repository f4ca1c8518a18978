/*
 * Fragment base that reports each page's visibility to MobclickAgent analytics, pairing page start
 * with resume and page end with pause, and shows centered ToastView messages built from either a
 * string or a string resource id.
 */
package com.belletor.software;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.belletor.software.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
	/**
	 * Page name sent with both analytics calls; it stays empty unless a subclass assigns it before
	 * onResume runs.
	 */
	protected String mActivityName = "";
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mActivityName);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mActivityName);
		MobclickAgent.onPause(getActivity());
	}

	protected void toast(Context context, String str) {
		ToastView toast = new ToastView(context, str);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void toast(Context context, int resoureId) {
		ToastView toast = new ToastView(context,
				context.getResources().getString(resoureId));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
