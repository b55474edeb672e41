// Stand-in for the pay module's WeChat Pay bill request keys (bill date as yyyyMMdd).
package cn.com.cyroza.pay.util;

public enum WechatBlanceAccountColumnEnum {
    MCHTYPE("mchType"), BILL_DATE("billDate");

    public final String value;

    WechatBlanceAccountColumnEnum(String value) {
        this.value = value;
    }
}
