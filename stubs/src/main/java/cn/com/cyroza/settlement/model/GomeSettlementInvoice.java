// Stand-in for the settlement module's model: a seller's invoice (status 0 open, 1 issued, 2 received).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementInvoice implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String supplierCode;
    private Long fee;
    private Integer status;
    private String invoiceNo;
    private Date invoicedAt;
    private Date receivedAt;
}
