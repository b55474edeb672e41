// Stand-in for the rebate centre's rebate detail: one rebate (amounts in cents) of one order SKU to one user. Status 1 frozen, 2 paid out, 3 cancelled or refunded; rebateType 1 share, 2 direct buy, 3 distribution, 4 invited friend.
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RebateDetailRecord implements Serializable {
    private Long id;
    private String orderNo;
    private String merchantId;
    private String buyerId;
    private String skuId;
    private String itemName;
    private Integer quantity;
    private String userId;
    private Integer flow;
    private Integer rebateType;
    private Long amount;
    private Long platformAmount;
    private Integer status;
    private Date createTime;
    private Date rebateTime;
}
