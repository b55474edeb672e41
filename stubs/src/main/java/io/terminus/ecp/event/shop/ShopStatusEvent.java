// Stand-in for the platform's shop status event: the shop ids and their new status.
package io.terminus.ecp.event.shop;

import java.util.List;

public class ShopStatusEvent {
    private final List<Long> ids;
    private final Integer status;

    public ShopStatusEvent(List<Long> ids, Integer status) {
        this.ids = ids;
        this.status = status;
    }

    public List<Long> ids() {
        return ids;
    }

    public Integer status() {
        return status;
    }
}
