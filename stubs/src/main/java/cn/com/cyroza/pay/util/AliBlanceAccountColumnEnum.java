// Stand-in for the pay module's Alipay balance-account request keys (times as yyyy-MM-dd HH:mm:ss).
package cn.com.cyroza.pay.util;

public enum AliBlanceAccountColumnEnum {
    START_TIME("startTime"), END_TIME("endTime"), PAGE_NO("pageNo"), PAGE_SIZE("pageSize");

    public final String value;

    AliBlanceAccountColumnEnum(String value) {
        this.value = value;
    }
}
