/*
 * Handles settlement invoice actions: issuing invoices for a list of ids, receiving an invoice
 * against a supplier and fee, and withdrawing a received invoice. Each handler turns a failed
 * service Response into a JsonResponseException carrying the service's error, and otherwise
 * returns true. Receiving chains three calls in a fixed order: the invoice number is validated
 * against the bill inventory, the receipt is recorded, and then the inventory's used count is
 * updated.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.settlement.service.GomeSettlementBillInventoryService;
import cn.com.cyroza.settlement.service.GomeSettlementInvoceService;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/invoicekaipiao")
public class GomeSettlementInvoiceController {

    private static final Logger log = LoggerFactory.getLogger(GomeSettlementInvoiceController.class);

    @Autowired
    private GomeSettlementInvoceService gomeSettlementInvoceService;
    @Autowired
    private GomeSettlementBillInventoryService gomeSettlementBillInventoryService;


    /**
     * 发票开票
     *
     * @param ids 以逗号分隔
     * @return 是否开票成功
     */
    @RequestMapping(value = "/invoice", method = RequestMethod.GET)
    @ResponseBody
    public Boolean invoice(@RequestParam(required = true) String ids) {
        // A single id gets a trailing comma so the service always receives a comma-separated
        // string: "17" becomes "17," while "17,18" is sent unchanged.
        if (!ids.contains(",")) {
            ids += ",";
        }
        Response<Boolean> resp = gomeSettlementInvoceService.invoice(ids);
        if (!resp.isSuccess()) {
            // The failure reaches the client through the exception and its error text, not through
            // this return value.
            resp.setResult(false);
            throw new JsonResponseException(resp.getError());
        }
        resp.setResult(true);
        return resp.getResult();
    }

    /**
     * 发票收票
     *
     * @param id  发票ID
     * @param fee 金额
     * @return 是否收票成功
     */
    @Transactional
    @ResponseBody
    @RequestMapping(value = "/receipt", method = RequestMethod.POST)
    public Boolean receipt(@RequestParam(required = true) Long id
            , @RequestParam(required = true) String supplierCode
            , @RequestParam(required = true) String fee
            , @RequestParam(required = true) String invoiceNo) {
        // Logs all four request values on one line before any service call.
        log.info(id + " " + supplierCode + " " + fee + " " + invoiceNo);
        // A failed validation stops the request before any receipt is recorded.
        Response<Boolean> validateBillNoIsExistResp = gomeSettlementBillInventoryService.validateBillNoIsExist(invoiceNo, 2);
        if (!validateBillNoIsExistResp.isSuccess()) {
            validateBillNoIsExistResp.setResult(false);
            throw new JsonResponseException(validateBillNoIsExistResp.getError());
        }

        // fee stays a string here and is passed to the service unparsed.
        Response<Boolean> resp = gomeSettlementInvoceService.receipt(id, supplierCode, fee, invoiceNo);
        if (!resp.isSuccess()) {
            resp.setResult(false);
            throw new JsonResponseException(resp.getError());
        }

        // This runs only after the receipt succeeded, so the inventory's used count changes only
        // for receipts that were recorded.
        Response<Boolean> respUpdateBillNum = gomeSettlementBillInventoryService.updateBillInventoryUsedNum(invoiceNo, 2);
        if (!respUpdateBillNum.isSuccess()) {
            respUpdateBillNum.setResult(false);
            throw new JsonResponseException(respUpdateBillNum.getError());
        }

        resp.setResult(true);
        return resp.getResult();
    }

    /**
     * 发票收票撤回
     *
     * @param id 发票ID
     * @return 是否成功
     */
    @RequestMapping(value = "/receiptBack", method = RequestMethod.GET)
    @ResponseBody
    public Boolean receiptBack(@RequestParam(required = true) Long id) {
        // Withdraws a received invoice by id through the invoice service alone; the bill inventory
        // is not touched here.
        Response<Boolean> resp = gomeSettlementInvoceService.receiptBack(id);
        if (!resp.isSuccess()) {
            resp.setResult(false);
            throw new JsonResponseException(resp.getError());
        }
        resp.setResult(true);
        return resp.getResult();
    }
}
