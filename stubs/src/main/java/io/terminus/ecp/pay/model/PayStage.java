// Stand-in for the pay centre's pay stage (one instalment of the payment with a system number).
package io.terminus.ecp.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayStage implements Serializable {
    private Long id;
    private String systemNo;
    /** 1 for the first instalment, 2 for the second... */
    private Integer stage;
    private Integer fee;
    /** 0 unpaid, 1 paid. */
    private Integer status;
    private Date paidAt;
    /** The pay channel's fee on the stage, in cents; null until known. */
    private Integer thirdPartyFee;
}
