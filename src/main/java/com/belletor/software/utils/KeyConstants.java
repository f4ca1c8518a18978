/*
 * Key strings for stored user data: a storage file name, plus entries for the login record, the
 * token, the upgrade-prompt count and the current version name.
 */
package com.belletor.software.utils;

/**
 * 用于存放KEY
 */
public class KeyConstants {
	public static final String KEY_USER_SHARE_FILES = "userInfo";	//用户存储的文件名

	public static final String KEY_USER_LOGIN = "userlogin";		//存储的用户详细信息

	public static final String KEY_TOKEN = "KEY_TOKEN";				// token

	public static final String KEY_VERSION_SHOW_NUM = "Version_show_num"; //升级不再显示

	public static final String KEY_VERSION_NAME = "Version_name"; //当前版本号
}
