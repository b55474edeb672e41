// Stand-in for the shop centre's status-change message: the shop ids and their new status. It is a
// ShopStatusEvent, so the bus hands it to the shop status listeners.
package io.terminus.ecp.shop.dto;

import io.terminus.ecp.event.shop.ShopStatusEvent;

import java.util.List;

public class ShopStatusDto extends ShopStatusEvent {
    public ShopStatusDto(List<Long> ids, Integer status) {
        super(ids, status);
    }
}
