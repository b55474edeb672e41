// Stand-in for the pay module's charset names.
package cn.com.cyroza.pay.util;

public enum Charset {
    UTF8("UTF-8");

    public final String value;

    Charset(String value) {
        this.value = value;
    }
}
