/*
 * Stateless static helpers that take a Context and read the app's manifest meta-data, package name
 * and version, device identifiers and build fields, and that check whether another package is
 * installed or has a running process. No fields are kept between calls. Error handling differs by
 * method: some return a default after printing the stack trace, some catch only
 * NameNotFoundException, and getVersionName passes that exception to its caller.
 */
package com.android.baseapplication.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

public class AppUtil {

    /**
     * 获取meta-data的值，例如：APPKEY
     *
     * @param context
     * @param sKey
     * @return
     */
    public static String getMetaDataByKey(Context context, String sKey) {
        // Stays null unless a non-null string is found under sKey.
        String resultData = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // GET_META_DATA must be passed, or the metaData bundle is not loaded.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // An absent key yields null from Bundle.getString, which leaves resultData null.
                String appSign = applicationInfo.metaData.getString(sKey);
                if (null != appSign) {
                    resultData = appSign;
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed package lookup, is printed and null is returned.
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     *
     * Gets the application's packageName
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {

        return context.getPackageName();
    }

    /**
     * Gets the VersionCode of the current program
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Version code that is returned as 0 when the package lookup fails.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // NameNotFoundException is declared rather than caught, so callers must handle it.
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
    }


    /**
     * Gets the MAC address of the phone
     *
     * @param context
     * @return Mac address
     */
    public static String getLocalMacAddress(Context context) {
        // Returns "" when there is no connection info; otherwise returns the address WifiInfo
        // reports.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * Gets the phone model
     *
     * @return
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Gets the device IMEI
     *
     * @param context
     * @return Device IMEI
     */
    public static String getDeviceId(Context context) {
        // The telephony device id is tried first; the check below replaces a null or empty id with
        // the secure ANDROID_ID.
        String android_id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // fall back to ANDROID_ID when no device id is available
        if (android_id == null || android_id.length() == 0) {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    /**
     * Gets the Android system version
     *
     * @return Android system version
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the meta-data string for key; "" is returned only after a caught exception, and a
     * missing key gives null.
     */
    public static String getConfigString(String key, Context context) {
        String val = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is read directly from the lookup result.
            val = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }


    /**
     * A missing key and a failed lookup both give 0, because Bundle.getInt defaults to 0.
     */
    public static int getConfigInt(String key, Context context) {
        int val = 0;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            val = appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }


    /**
     * A missing key and a failed lookup both give false, because Bundle.getBoolean defaults to
     * false.
     */
    public static boolean getConfigBoolean(String key, Context context) {
        boolean val = false;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            val = appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * 判断指定进程名是否正在运行,例如 packName=com.tencent.mm
     *
     * @return 正在运行返回true,否则返回false
     */
    public static boolean isAppOpen(Context context, String packName) {
        // True only when some running process has exactly the name packName, e.g. "pkg" does not
        // match "pkg:push".
        ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningApp = mManager.getRunningAppProcesses();
        // The list size is read once before the loop.
        for (int i = 0, size = mRunningApp.size(); i < size; i++) {
            //运行中的程序列表与参数比较
            if (packName.equals(mRunningApp.get(i).processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the phone is installed in the specified package directory application
     *
     * @param context Context
     * @param packageName Package name
     * @return true：install false：not exist
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without a lookup.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data
            // kept, so those also count as present.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Gets the version number of the installed application
     * @param context Context
     * @param packageName Package name
     *
     * @return 0.0.0(Not installed)，else version name
     */
    public static String getApkVersion(Context context, String packageName) {

        // An empty or null name returns "0.0.0" without querying installed packages.
        if (packageName == null || "".equals(packageName)) {
            return "0.0.0";
        } else {
            // Walks all installed packages and returns the versionName of the first exact name
            // match, which may be null.
            List<PackageInfo> listPackage = context.getPackageManager().getInstalledPackages(0);
            PackageInfo packageInfoT;
            for (int i = 0; i < listPackage.size(); i++) {
                packageInfoT = listPackage.get(i);
                if (packageInfoT.packageName.equals(packageName)) {
                    return packageInfoT.versionName;
                }
            }
            // No installed package matched the name.
            return "0.0.0";
        }
    }


}
