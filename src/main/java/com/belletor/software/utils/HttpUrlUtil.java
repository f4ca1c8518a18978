/*
 * Resolves server base addresses from app configuration. A static block reads the app_developing
 * flag once when the class loads. Each getter then picks a developing or a testing key by that
 * flag. The web hosts are fixed strings, and the user host always uses its testing key.
 */
package com.belletor.software.utils;

import com.android.baseapplication.utils.AppUtil;
import com.belletor.software.MyApplication;

/**
 * Http链接生成
 */
public class HttpUrlUtil {
    private static boolean isDevelop = true;

    static {
        // Replaces the default true when the class loads, so a later change to the config has no
        // effect for the rest of the process.
        isDevelop = AppUtil.getConfigBoolean("app_developing", MyApplication.mApplication);
    }

    /**
     *
     * @param isMyApi  返回适合自己的就传true
     */
    public static String getHttpHost(boolean isMyApi) {
        String url;
        // True selects the myapi key pair and false the bhapi pair. Both keys of the pair are read
        // on every call, though only one is returned.
        if (isMyApi) {
            String testUrl = AppUtil.getConfigString("myapi_url_testing", MyApplication.mApplication);
            String developUrl = AppUtil.getConfigString("myapi_url_developing", MyApplication.mApplication);
            if (isDevelop) {
                url = developUrl;
            } else {
                url = testUrl;
            }
        } else {
            String testBhUrl = AppUtil.getConfigString("bhapi_url_testing", MyApplication.mApplication);
            String devlopBhUrl = AppUtil.getConfigString("bhapi_url_devloping", MyApplication.mApplication);
            if (isDevelop) {
                url = devlopBhUrl;
            } else {
                url = testBhUrl;
            }
        }
        return url;
    }

    //Web页面服务器请求host
    public static String getWebHttpHost() {
        return "http://webapp.webportal.example";
    }

    //Web页面服务器请求用户host
    public static String getWebHttpHostHead() {
        return "https://my.webportal.example/trustLoginResultDispatch?cmd=login&redirectdata=-1&client=myapi_client&u=";
    }

    /**
     * 用户信息接口
     *
     */
    public static String getUserHttpHost() {
        // Unlike the other getters, this ignores isDevelop and always returns the testing entry.
        return AppUtil.getConfigString("myapi_user_url_testing", MyApplication.mApplication);
    }


    //商店相关的访问测试地址
    //scapi_url_testing scapi_url_devloping
    public static String getHttpStore() {
        String url;
        if (isDevelop) {
            url = AppUtil.getConfigString("scapi_url_devloping", MyApplication.mApplication);
        } else {
            url = AppUtil.getConfigString("scapi_url_testing", MyApplication.mApplication);
        }
        return url;
    }

    /**
     * 升级接口
     */
    public static String getHttpUpGrade() {
        String url;
        if (isDevelop) {
            url = AppUtil.getConfigString("upgrate_url_devloping", MyApplication.mApplication);
        } else {
            url = AppUtil.getConfigString("upgrate_url_testing", MyApplication.mApplication);
        }
        return url;
    }


}
