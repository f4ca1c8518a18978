package com.android.baseapplication.utils.base64;

/**
 * Base64共享字典和用到的常量
 * 
 */
class Shared {

	// A table containing the characters of Base64 Alphabet
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	// 补足字符串
	static char pad = '=';

}
