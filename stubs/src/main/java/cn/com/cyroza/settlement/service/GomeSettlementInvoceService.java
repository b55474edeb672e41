// Stand-in for the settlement module's invoice service (remote in the original platform).
package cn.com.cyroza.settlement.service;

import io.terminus.pampas.common.Response;

public interface GomeSettlementInvoceService {
    /** Issues the open invoices of the comma-separated ids. */
    Response<Boolean> invoice(String ids);

    /** Receives an issued invoice of the supplier with its number; fee in yuan must match the invoice. */
    Response<Boolean> receipt(Long id, String supplierCode, String fee, String invoiceNo);

    /** Withdraws a received invoice back to issued. */
    Response<Boolean> receiptBack(Long id);
}
