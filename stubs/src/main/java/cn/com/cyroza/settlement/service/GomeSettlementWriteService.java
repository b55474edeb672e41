// Stand-in for the settlement module's write service (remote in the original platform).
package cn.com.cyroza.settlement.service;

import cn.com.cyroza.settlement.model.GomeTax;

import io.terminus.pampas.common.Response;

import java.util.List;

public interface GomeSettlementWriteService {
    /** Marks the after-sales settlements of these coupon-invoice batches as invoiced (status 1). */
    Response<Boolean> updateCouponInvoiceStatus(List<String> batchNos);

    Response<Boolean> createGomeTax(GomeTax tax);

    Response<Boolean> updateGomeTax(GomeTax tax);

    Response<Boolean> deleteGomeTax(Long id);
}
