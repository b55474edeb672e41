package cn.com.cyroza.admin.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ChangePriceUtil {

    private ChangePriceUtil() {
    }

    /**
     * 分转元, 保留两位小数, 如 1234 转为 "12.34"
     */
    public static String changePrice(long price) {
        // Scale 2 only moves the point, so negatives work too: -5 gives "-0.05".
        return BigDecimal.valueOf(price, 2).toPlainString();
    }

    /**
     * 减法: a - b
     */
    public static BigDecimal sub(BigDecimal a, BigDecimal b) {
        return a.subtract(b);
    }

    /**
     * 除法: a / b, 保留四位小数
     */
    public static double div(double a, double b) {
        // A zero b throws ArithmeticException. HALF_UP rounds 2 / 3 to 0.6667.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 除法: a / b, 保留四位小数, 去掉末尾的0
     */
    public static String divStr(double a, double b) {
        // toPlainString keeps 10 / 1 as "10" after stripping, not "1E+1".
        return BigDecimal.valueOf(div(a, b)).stripTrailingZeros().toPlainString();
    }
}
