// Stand-in for the settlement centre's event: an order could not be settled, with the track to record.
package io.terminus.ecp.event.settlement;

import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AbnormalTrackEvent {
    private final SettlementAbnormalTrack settlementAbnormalTrack;
}
