// Stand-in for the settlement centre's read service (remote in the original platform).
package io.terminus.ecp.settlement.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.settlement.model.CommissionDetail;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.model.SettlementSumOfShopDaily;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

public interface SettlementReadService {
    Response<SettlementSumOfShopDaily> loadSettlementSumOfShopDaily(Long id);

    /** Filters (null: any): seller, shop, part of the seller's name, paid out, days summed (yyyy-MM-dd, both included). */
    Response<Paging<SettlementSumOfShopDaily>> pagingSettlementSumOfShopDailys(Long sellerId, Long shopId, String sellerName, Boolean payed,
                                                                              String startAt, String endAt, Integer pageNo, Integer size);

    Response<Workbook> exportShopDailySettlement(List<SettlementSumOfShopDaily> dailies);

    /** Filters (null: any): seller, shop, order, order type, part of the seller's name, order status, days settled (yyyy-MM-dd, both included). */
    Response<Paging<Settlement>> pagingSettlements(Long sellerId, Long shopId, Long orderId, Integer type, String sellerName, Integer orderStatus,
                                                   String startAt, String endAt, Integer pageNo, Integer size);

    Response<Workbook> exportSettlement(List<Settlement> settlements);

    /** Criteria: orderId, sellerName (part), isHandle (0/1), startAt, endAt (yyyy-MM-dd, both included). */
    Response<Paging<SettlementAbnormalTrack>> pagingAbnormalTracks(Integer pageNo, Integer size, Map<String, Object> criteria);

    Response<Workbook> exportSettlementAbnormal(List<SettlementAbnormalTrack> tracks);

    Response<List<CommissionDetail>> findCommssionDetailBySystemNo(String systemNo);

    /** The order's settlement, or null when it has none. */
    Response<Settlement> findByOrderId(Long orderId);

    /** The order's abnormal track, or null when it has none. */
    Response<SettlementAbnormalTrack> findSettlementAbnormalTrackByOrderId(Long orderId);
}
