/*
 * Checks the shape of an ID card number with one regular expression; the check does not validate
 * the checksum digit.
 */
package cn.com.cyroza.admin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUtils {
    private static final Logger log = LoggerFactory.getLogger(CheckUtils.class);
    
    public static boolean checkIDCard(String value)
    {
        Pattern p1;
        Matcher m1;
        // Accepts a first digit 1 to 8 followed by 14 or 17 more digits, or by 16 digits and then
        // a digit, X or x; a null value throws from matcher.
        String regExp1 = "^(^[1-8]\\d{14}$|^[1-8]\\d{17}$|^[1-8]\\d{16}(\\d|X|x))$";
        p1 = Pattern.compile(regExp1);
        m1 = p1.matcher(value);
        return m1.matches();
    }
}
