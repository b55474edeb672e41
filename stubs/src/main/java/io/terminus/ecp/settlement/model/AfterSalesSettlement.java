// Stand-in for the settlement centre's settlement of a return: what goes back to the buyer and what of it the seller bears.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AfterSalesSettlement implements Serializable {
    private Long id;
    private Long refundTrackId;
    private Long orderId;
    private Long orderItemId;
    private Long sellerId;
    /** In cents. */
    private Integer refundFee;
    /** The platform commission on the refund, given back, in cents. */
    private Integer commissionBack;
    /** In cents. */
    private Integer sellerDeduction;
    private Date createdAt;
}
