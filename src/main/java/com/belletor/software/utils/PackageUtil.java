/*
 * Static helpers that read this app's package data and device facts through PackageManager,
 * TelephonyManager, Settings and Build, and that check other installed or running packages.
 * Methods without a Context parameter use the static MyApplication.context, so they work only
 * after it has been set. NameNotFoundException from package lookups is caught and printed. The
 * method then returns a default such as null, 0, false, "1.0.0" or "0.0.0" instead of throwing.
 */
package com.belletor.software.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belletor.software.MyApplication;

import java.util.List;

public class PackageUtil {

	/**
	 * 获取AndroidManifest.xml中的Meta的数据。
	 * <用法>
	 * 1.在AndroidMenifest.xml的<application>节点中定义如下格式节点：<meta-data android:name="自定义key值"  android:value="自定义key对应的数据值" /> 
	 * 2.调用该方法getMetaDataByKey(context,android:name对应的值)得到result，其中result对应meta-data -> android:value的值
	 * 
	 * @param context
	 * @param key 自定义key值 
	 * @return 应用程序信息中对应key的数据
	 */
	public static String getMetaDataByKey(Context context,String key){
		// Stays null for a missing key, missing meta-data or any lookup failure, because every
		// exception is caught and only printed.
		String result = null;
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo localApplicationInfo = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (localApplicationInfo != null) {
				// metaData is null when the application declares no meta-data. The resulting
				// NullPointerException falls into the catch below, so null is returned.
				String appSign = localApplicationInfo.metaData
						.getString(key);
				if (appSign != null)
					result = appSign;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取包名
	 * 
	 * @return
	 */
	public static String getPackageName() {
		
		// Reads the static MyApplication.context, so this throws if it has not been set yet.
		return MyApplication.context.getPackageName();
	}
	
	/**
	 * 获取VersionCode、
	 * 
	 * @return
	 */
	public static int getVersionCode() {
		
		// 0 is returned when the lookup of this app's own package throws NameNotFoundException.
		int verCode = 0;
		
		try {
			verCode = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		System.out.println(verCode + "版本号=========================================");
		return verCode;
	}
	
	/**
	 * 获取VersionName
	 * 
	 * @return
	 */
	public static String getVersionName() {
		
		// "1.0.0" is kept only if the lookup throws. UpdateNewVersion compares this value with the
		// server's version name by string equality.
		String versionName = "1.0.0";
		
		try {
			versionName = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getDeviceType() {
		
		return Build.MODEL;
	}
	
	/**
	 * 获取DeiceId，取不到时使用ANDROID_ID
	 * 
	 * @return
	 */
	public static String getDeviceId() {

		TelephonyManager tm = (TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		String android_id = tm.getDeviceId();

		// Falls back to Settings.Secure.ANDROID_ID when the telephony ID is null or empty, as
		// tested by StringUtil.isNotEmpty.
		if (!StringUtil.isNotEmpty(android_id)) {
			android_id = Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return android_id;
	}
	
	/**
	 * 获取系统版本
	 * 
	 * @return
	 */
	public static String getSysVersion() {
		
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 根据Android Manifest中Meta-data 的Name得到对于对应的值得字符串
	 * 
	 * @param key
	 * @return
	 */
	public static String getConfigString(String key) {
		
		// "" comes back only when the lookup throws. A key absent from the meta-data Bundle makes
		// getString return null instead.
		String val = "";
		
		ApplicationInfo appInfo;
		try {
			appInfo = MyApplication.context.getPackageManager().getApplicationInfo(MyApplication.context.getPackageName(), PackageManager.GET_META_DATA);
			val = appInfo.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return val;
	}
	
	/**
	 * 根据Android Manifest中Meta-data 的Name得到对于对应的值得整型数
	 * 
	 * @param key
	 * @return
	 */
	public static int getConfigInt(String key) {
		
		int val = 0;
		
		ApplicationInfo appInfo;
			try {
				appInfo = MyApplication.context.getPackageManager().getApplicationInfo(MyApplication.context.getPackageName(), PackageManager.GET_META_DATA);
				// Bundle.getInt gives 0 for an absent key or a value of another type, so a
				// declared 0 looks the same as a missing entry.
				val = appInfo.metaData.getInt(key);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		return val;
	}
	
	/**
	 * 根据Android Manifest中Meta-data 的Name得到对于对应的值得布尔值
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getConfigBoolean(String key) {
		
		boolean val = false;
		
		ApplicationInfo appInfo;
			try {
				appInfo = MyApplication.context.getPackageManager().getApplicationInfo(MyApplication.context.getPackageName(), PackageManager.GET_META_DATA);
				// Bundle.getBoolean gives false for an absent key, the same result as a declared
				// false.
				val = appInfo.metaData.getBoolean(key);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		return val;
	}
	
	/**
	 * 检测app是否有进程在运行，是返回true，否则返回false
	 * 
	 * @param context
	 * @param packName
	 * @return
	 */
	public static boolean isAppOpen(Context context,String packName){
		ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> mRunningApp = mManager.getRunningAppProcesses();
		// Compares process names, not package names. An app's default process carries its package
		// name, but a separately named process such as "pkg:remote" matches only if that full name
		// is passed in.
		int counts = mRunningApp.size();
		boolean flag = false;
		// The loop stops at the first match; the else branch only rewrites false.
		for(int i=0;i<counts;i++){
			if(packName.equals(mRunningApp.get(i).processName)){
				flag = true;
				break;
			}else{
				flag = false;
			}
		}
		
		return flag;
		
	}
	
	/**
	 * 检测指定包名的app是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty name returns false without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Only whether NameNotFoundException is thrown matters. GET_UNINSTALLED_PACKAGES also
			// counts packages that were removed with their data kept.
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 获取已安装APP的版本号
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getApkVersion(Context context, String packageName) {
		// "0.0.0" is returned for a null or empty name and when no installed package matches.
		String version = "0.0.0";
		if (packageName == null || "".equals(packageName))
			return version;
		
		// Scans the whole installed list rather than querying by name. The versionName of the
		// first match is returned as it is, which may be null.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals(packageName)) {
				return packageInfo.versionName;
			}
		}
		
		return version;
	}
	
	
}
