// Stand-in for the settlement module's bill (invoice-number) stock service (remote in the original platform).
package cn.com.cyroza.settlement.service;

import io.terminus.pampas.common.Response;

public interface GomeSettlementBillInventoryService {
    /** Whether the number lies in a registered range of the type that has numbers left. */
    Response<Boolean> validateBillNoIsExist(String billNo, int billType);

    /** Counts one more number used in the range holding the number. */
    Response<Boolean> updateBillInventoryUsedNum(String billNo, int billType);

    /** Registers the range [startNo, endNo] of billNum numbers. */
    Response<Boolean> createBill(Integer billType, String startNo, String endNo, Long billNum);
}
