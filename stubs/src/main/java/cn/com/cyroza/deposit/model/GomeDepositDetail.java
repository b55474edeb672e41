// Stand-in for the risk-deposit model: a shop's deposit under one contract, its status and operator.
package cn.com.cyroza.deposit.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class GomeDepositDetail implements Serializable {
    private Long id;
    private String contractCode;
    private String sellerCode;
    private Integer type;
    private BigDecimal amount;
    private Integer status;
    private String rejectReason;
    private Long operateId;
    private String operateName;
}
