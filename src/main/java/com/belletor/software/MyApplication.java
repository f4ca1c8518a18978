/*
 * Process-wide setup: onCreate publishes the instance and context through static fields,
 * initializes SqliteInit, records the screen size in pixels, and configures the shared ImageLoader
 * plus display options that other code reads through the getters. onTerminate undoes this by
 * disposing the database helper, dropping the bitmap cache and clearing the loader's disc and
 * memory caches.
 */
package com.belletor.software;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.baseapplication.db.SqliteInit;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.bitmap.core.LruMemoryCache;

/**
 * 全局的Application类
 * 
 */
public class MyApplication extends Application {
	public static Context context;
	public static MyApplication mApplication;
	private DisplayImageOptions mOptions;
	/**
	 * Created empty in onCreate; nothing in this class adds to it.
	 */
	public static ArrayList<Activity> contextList;
	LruMemoryCache<String, Bitmap> imageCache;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Width and height in pixels are captured once at startup, so a later rotation does not update
	 * them.
	 */
	public static int StreenWidth;
	public static int StreenHeight;

	@Override
	public void onCreate() {
		context = this;
		mApplication = this;

		SqliteInit.initialize(this);
		contextList = new ArrayList<Activity>();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		StreenWidth = dm.widthPixels;
		StreenHeight = dm.heightPixels;

		// Three loader threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, a 3000000-byte
		// memory cache holding one size per image, and disc files named by an MD5 hash of the
		// image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(3000000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		mImageLoader.init(config);

		imageCache = new LruMemoryCache<String, Bitmap>(100);
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).cacheInMemory()
				.cacheOnDisc().build();
		super.onCreate();
	}

	public LruMemoryCache<String, Bitmap> getImageCache() {
		return imageCache;
	}

	public DisplayImageOptions getOption() {
		return mOptions;
	}

	/*
	 * 返回当前Applicaiton的Conetxt类
	 */
	public static Context getContext() {
		// Relies on onCreate having set mApplication; before that, this call throws
		// NullPointerException.
		return mApplication.getApplicationContext();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SqliteInit.dispose();
		imageCache.evictAll();
		// From here on getImageCache returns null.
		imageCache = null;
		mImageLoader.clearDiscCache();
		mImageLoader.clearMemoryCache();
	}

}
