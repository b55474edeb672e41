// Stand-in for the pay module's pay-channel request keys and channel names.
package cn.com.cyroza.pay.util;

public enum PayChannelEnum {
    CHANNEL_NAME("channelName"), ALIPAY_WAP("alipaywap"), ALIPAY_SDK("alipaysdk"), WECHAT_SDK("wechatsdk");

    public final String value;

    PayChannelEnum(String value) {
        this.value = value;
    }
}
