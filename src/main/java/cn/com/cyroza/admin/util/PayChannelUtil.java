/*
 * Maps payment channel codes to display names with a String switch. Matching is exact and
 * case-sensitive, so "Alipay" falls through to the default name.
 */
package cn.com.cyroza.admin.util;

public class PayChannelUtil {
    // 将支付渠道编码转换为显示名称，未知渠道返回"-"
    public static String formatChannel(String chan){
        String name="-";
        // Required because a switch on a null String throws NullPointerException.
        if (chan == null) return name;
        switch(chan){
        case "alipay":
            name="支付宝支付"; 
            break;
        case "alipaypc": 
            name="支付宝PC支付";
            break;
        case "wechatpay":
            name="微信支付"; 
            break;
        case "wechatwappay":
            name="微信公众号支付"; 
            break;
        case "wechatqrcodepay":
            name=" 微信扫码支付"; 
            break;
        case "unionpaywap":
            name="银联wap支付"; 
            break;
        case "unionpay":
            name="银联sdk支付"; 
            break;
        case "gomepayweb":
            name="国美web支付"; 
            break;
        case "gomepay":
            name="国美sdk支付"; 
            break;
        }
        return name;
    }
}
