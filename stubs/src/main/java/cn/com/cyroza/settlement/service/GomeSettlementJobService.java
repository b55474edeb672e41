// Stand-in for the settlement module's job service (remote in the original platform).
package cn.com.cyroza.settlement.service;

import io.terminus.pampas.common.Response;

import java.util.Date;
import java.util.List;

public interface GomeSettlementJobService {
    /** Settles the order of an unhandled abnormal track again and marks the track handled. */
    Response<Boolean> repairAbnormalSettlement(Long orderId);

    /** Sums each channel's payment details paid in [startAt, endAt) into a payment summary. */
    Response<Boolean> generateGomeSettlementPaymentSummary(List<String> channels, Date startAt, Date endAt);

    /** Sums each channel's payments and refunds in [startAt, endAt) into a verified daily sum. */
    Response<Boolean> generateSettlementVerifiedSum(List<String> channels, Date startAt, Date endAt);

    /** Recomputes a payment detail's third-party fee from its rate and its status from the channel's amount. */
    Response<Boolean> repairGomeSettlementPaymentDetailById(Long id);
}
