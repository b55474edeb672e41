/*
 * Reacts to shop status changes by freezing or unfreezing, through the item write service, the
 * items of every shop id carried in the event.
 */
package io.terminus.ecp.admin.event.shop;

import com.google.common.eventbus.Subscribe;

import io.terminus.ecp.common.event.EventListener;
import io.terminus.ecp.event.shop.ShopStatusEvent;
import io.terminus.ecp.item.service.ItemWriteService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShopEventListener implements EventListener{

    private static final Logger log = LoggerFactory.getLogger(ShopEventListener.class);

    /**
     * Optional injection: without an ItemWriteService bean this stays null, and the OK and FROZEN
     * branches throw when they reach it.
     */
    @Autowired(required = false)
    private ItemWriteService itemWriteService;

    @Subscribe
    public void onShopStatus(ShopStatusEvent event) {
        Shop.Status status = Shop.Status.from(event.status());
        // Only OK and FROZEN act; any other status leaves items untouched.
        switch (status) {
            case OK:
                log.info("catch shop status is ok");
                Response<Boolean> unFrozenResp = itemWriteService.unFrozenItems(event.ids());
                // A failed response is only logged; the event is not retried.
                if (!unFrozenResp.isSuccess()) {
                    log.error("failed to off shelf shop(ids={})'s items", event.ids());
                }
                break;
            case FROZEN:
                log.info("catch shop status is frozen");
                Response<Boolean> frozenResp = itemWriteService.frozenItems(event.ids());
                if (!frozenResp.isSuccess()) {
                    log.error("failed to off shelf shop(ids={})'s items", event.ids());
                }
                break;
        }
    }
}
