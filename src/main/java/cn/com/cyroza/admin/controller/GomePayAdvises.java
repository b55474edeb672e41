/*
 * Admin JSON endpoints for pay advice records: one changes a record's status through
 * FundOperationWriteService, and the other pages through records through FundOperationReadService
 * using a criteria map built from request parameters. Both call UserUtil.getCurrentUser() first.
 * Both turn an unsuccessful service Response into a JsonResponseException that carries the
 * service's error.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.fund.enums.PayStatus;
import cn.com.cyroza.fund.model.PayAdvise;
import cn.com.cyroza.fund.service.FundOperationReadService;
import cn.com.cyroza.fund.service.FundOperationWriteService;

import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.Arguments;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <br>============================
 * <br> 包  名: cn.com.cyroza.admin.controller
 * <br> 描述: 代付单
 * <br>============================
 */
@Controller
@RequestMapping("/api/admin/advise")
public class GomePayAdvises {

    private final static Logger log = LoggerFactory.getLogger(GomePayAdvises.class);

    @Autowired
    private FundOperationWriteService fundOperationWriteService;

    @Autowired
    private FundOperationReadService fundOperationReadService;


    /**
     * <br> 描述: 更新代付单
     * @param id
     * @param status
     * @return
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean updateStatus(@RequestParam Long id, @RequestParam Integer status) {

        UserUtil.getCurrentUser();

        // PayStatus.from maps the integer code to an enum. A null result means no status matches,
        // and the request fails with 500 before any write is attempted.
        if (Arguments.isNull(PayStatus.from(status))) {
            throw new JsonResponseException(500, "状态不存在");

        }

        // The status code is resolved again here and passed with the current time, so the service
        // receives the enum and the moment of the change.
        Response<Boolean> resp = this.fundOperationWriteService.updatePayAdviseStatus(id,
                PayStatus.from(status), new Date());

        // On failure the id and the raw integer status are both logged, then the service's error
        // string becomes the JSON error message.
        if (!resp.isSuccess()) {
            log.error("update deposit(id={}, status={}) failed, error: {}",
                    id, status, resp.getError());

            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * 确认转账分页
     *
     * @param sellerId
     * @param type
     * @param pageNo
     * @param size
     * @return
     */
    @RequestMapping(value = "paging", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Paging<PayAdvise> paging(
            @RequestParam(required = false) Long sellerId,
            @RequestParam(required = false) String sellerName,
            @RequestParam Integer type,
            @RequestParam(required = false) Integer pageNo,
            @RequestParam(required = false) Integer size) {

        UserUtil.getCurrentUser();

        // Absent optional parameters are still put as null values, so the map always holds exactly
        // the keys sellerId, sellerName and type.
        Map<String, Object> criteria = Maps.newHashMap();
        criteria.put("sellerId", sellerId);
        criteria.put("sellerName", sellerName);
        criteria.put("type", type);

        // pageNo and size may be null here and are handed to the read service unchanged.
        Response<Paging<PayAdvise>> pagingRes = fundOperationReadService.pagingPayAdvise(pageNo, size, criteria);
        if(!pagingRes.isSuccess()) {
            throw new JsonResponseException(pagingRes.getError());
        }
        return pagingRes.getResult();
    }


}
