// Stand-in for the pay module's bill types.
package cn.com.cyroza.pay.util;

public enum CommonBillTypeEnum {
    ALL("ALL");

    public final String value;

    CommonBillTypeEnum(String value) {
        this.value = value;
    }
}
