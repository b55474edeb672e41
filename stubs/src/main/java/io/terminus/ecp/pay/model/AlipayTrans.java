// Stand-in for a row of the Alipay account statement (the provider's records, loaded by the pay centre's sync).
package io.terminus.ecp.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AlipayTrans implements Serializable {
    private Long id;
    private String tradeNo;
    /** The merchant's order number: the pay centre's system number. */
    private String merchantOutOrderNo;
    /** In cents. */
    private Integer income;
    private Integer serviceFee;
    private Date transDate;
    /** When the pay centre loaded the row; null while not loaded. */
    private Date loadedAt;
}
