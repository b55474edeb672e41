// Stand-in for the social service's date helper.
package cn.com.mx.social.utils;

import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    public static Date getNowDate() {
        return new Date();
    }
}
