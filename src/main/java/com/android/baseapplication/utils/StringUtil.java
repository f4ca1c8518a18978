/*
 * Static helpers for string checks, date formatting from epoch-millisecond text, decimal
 * formatting, regex checks and decimal-exact add and subtract. getTime cuts the millisecond text
 * out of parentheses with getJsonTime, then formats it. The string overload of formatToMoney
 * parses its input and hands it to the double overload. SimpleDateFormat and DecimalFormat are
 * created on each call, so no formatter is shared between threads.
 */
package com.android.baseapplication.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：String工具类 方法实现
 */
public class StringUtil {

    /** 日期格式化样式,只有日期(年月日)*/
    public static final String FORMAT_DATE_YEAR_MONTH_DAY = "yyyy-MM-dd";
    /** 日期格式化样式*/
    public static final String FORMAT_DATE_DEFAULT = "yyyy-MM-dd,HH-mm-ss";

    /**
     * 功能描述：判断字符串str是否非空（不为null且长度大于0时返回true）
     */
    public static boolean isNotEmpty(String str) {
        // Only null and "" count as empty; " " is not empty.
        return (str != null && str.length() > 0);
    }

    /**
     * 功能描述：基于Json得到时间
     */
    public static String getJsonTime(String str) {
		// Takes the text between the first "(" and the first ")", e.g. "/Date(1420070400000)/"
		// gives "1420070400000"; null or "" gives null.
		String strTime = null;
		if (str != null && !str.isEmpty()) {
			strTime = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
		}
		return strTime;
    }

    /**
     * 功能描述：日期格式化
     */
    public static String formatTime(String longDateStr) {
		String strResult = null;
		if (isNotEmpty(longDateStr)) {
			// The text is read as milliseconds since the epoch and formatted in the default time
			// zone; non-numeric text makes Long.parseLong throw NumberFormatException.
			Date startDate = new Date(Long.parseLong(longDateStr));
			SimpleDateFormat loSdf = new SimpleDateFormat(FORMAT_DATE_YEAR_MONTH_DAY);
			strResult = loSdf.format(startDate);
		}
		return strResult;
    }

    /**
     * Same as formatTime, but takes the milliseconds as a long and never returns null.
     */
    public static String formatLongTime(long longDate) {
        Date startDate = new Date(longDate);
        SimpleDateFormat loSdf = new SimpleDateFormat(FORMAT_DATE_YEAR_MONTH_DAY);
        return loSdf.format(startDate);
    }

    /**
     * @param str
     * @return
     */
    public static String getTime(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String strTime = getJsonTime(str);
		// Empty parentheses, as in "()", give "" here instead of a parse.
		if (strTime != null && !strTime.isEmpty()) {
			Date startDate = new Date(Long.parseLong(strTime));
			return format.format(startDate);
		} else {
			return "";
		}
    }

    /**
     * 功能描述：格式化到货币格式
     */
    public static String formatToMoney(String s) {
		// Null or "" becomes "0", not "0.00".
		if (s == null || s.equals("")) {
			s = "0";
		} else {
			try {
				double money = Double.parseDouble(s);
				// e.g. "1234.5" becomes "1234.50"; text that does not parse is returned unchanged
				// because the exception is ignored.
				s = formatToMoney(money);
			} catch (Exception e) {
			}
		}
		return s;
    }

    /**
     * 功能描述：格式化到货币格式
     */
    public static String formatToMoney(double d) {
		// Two fixed decimals with no grouping; the decimal separator follows the default locale.
		String strPattern = "0.00";
		DecimalFormat loDF = new DecimalFormat();
		loDF.applyPattern(strPattern);
		String s = null;
		try {
			s = loDF.format(d).toString();
		} catch (Exception e) {
			s = String.valueOf(d);
		}
		return s;
    }

    /**
     * 功能描述：格式化到货币格式
     */
    public static String formatToIntMoney(double d) {
		// Formats exactly like formatToMoney(double), to two decimals.
		String strPattern = "0.00";
		DecimalFormat loDF = new DecimalFormat();
		loDF.applyPattern(strPattern);
		String s = null;
		try {
			s = loDF.format(d).toString();
		} catch (Exception e) {
			s = String.valueOf(d);
		}
		return s;
    }

    /**
     *  去掉小数末尾多余的0，如 1.50处理成：1.5  2.00处理成：2
     * @param s 待处理的小数
     * @return S
     */
    public static String formatZeroDot(String s) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
        if(StringUtil.isNotEmpty(s) && s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 功能描述：格式化到百分比
     */
    public static String formatToPercent(float d) {
		// One decimal place, with no scaling by 100 and no percent sign, e.g. 12.34f gives "12.3".
		String strPattern = "0.0";
		DecimalFormat loDF = new DecimalFormat();
		loDF.applyPattern(strPattern);
		String s = null;
		try {
			s = loDF.format(d).toString();
		} catch (Exception e) {
			s = String.valueOf(d);
		}
		return s;
    }

    /**
     * 功能描述：判断手机号（正则）*
     */
    public static boolean formatTelephone(String tel) {
		// 11位，以13/15/17/18开头
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		// Null or empty input returns false without running the pattern.
		boolean b = tel != null && !tel.isEmpty() ? pattern.matcher(tel).matches() : false;
		return b;
    }
    
    /**
     * 功能描述：判断是否只含数字
     * @param str 传入的字符串
     * @return 只含数字返回true,否则返回false
     */
    public static boolean isNumeric(String str){   
         // The star lets "" match, so an empty string counts as numeric.
         Pattern pattern = Pattern.compile("[0-9]*");   
         Matcher isNum = pattern.matcher(str);  
         return isNum.matches();  
    } 

    /**
     * 功能描述：精确的减法运算
     */
    public static double doubleSub(double v1, double v2) {
        // Double.toString keeps the shortest decimal form, so 0.3 minus 0.1 gives 0.2 instead of
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 功能描述：精确的加法运算
     */
    public static double doubleAdd(double v1, double v2) {
        // Adding the decimal forms gives 0.1 plus 0.2 as 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static boolean isCanParseInt(String str) {
        if (str == null) return false;

        // Requires at least one digit and allows no sign; the length is not checked against the
        // int range.
        return str.matches("\\d+");
    }
}
