// Stand-in for the fund module's model: a pay advise (代付单) to a seller (status: PayStatus).
package cn.com.cyroza.fund.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayAdvise implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long sellerId;
    private String sellerName;
    private Integer type;
    private Long fee;
    private Integer status;
    private Date paidAt;
}
