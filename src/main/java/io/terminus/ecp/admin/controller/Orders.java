/*
 * Admin HTTP endpoints under /api/admin/orders for shipping, seller cancellation, refund and
 * return decisions, logistics lookup and batch comment status on orders. Most handlers read the
 * current user from UserUtil and pass it, with the path id or request parameters, to
 * OrderWriteService, OrderRefundService or LogisticsWrapper. An unsuccessful Response becomes a
 * thrown JsonResponseException carrying the service's error, usually logged first. The controller
 * shares no state between handlers beyond the three injected services and itself imposes no call
 * order among them.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.base.CharMatcher;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.utils.Splitters;
import io.terminus.ecp.trade.dto.LogisticsDto;
import io.terminus.ecp.trade.service.OrderRefundService;
import io.terminus.ecp.trade.service.OrderWriteService;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.ecp.web.common.component.logistics.LogisticsWrapper;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/orders")
public class Orders {

    /**
     * Used only on failure paths; refund and agreeRefund throw without logging.
     */
    private static final Logger log = LoggerFactory.getLogger(Orders.class);

    /**
     * Takes delivery, cancellation, refund and return decisions, and the batch comment status
     * update.
     */
    @Autowired
    private OrderWriteService orderWriteService;

    /**
     * Used only by getLogisticsDetail to look up shipment details for an order.
     */
    @Autowired
    private LogisticsWrapper logisticsWrapper;

    /**
     * Used only by refund, whose service returns a String result rather than a Boolean.
     */
    @Autowired
    private OrderRefundService orderRefundService;


    @ResponseBody
    @RequestMapping(value = "/{id}/deliver", method = RequestMethod.PUT)
    public void deliver(@PathVariable("id") Long orderId,
                        @RequestParam(required = false) Long expressId,
                        @RequestParam(required = false) String waybillNo) {
        // Read once before the service call so the same user goes to the service and to the
        // failure log.
        BaseUser user = UserUtil.getCurrentUser();
        // Both parameters are optional here, so a null waybillNo or expressId reaches the service
        // unchanged; only a present waybill number is trimmed.
        if (waybillNo != null) {
            // Strips leading and trailing whitespace, e.g. " SF123\t" becomes "SF123", so pasted
            // waybill numbers reach the service without spaces.
            waybillNo = CharMatcher.WHITESPACE.trimFrom(waybillNo);
        }
        Response<Boolean> result = orderWriteService.deliver(orderId, expressId, waybillNo, user);
        if (!result.isSuccess()) {
            log.error("fail to deliver order id={}, userId={},error code:{}", orderId, user.getId(), result.getError());
            // The service's error code becomes the JSON error; the status is left to the
            // single-argument constructor, whereas deliverModify forces 500.
            throw new JsonResponseException(result.getError());
        }
    }

    /**
     * Resubmits courier and waybill through updateDeliver; unlike deliver, both parameters are
     * required, so Spring rejects a request missing either before this method runs.
     */
    @RequestMapping(value = "/{id}/deliver-mod", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public void deliverModify(
            @PathVariable("id") Long orderId,
            @RequestParam Long expressId,
            @RequestParam String waybillNo) {
        BaseUser user = UserUtil.getCurrentUser();
        if (waybillNo != null) {
            waybillNo = CharMatcher.WHITESPACE.trimFrom(waybillNo);
        }
        Response<Boolean> resp = orderWriteService.updateDeliver(orderId, expressId, waybillNo, user);
        if (!resp.isSuccess()) {
            // Logs the whole user object and both submitted values, so a failed change can be
            // traced to exactly what was sent.
            log.error("deliver (logistics) modified failed, user={}, orderId={}, expressId={}, waybillNo={}, {}",
                    user, orderId, expressId, waybillNo, resp.getError());
            // Answers with status 500 and the service error whatever the cause of the failure.
            throw new JsonResponseException(500, resp.getError());
        }
    }

    /**
     * Same service call as sellerCancel2 under an extra /order prefix; this variant casts the
     * current user to LoginUser.
     */
    @ResponseBody
    @RequestMapping(value = "/order/{id}/seller/cancel", method = RequestMethod.PUT)
    public void sellerCancel(@PathVariable("id") Long orderId) {
        // The cast requires the current user to be a LoginUser; any other BaseUser subtype throws
        // ClassCastException before the service is called.
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.cancelBySeller(orderId, user);
        if (!result.isSuccess()) {
            log.error("fail to cancel order id={}, by userId={}, error code:{}", orderId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/{id}/seller/cancel", method = RequestMethod.PUT)
    public void sellerCancel2(@PathVariable("id") Long orderId) {
        // Keeps the user as BaseUser, so unlike sellerCancel this path works for any BaseUser
        // subtype.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.cancelBySeller(orderId, user);
        if (!result.isSuccess()) {
            log.error("fail to cancel order id={}, by userId={}, error code:{}", orderId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    //买家申请退款
    @RequestMapping(value = "/{id}/refundRequest", produces = MediaType.TEXT_PLAIN_VALUE)
    @ResponseBody
    public String refund(@PathVariable("id") Long orderItemId) {
        // The mapping names no HTTP method, so this handler answers every method; the service's
        // String result is written back as plain text.
        Response<String> resp = orderRefundService.refundRequest(orderItemId, UserUtil.getCurrentUser());
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    //商家同意退款
    @RequestMapping(value = "/{id}/agreeRefunds", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public void agreeRefund(@PathVariable("id") Long orderItemId) {
        // Failure throws without logging, so the only trace is the JSON error the client receives.
        Response<Boolean> resp = orderWriteService.agreeRefund(orderItemId, UserUtil.getCurrentUser());
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/{id}/confirmRefunds", method = RequestMethod.PUT)
    public void confirmRefund(@PathVariable("id") Long orderItemId) {
        // Like the other refund and return decisions below, this requires a LoginUser; the cast
        // fails for other user types.
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.confirmRefund(orderItemId, user);
        if (!result.isSuccess()) {
            log.error("fail to confirm refund order item id={}, userId={}, error code:{}", orderItemId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/{id}/refuseRefunds", method = RequestMethod.PUT)
    public void refuseRefund(@PathVariable("id") Long orderItemId) {
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.refuseRefund(orderItemId, user);
        if (!result.isSuccess()) {
            log.error("fail to refuse refund order item id={}, userId={}, error code:{}", orderItemId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    //商家同意退货
    @ResponseBody
    @RequestMapping(value = "/{id}/agreeReturns", method = RequestMethod.PUT)
    public void agreeReturns(@PathVariable("id") Long orderItemId) {
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.agreeReturns(orderItemId, user);
        if (!result.isSuccess()) {
            log.error("fail to agree returns order item id={}, userId={}, error code:{}", orderItemId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/{id}/confirmReturns", method = RequestMethod.PUT)
    public void confirmReturns(@PathVariable("id") Long orderItemId) {
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.confirmReturns(orderItemId, user);
        if (!result.isSuccess()) {
            log.error("fail to confirm returns order item id={}, userId={}, error code:{}", orderItemId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/{id}/refuseReturns", method = RequestMethod.PUT)
    public void refuseReturns(@PathVariable("id") Long orderItemId) {
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        Response<Boolean> result = orderWriteService.refuseReturns(orderItemId, user);
        if (!result.isSuccess()) {
            log.error("fail to refuse returns order item id={}, userId={}, error code:{}", orderItemId, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }


    /**
     * The order id comes from the segment after /logisticsInfo rather than an /{id} prefix like
     * the other handlers.
     */
    @RequestMapping(value = "/logisticsInfo/{orderId}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public LogisticsDto getLogisticsDetail(@PathVariable("orderId") Long orderId) {
        Response<LogisticsDto> logisticsDtoResp = logisticsWrapper.findByOrderId(orderId);
        if (!logisticsDtoResp.isSuccess()) {
            log.error("query logistics detail failed, orderId={}, {}", orderId, logisticsDtoResp.getError());
            // A failed lookup answers 500 with the wrapper's error code.
            throw new JsonResponseException(500, logisticsDtoResp.getError());
        }
        return logisticsDtoResp.getResult();
    }

    @RequestMapping(value = "/comment", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public void batchUpdateComment(@RequestParam("ids") String idstr, @RequestParam("status") Integer status) {

        // Splits idstr on commas into Long ids, e.g. "4,9" gives [4, 9]; the whole list is then
        // updated with one service call.
        List<Long> ids = Splitters.splitToLong(idstr, Splitters.COMMA);

        // status is passed through as given; the controller checks no range, so any integer
        // reaches the service.
        Response<Boolean> result = orderWriteService.batchUpdateOrderComment(ids, status);
        if(!result.isSuccess()){
            // Logs the parsed id list rather than the raw string.
            log.error("fail to batch update order comment by ids {}, status {}, error code:{}", ids, status, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }
}
