// Stand-in for the settlement centre's write service (remote in the original platform).
package io.terminus.ecp.settlement.service;

import cn.com.cyroza.settlement.model.AgentExtra;
import cn.com.cyroza.settlement.model.OrderItemRefundTrack;
import cn.com.cyroza.settlement.model.OrderTrack;
import cn.com.cyroza.settlement.model.Shop;
import cn.com.cyroza.settlement.model.TradePay;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.pampas.common.Response;

import java.util.Date;
import java.util.List;

public interface SettlementWriteService {
    /**
     * Settles the order (again): its settlement and the commission of each item. Throws ServiceException
     * when the order is missing, its pay is unpaid or the paid amount is not the orders' amount.
     */
    Response<Long> generateSettlement(Long orderId, OrderTrack orderTrack, TradePay tradePay);

    /** Marks the order's abnormal track handled; answers whether it had one. */
    Response<Boolean> setIsHandle(Long orderId);

    /** Marks a shop daily sum paid out. */
    Response<Boolean> confirmPay(Long id);

    /** Marks an agent daily sum paid out. */
    Response<Boolean> confirmAgentPay(Long id);

    Response<Boolean> setIsDeducted(List<Long> ids, String description);

    /** Totals every agent's daily sums. */
    Response<Boolean> generateCopartnerSummaries();

    /** Sums the settlements of the last 24 hours by pay channel, as today's. */
    Response<Boolean> generatePayChannelSumDaily();

    /** Sums the shop's settlements and after-sales settlements of the last 24 hours, as today's. */
    Response<Long> generateSettlementSumOfShopDaily(Shop shop);

    /** Sums the settlements of the agent's sellers of the last 24 hours, as today's. */
    Response<Long> generateSettlementSumOfAgentDaily(AgentExtra agentExtra);

    /** Sums all settlements and after-sales settlements of [startAt, endAt), as today's. */
    Response<Long> generateSettlementSumOfDaily(Date startAt, Date endAt);

    /** Adds today's agent commissions to today's sum. */
    Response<Long> generateAgentSettlementSumOfDaily();

    /** Settles a return: gives back its commission and takes the rest off the seller. */
    Response<Boolean> generateAfterSalesSettlement(OrderItemRefundTrack refundTrack);

    Response<Long> createSettlementAbnormalTrack(SettlementAbnormalTrack track);

    Response<Boolean> updateSettlementAbnormalTrack(SettlementAbnormalTrack track);
}
