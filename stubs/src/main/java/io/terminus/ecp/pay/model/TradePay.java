// Stand-in for the pay centre's trade pay: the payment of one or more orders under a system number.
package io.terminus.ecp.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TradePay implements Serializable {
    private Long id;
    private String systemNo;
    /** The pay channel's code, e.g. "alipay", "wechatpay". */
    private String channel;
    /** Amount paid, in cents. */
    private Integer fee;
    /** True when one payment paid several orders. */
    private Boolean mergePaid;
    /** 0 unpaid, 1 paid. */
    private Integer status;
    private Date paidAt;
}
