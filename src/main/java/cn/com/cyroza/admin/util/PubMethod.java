/*
 * Converts between date strings and Date values, creating a new SimpleDateFormat on every call. It
 * also turns a short date such as "2015-1-1" into a full timestamp at the start or end of that
 * day, and dateStartStr and dateEndStr both parse through strToDate.
 */
package cn.com.cyroza.admin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PubMethod {

    private static final Logger log = LoggerFactory.getLogger(PubMethod.class);

    /**
     * 将字符串转换成日期
     *
     * @param str 要转换的字符串
     * @return 返回转换以后的Date类型
     */
    public static Date strToDate(String str) {
        return strToDate(str, "yyyy-MM-dd");
    }

    /**
     * 将字符串转换成日期
     *
     * @param str 要转换的字符串
     * @return 返回转换以后的Date类型
     */
    public static Date strToDate(String str, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // This is kept as the result when parsing fails, so a bad string yields the current time
        // rather than null or an exception, and only the parse message is logged.
        Date date = new Date();// 设置一个初始值
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            log.error(e.getMessage());
        }
        return date;
    }

    /**
     * 功能描述：格式化日期
     *
     * @param date Date 日期
     * @return 返回字符串
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(date);
    }

    public static String dateStartStr(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Strings longer than ten characters are returned unchanged. Shorter ones are parsed and
        // reformatted, so "2015-1-1" becomes "2015-01-01 00:00:00". A null str throws
        // NullPointerException.
        if (str.length() <= 10) {
            str = sdf.format(strToDate(str, "yyyy-MM-dd"));
            str = str + " 00:00:00";
        }
        return str;
    }

    public static String dateEndStr(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This works like dateStartStr but ends the day at 23:59:59. A short string that cannot be
        // parsed falls back to today's date.
        if (str.length() <= 10) {
            str = sdf.format(strToDate(str, "yyyy-MM-dd"));
            str = str + " 23:59:59";
        }
        return str;
    }

    public static void main(String[] args) {

        String s = PubMethod.dateStartStr("2015-1-1");
        System.out.println(s);
    }
}
