// Stand-in for the pay centre's view of an order's current pay stage.
package io.terminus.ecp.pay.dto;

import io.terminus.ecp.pay.model.PayStage;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderStageDto implements Serializable {
    private Long orderId;
    private PayStage payStage;
}
