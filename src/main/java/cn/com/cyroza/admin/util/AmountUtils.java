/*
 * Converts int money amounts between fen and yuan using BigDecimal, so the results carry no
 * floating-point error.
 */
package cn.com.cyroza.admin.util;

import java.math.BigDecimal;

public class AmountUtils {
    /**
     * divide by 100 is always exact for an int, so it needs no rounding mode: 1234 gives 12.34 and
     * 5 gives 0.05.
     */
    public static BigDecimal changeF2Y(int fenAmount) throws Exception {
        // 将传入的金额（分）转成BigDecimal类的对象b1
        BigDecimal b1 = new BigDecimal(fenAmount);
        // 将b1数字除以10*10，保证可以整除
        // 并以元为单位返回正确的小数点后面有两位的值
        return b1.divide(new BigDecimal(100));
    }

    /**
     * Multiplies by 100, so 5 yuan gives 500 fen.
     */
    public static BigDecimal changeY2F(int yuanAmount) throws Exception {
        // 将传入的金额（元）转成BigDecimal类的对象b1
        BigDecimal b1 = new BigDecimal(yuanAmount);
        // 以分为单位返回正确的整数
        return b1.multiply(new BigDecimal(100));
    }

    /**
     * Computes exactly what changeF2Y does; 250 gives 2.5.
     */
    public static BigDecimal changeD2F(int yuanAmount) throws Exception {
        // 将传入的金额转成BigDecimal类的对象b1
        BigDecimal b1 = new BigDecimal(yuanAmount);
        // 除以100
        return b1.divide(new BigDecimal(100));
    }

}
