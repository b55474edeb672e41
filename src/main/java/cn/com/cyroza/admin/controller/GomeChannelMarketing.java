/*
 * Admin endpoints that create and update channel marketing records and list the ones matching a
 * fixed usable flag, all through ChannelMarketingService. Create and update build a
 * ChannelMarketing from request parameters and set creatorId to the current user's id. Both return
 * no body on success and throw a JsonResponseException with the service error on failure. The
 * query endpoint takes no parameters and returns the service's list unchanged.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.marketing.model.ChannelMarketing;
import cn.com.cyroza.marketing.service.ChannelMarketingService;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/gome/channelmark")
public class GomeChannelMarketing {

    private static final Logger log = LoggerFactory.getLogger(GomeChannelMarketing.class);

    @Autowired
    private ChannelMarketingService channelMarketingService;

    @RequestMapping(value = "/create", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public void createChannelMar(@RequestParam("couponChannel") String couponChannel,
                                        @RequestParam("couponChannelName") String couponChannelName,
                                        @RequestParam("isUseable") Integer isUseable) {

        BaseUser user = UserUtil.getCurrentUser();
        ChannelMarketing channelMar = new ChannelMarketing();
        // couponChannel arrives as a String and is parsed with Long.valueOf here. Non-numeric
        // input throws NumberFormatException before the service is called, whereas update receives
        // a Long already converted by Spring.
        channelMar.setCouponChannel(Long.valueOf(couponChannel));
        channelMar.setCouponChannelName(couponChannelName);
        channelMar.setIsUseable(isUseable);
        // The creator is always the logged-in user; no creator parameter is accepted.
        channelMar.setCreatorId(user.getId());
        // The new record's id returned by the service is not passed back to the client.
        Response<Long> result = channelMarketingService.createChannelMarketing(channelMar);

        if (!result.isSuccess()) {
            log.error("fail to create channel mars by {}, error code:{}", channelMar, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @RequestMapping(value = "/update", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public void updateChannelMar(@RequestParam("id") Long id,
                                 @RequestParam("couponChannel") Long couponChannel,
                                 @RequestParam("couponChannelName") String couponChannelName,
                                 @RequestParam("isUseable") Integer isUseable) {

        BaseUser user = UserUtil.getCurrentUser();
        ChannelMarketing channelMar = new ChannelMarketing();
        // The id selects the record to update. Every other field is taken from the request, so all
        // four parameters are required.
        channelMar.setId(id);
        channelMar.setCouponChannel(couponChannel);
        channelMar.setCouponChannelName(couponChannelName);
        channelMar.setIsUseable(isUseable);
        // An update also replaces creatorId with the editing user's id.
        channelMar.setCreatorId(user.getId());

        Response<Boolean> result = channelMarketingService.updateChannelMarketing(channelMar);

        if (!result.isSuccess()) {
            log.error("fail to update channel mars by {}, current user id={}, error code:{}", channelMar, user.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }


    @RequestMapping(value = "/queryUseable", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public List<ChannelMarketing> queryChannelMars() {
        // This value is the only one passed as the useable filter, and the endpoint has no
        // parameter for querying other values.
        Integer flag = 1;
        Response<List<ChannelMarketing>> channelMarRes = channelMarketingService.findChannelMarketingsByUseable(flag);
        if (!channelMarRes.isSuccess()) {
            log.error("get channel marketing useable failed,cause:{}", channelMarRes.getError());
            // Unlike create and update, this failure is raised with an explicit status of 500
            // along with the service error.
            throw new JsonResponseException(500, channelMarRes.getError());
        }
        return channelMarRes.getResult();
    }


}
