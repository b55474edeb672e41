// Stand-in for the social service's date helper.
package cn.com.mx.social.utils;

import java.text.ParseException;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    public static Date getNowDate() throws ParseException {
        return new Date();
    }
}
