// Stand-in for the WeChat Pay bill download request: only its bill types.
package io.terminus.ecp.pay.wechatpay.request;

public class WxDownloadBillRequest {
    public enum BillType {
        ALL
    }
}
