// Stand-in for the fund module's model: a deposit or service-fee operation on a seller (fee in cents).
package cn.com.cyroza.fund.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class FundOperation implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Integer status;
    private Long sellerId;
    private String sellerCode;
    private String sellerName;
    private Long shopId;
    private String shopName;
    private Integer type;
    private Long fee;
    private Integer reasonCode;
    private String reason;
    private String description;
    private Date happenAt;
    private Date createdAt;
}
