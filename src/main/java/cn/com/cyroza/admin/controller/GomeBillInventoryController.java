/*
 * Single admin endpoint that records a bill inventory range. It forwards the bill type, the start
 * and end section numbers and the count unchanged to
 * GomeSettlementBillInventoryService.createBill. Unlike most controllers here, it returns the
 * service Response object itself rather than unwrapping it, after forcing its result to true. On
 * failure it throws a JsonResponseException carrying the service error instead.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.settlement.service.GomeSettlementBillInventoryService;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller

@RequestMapping("/api/admin/bill")
public class GomeBillInventoryController {
    /**
     * logger
     */
    private static final Logger log = LoggerFactory.getLogger(GomeBillInventoryController.class);

    @Autowired
    private GomeSettlementBillInventoryService gomeSettlementBillInventoryService;

    @RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response<Boolean> addBill(@RequestParam Integer billType,
                                       @RequestParam String billStartSectionNo,
                                        @RequestParam String billEndSectionNo,
                                         @RequestParam Long billNum ) throws Exception{
        Response<Boolean> resp = null;

        // All four parameters are required request parameters. The controller does not validate
        // them or compare the start and end numbers; that is left to the service.
        resp = gomeSettlementBillInventoryService.createBill(billType, billStartSectionNo, billEndSectionNo, billNum);

        if(!resp.isSuccess()){
            // The response is not returned on this path, so the false set here never reaches the
            // client. Only the exception's error message does.
            resp.setResult(false);
            throw new JsonResponseException(resp.getError());
        }
        // Whatever result createBill produced is replaced, so a successful call always reports
        // true.
        resp.setResult(true);
        return resp;
    }
}
