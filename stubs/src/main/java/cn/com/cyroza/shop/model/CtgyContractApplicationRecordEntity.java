// Stand-in for the xpop record: a shop's category contract record. Its status runs INIT (fees
// being set) -> APPROVAL_YY (operations) -> APPROVAL_CW (finance) -> PAYMENT; a rejection returns
// it to INIT.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CtgyContractApplicationRecordEntity implements Serializable {
    private Long id;
    private Long shopId;
    private String shopName;
    private String companyName;
    private String supplierCode;
    private Long supplierId;
    private String ctgyContractNo;
    private Integer status;
    private Integer contractStatus;
    private String operator;
    private Date createTime;

    public enum Status {
        INIT(1), APPROVAL_YY(2), APPROVAL_CW(3), PAYMENT(4);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public int status() {
            return status;
        }
    }
}
