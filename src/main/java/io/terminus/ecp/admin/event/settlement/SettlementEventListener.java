/*
 * Listens on the event bus for AbnormalTrackEvent and keeps one abnormal settlement track per
 * order. It looks up an existing track by the event's order id, then either refreshes that record
 * or inserts the event's track as a new one. Any exception from the lookup or the write is logged
 * and swallowed, so the publisher never sees a failure. The bean exists only under the settlement,
 * all or dev profiles.
 */
package io.terminus.ecp.admin.event.settlement;

import com.google.common.base.Throwables;
import com.google.common.eventbus.Subscribe;

import io.terminus.ecp.common.event.EventListener;
import io.terminus.ecp.event.settlement.AbnormalTrackEvent;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.service.SettlementReadService;
import io.terminus.ecp.settlement.service.SettlementWriteService;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 结算异常跟踪事件监听
 */
@Component
@Profile({"settlement","all","dev"})
public class SettlementEventListener implements EventListener{

    private static final Logger log = LoggerFactory.getLogger(SettlementEventListener.class);

    @Autowired
    private SettlementReadService settlementReadService;

    @Autowired
    private SettlementWriteService settlementWriteService;

    @Subscribe
    public void onTrack(AbnormalTrackEvent event) {
        SettlementAbnormalTrack track =  event.getSettlementAbnormalTrack();
        try {
            Response<SettlementAbnormalTrack> exitRes = settlementReadService.findSettlementAbnormalTrackByOrderId(track.getOrderId());
            // A failed lookup is handled like a missing record, so the event's track is inserted
            // instead.
            if (exitRes.isSuccess() && exitRes.getResult() != null) {
                // Partial copy holding only the existing id, the new description and isHandle
                // false, which reopens a track already marked handled.
                SettlementAbnormalTrack newTrack = new SettlementAbnormalTrack();
                newTrack.setDescription(track.getDescription());
                newTrack.setId(exitRes.getResult().getId());
                newTrack.setIsHandle(Boolean.FALSE);
                settlementWriteService.updateSettlementAbnormalTrack(newTrack);
            } else {
                settlementWriteService.createSettlementAbnormalTrack(track);
            }
        } catch (Exception e) {
            log.error("insert into groupon_settlement_abnormal_tracks fail cause:{}", Throwables.getStackTraceAsString(e));
        }
    }
}
