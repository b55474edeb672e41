// Stand-in for the pay centre's channel record: a payment (type 1) or a refund (type 2) of a trade.
package io.terminus.ecp.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayChannel implements Serializable {
    private Long id;
    private String tradeNo;
    /** The pay channel's code, e.g. "110001", "alipay", "ebcpay". */
    private String channel;
    private Integer type;
    private Integer fee;
    /** 0 running, 1 done. */
    private Integer status;
    /** For a refund: the refund track it pays back. */
    private Long refundOrderId;
    private Date refundAt;
}
