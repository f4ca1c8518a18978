/*
 * Stateless string helpers used across the app: null and empty checks, timestamps pulled from JSON
 * strings and formatted, money and percent values formatted with DecimalFormat, and trailing zeros
 * trimmed. It also checks phone numbers and digit-only strings, adds and subtracts doubles through
 * BigDecimal, and formats or shortens display strings. SimpleDateFormat and DecimalFormat
 * instances are created on every call, so no formatter is shared between threads.
 */
package com.belletor.software.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * yyyy-MM-dd格式
	 */
	public static final String FORMAT_DATE_YEAR_MONTH_DAY = "yyyy-MM-dd";

	/**
	 * 默认格式
	 */
	public static final String FORMAT_DATE_DEFAULT = "yyyy-MM-dd,HH-mm-ss";
	
	/**
	 * 字符串非null且非空时返回true
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		// False for null and for length 0. Strings of only spaces count as non-empty.
		return str == null || str.length() <= 0 ? false : true;
	}
	
	/**
	 * 截取Json时间字符串中括号内的时间戳
	 * 
	 * @param str
	 * @return
	 */
	public static String getJsonTime(String str) {
		
		if (str == null || str.isEmpty()) {
			return null;
		}
		
		// Returns the text between the first "(" and the first ")"; for example, "/Date(1234)/"
		// gives "1234".
		return str.substring(str.indexOf("(") + 1, str.indexOf(")"));
	}
	
	/**
	 * yyyy-MM-dd,HH-mm-ss 格式的时间转换为 yyyy-MM-dd，服务器回调的时间
	 * 
	 * @param longDateStr
	 * @return
	 */
	public static String formatTime(String longDateStr) {
		
		// Keeps the first 10 characters, which is the yyyy-MM-dd part of a yyyy-MM-dd,HH-mm-ss
		// string.
		return isNotEmpty(longDateStr) ? longDateStr.substring(0, 10) : null;
	}
	
	/**
	 * long日期转换为字符串日期
	 * 
	 * @param longDate
	 * @return
	 */
	public static String formatLongTime(long longDate) {
		
		Date startDate = new Date(longDate);
		// Uses the device's default time zone, so the same millisecond value can fall on a
		// different day on another device.
		SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_YEAR_MONTH_DAY);
		return format.format(startDate);
 	}
	
	/**
	 * 截取json中的时间戳，返回yyyy/MM/dd HH:mm:ss格式的时间
	 * 
	 * @param str
	 * @return
	 */
	public static String getTime(String str) {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		String time = getJsonTime(str);
		if (time == null || time.isEmpty()) {
			return "";
		}
		// The bracketed text is parsed as epoch milliseconds. Empty or absent content returns ""
		// here, not null as getJsonTime does.
		return format.format(new Date(Long.parseLong(time)));
	}
	
	/**
	 * 格式化字符串为金额，保留两位
	 * 
	 * @param s
	 * @return
	 */
	public static String formatToMoney(String s) {
		
		if (s != null && !s.equals("")) {
			try {
				// Delegates to the double overload, so "3.456" becomes "3.46". Text that cannot be
				// parsed is returned unchanged. Null or empty input gives "0", not "0.00".
				s = formatToMoney(Double.parseDouble(s));
			} catch (Exception ex) {
				// 解析失败时返回原字符串
			}
		} else {
			s = "0";
		}
		
		return s;
	}
	
	/**
	 * 格式化金额，保留两位
	 * 
	 * @param d
	 * @return
	 */
	public static String formatToMoney(double d) {
		
		String result = "0.00";
		DecimalFormat df = new DecimalFormat();
		// The pattern "0.00" forces at least one integer digit, exactly two decimals and no
		// grouping: 0.5 gives "0.50" and 1234.5 gives "1234.50".
		df.applyPattern(result);
		
		try {
			result = df.format(d);
		} catch (Exception ex) {
			result = String.valueOf(d);
		}
		
		return result;
	}
	
	/**
	 * 格式化金额，保留两位
	 * 
	 * @param d
	 * @return
	 */
	public static String formatToIntMoney(double d) {
		
		// Uses the same pattern as formatToMoney(double), so the output also has two decimals.
		String result = "0.00";
		DecimalFormat df = new DecimalFormat();
		df.applyPattern(result);
		
		try {
			result = df.format(d);
		} catch (Exception ex) {
			result = String.valueOf(d);
		}
		
		return result;
	}
	
	/**
	 * 去掉小数末尾多余的0和小数点
	 * 
	 * @param str
	 * @return
	 */
	public static String formatZeroDot(String str) {

		if (isNotEmpty(str)) {
			if (str.indexOf(".") > 0) {
				// Because the pattern is anchored at the end, the lazy quantifier still removes
				// every trailing zero. "12.500" becomes "12.5", and "12.00" becomes "12." before
				// the next line strips the dot, giving "12". The indexOf > 0 guard leaves whole
				// numbers like "100" and strings that start with "." untouched.
				str = str.replaceAll("0+?$", "");// 去掉多余的0
				str = str.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
		}
		return str;
	}
	
	/**
	 * 格式化百分比,保留1位小数
	 * 
	 * @param d
	 * @return
	 */
	public static String formatToPercent(float d) {
		
		String result = "0.0";
		DecimalFormat df = new DecimalFormat();
		// One decimal place and no percent sign is added: 12.34f gives "12.3".
		df.applyPattern(result);
		
		try {
			result = df.format(d);
		} catch (Exception ex) {
			result = String.valueOf(d);
		}
		
		return result;
	}
	
	/**
	 * 验证手机号码的合法性。
	 * 
	 * @param tel
	 * @return
	 */
	public static boolean formatTelephone(String tel) {
		
		Pattern pat = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		// Requires exactly 11 digits starting with 13, 15 or 18. "13812345678" passes, while a
		// number starting with 17 fails.
		return tel == null || tel.isEmpty() ? false : pat.matcher(tel).matches();
	}
	
	/**
	 * 判断一个字符串是否为数字型
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The * quantifier lets an empty string match, so "" counts as numeric. Signs and decimal
		// points do not match.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	/**
	 * 计算double1-double2,返回两个数的差
	 * 
	 * @param double1
	 * @param double2
	 * @return
	 */
	public static double doubleSub(double double1, double double2) {

		// Going through Double.toString keeps the short decimal form, so 0.3 - 0.1 gives 0.2
		// instead of the 0.19999999999999998 of plain double subtraction.
		BigDecimal bd1 = new BigDecimal(Double.toString(double1));
		BigDecimal bd2 = new BigDecimal(Double.toString(double2));

		return bd1.subtract(bd2).doubleValue();
	}
	
	/**
	 * 计算double1+double2，返回两个数的和
	 * 
	 * @param double1
	 * @param double2
	 * @return
	 */
	public static double doubleAdd(double double1, double double2) {

		// Same conversion as doubleSub, so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
		BigDecimal bd1 = new BigDecimal(Double.toString(double1));
		BigDecimal bd2 = new BigDecimal(Double.toString(double2));

		return bd1.add(bd2).doubleValue();
	}
	
	/**
	 * 格式化字符串资源
	 * 
	 * @param context
	 * @param resource
	 * @param str
	 * @return
	 */
	public static String formatStrResource(Context context, int resource, String... str) {
        
		String tempate = context.getResources().getString(resource);
		
		// The String array is passed as the varargs Object array, so its elements fill the
		// template's placeholders in order.
		return String.format(tempate, str);
    }
	
	/**
	 * 格式化字符串串，超过8个字符则截取前8个字符
	 * 
	 * @param str
	 * @return
	 */
	
	public static String formatStrSubstring(String str) {
		
		if (isNotEmpty(str)) {
			// Strings of 8 characters or fewer are returned as they are. Longer ones become the
			// first 8 characters plus "...", 11 characters in all. Null or empty input becomes "".
			if (str.length() >= 9) {
				str = str.substring(0, 8) + "...";
			}
		}
		else {
			str = "";
		}
		
		return str;
	}
}
