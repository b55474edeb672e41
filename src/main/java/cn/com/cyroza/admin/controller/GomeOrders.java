/*
 * Admin HTTP endpoints that read order logistics and run buyer-side order actions. The logistics
 * lookups go through LogisticsInfoService. Cancel and refund requests go to GomeOrderWriteService
 * on behalf of the current logged-in user. An unsuccessful Response is turned into a
 * JsonResponseException carrying the service's error, so the caller gets an error response rather
 * than an empty result.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.trade.dto.userdto.EcpLoginUser;
import cn.com.cyroza.trade.service.GomeOrderWriteService;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.utils.BeanMapper;
import io.terminus.ecp.trade.dto.LogisticsDto;
import io.terminus.ecp.trade.model.LogisticsInfo;
import io.terminus.ecp.trade.service.LogisticsInfoService;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/orders")
public class GomeOrders {


    private static final Logger log = LoggerFactory.getLogger(GomeOrders.class);

    @Autowired
    private LogisticsInfoService logisticsInfoService;

    @Autowired
    private GomeOrderWriteService gomeOrderWriteService;

    /**
     * 根据订单Id查询发货的物流详情
     */
    @RequestMapping(value = "/order/send/logisticsInfo/{orderId}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public LogisticsDto getSendLogistics(@PathVariable("orderId") Long orderId) {
        // Asks only for logistics records of the SEND type, converted to the number form the
        // service expects.
        Response<LogisticsDto> logisticsDtoResp = logisticsInfoService.findByOrderId(orderId, LogisticsInfo.Type.SEND.toNumber());
        if (!logisticsDtoResp.isSuccess()) {
            log.error("query logistics detail failed, orderId={}, {}", orderId, logisticsDtoResp.getError());
            // A failed lookup is logged with the order id and reported as HTTP 500 with the
            // service error text.
            throw new JsonResponseException(500, logisticsDtoResp.getError());
        } else {
            return logisticsDtoResp.getResult();
        }
    }


    /**
     * 查询退货的物流详情
     */
    @RequestMapping(value = "/order/refund/logisticsInfo/{orderItemId}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public LogisticsDto getLogisticsDetail(@PathVariable("orderItemId") Long orderItemId) {
        // The path variable is named orderItemId but is passed as the refund track id for the
        // refund logistics lookup.
        Response<LogisticsDto> logisticsDtoResp = logisticsInfoService.findRefundByRefundTrackId(orderItemId);
        if (!logisticsDtoResp.isSuccess()) {
            log.error("query logistics detail failed, orderItemId={}, {}", orderItemId, logisticsDtoResp.getError());
            throw new JsonResponseException(500, logisticsDtoResp.getError());
        } else {
            return logisticsDtoResp.getResult();
        }
    }

    /**
     * 买家取消单个主订单
     *
     * @param orderId 订单id
     */
    @RequestMapping(value = "/order/{orderId}/buyer-cancel", method = RequestMethod.PUT)
    @ResponseBody
    public void buyerReject(@PathVariable("orderId") Long orderId) {
        // The current user must be a LoginUser, because the cast fails for any other BaseUser
        // type. The service receives that user as the acting buyer.
        LoginUser loginUser = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = gomeOrderWriteService.gomeCancelByBuyer(orderId, loginUser);
        if (!result.isSuccess()) {
            throw new JsonResponseException(result.getError());
        }
    }

    /**
     * 买家申请退款退货
     *
     * @param orderId 订单id
     */
    @RequestMapping(value = "/order/{orderId}/apply-refund", method = RequestMethod.PUT)
    @ResponseBody
    public void applyRefund(@PathVariable("orderId") Long orderId) {
        LoginUser loginUser = (LoginUser) UserUtil.getCurrentUser();
        // The login user is mapped into an EcpLoginUser, which the write service takes. Both
        // trailing arguments are passed as null, and the returned id is not used.
        Response<Long> result = gomeOrderWriteService.gomeApplyRefund(orderId, BeanMapper.map(loginUser,EcpLoginUser.class), null, null);
        if (!result.isSuccess()) {
            throw new JsonResponseException(result.getError());
        }
    }

}
