// Stand-in for the settlement module's model: a SAP voucher (status 0 sent, 1 accepted, -1 refused).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class VoucherDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String businessType;
    private String voucher;
    private String clearedVoucher;
    private String uniqueKey;
    private String description;
    private Integer status;
    private Date createdAt;
    private Date voucherAt;
}
