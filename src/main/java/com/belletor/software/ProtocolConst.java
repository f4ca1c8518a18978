/*
 * Constants for the API version header, the page size and remote endpoints, plus a local cache
 * directory placed under external storage.
 */
package com.belletor.software;

import android.os.Environment;

public class ProtocolConst {
	// Api版本信息配置
	public static final String API_VERSION_KEY = "wt-api-vesion";// Https
																	// header里的版本信息key
	// 版本信息value
	public static final String API_VERSION_VALUE = "v1";
	public static final String WAB_EWT_SOFTWARE_INDEX = "http://software.example/softList.html/?from=app";// 好软下载
	public static final int PAGE_COUNT = 8;// 分页

	public static String FILECACHE = "/EwtSoftware/cache";
	/**
	 * Built once at class load from FILECACHE, so reassigning FILECACHE later leaves this path
	 * unchanged.
	 */
	public static String FILEPATH = Environment.getExternalStorageDirectory()
			+ FILECACHE;
	public static String SYSTEM_VERSION_UPGRADE = "http://api.example/General/GetVersionInfo?appType=RJ&type=Android&name=";

}
