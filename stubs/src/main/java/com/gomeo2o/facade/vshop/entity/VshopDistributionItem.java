// Stand-in for the micro-shop centre's item that a micro-shop distributes (sells for a merchant).
package com.gomeo2o.facade.vshop.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class VshopDistributionItem implements Serializable {
    private Long id;
    private Long vshopId;
    private Long itemId;
    /** 1 on shelf; 0 off. */
    private Integer status;
}
