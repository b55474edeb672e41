// Stand-in for the deposit centre's model: one change of a seller's deposit, with the balance after it.
package io.terminus.ecp.deposit.model;

import io.terminus.ecp.deposit.enums.OperationType;

import java.io.Serializable;

import lombok.Data;

@Data
public class Deposit implements Serializable {
    private Long id;
    private Long sellerId;
    private Long amount;
    private OperationType type;
    private Long balance;
    private Long operatorId;
    private String comments;
}
