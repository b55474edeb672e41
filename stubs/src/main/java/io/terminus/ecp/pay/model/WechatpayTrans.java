// Stand-in for a row of the WeChat Pay bill (the provider's records, loaded by the pay centre's download).
package io.terminus.ecp.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class WechatpayTrans implements Serializable {
    private Long id;
    private String transactionId;
    /** The merchant's order number: the pay centre's system number. */
    private String outTradeNo;
    /** In cents. */
    private Integer totalFee;
    private Integer poundageFee;
    private Date tradeTime;
    /** When the pay centre loaded the row; null while not loaded. */
    private Date loadedAt;
}
