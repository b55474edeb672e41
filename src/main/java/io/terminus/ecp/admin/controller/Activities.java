/*
 * Exposes admin HTTP endpoints under /api/admin/activities that turn JSON bodies, request
 * parameters and path ids into calls on the marketing activity and marketing tool services. Most
 * handlers first read the current user from UserUtil and pass it to the service. Before the call,
 * the activity and activity-event writers also stamp the DTO with a type and a seller id taken
 * from that user. Each service returns a Response: on failure the handler logs and throws
 * JsonResponseException with the error code, otherwise it returns the result as the JSON body. No
 * request state is kept beyond the injected services.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.base.Objects;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.marketing.dto.MarketingActivityDto;
import io.terminus.ecp.marketing.dto.MarketingToolDto;
import io.terminus.ecp.marketing.enums.EventType;
import io.terminus.ecp.marketing.model.MarketingActivity;
import io.terminus.ecp.marketing.model.MarketingTool;
import io.terminus.ecp.marketing.service.MarketingActivityWriteService;
import io.terminus.ecp.marketing.service.MarketingToolReadService;
import io.terminus.ecp.marketing.service.MarketingToolWriteService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Desc: 营销活动DTO控制层
 */
@Controller
@RequestMapping("/api/admin/activities")
public class Activities {

    private static final Logger log = LoggerFactory.getLogger(Activities.class);

    /**
     * Handles activity and activity-event writes: create, update, delete, release, stop and plain
     * status changes.
     */
    @Autowired
    private MarketingActivityWriteService marketingActivityWriteService;

    /**
     * Writes marketing tool definitions and their per-way extension data, and deletes tool data
     * bound to an activity.
     */
    @Autowired
    private MarketingToolWriteService marketingToolWriteService;

    /**
     * Reads the list of tools and a single tool definition by id.
     */
    @Autowired
    private MarketingToolReadService marketingToolReadService;

    /**
     * 创建营销活动
     * @param activityDto 活动dto
     * @return 创建结果
     */
    @RequestMapping(value = "/activity", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Boolean createActivity(@RequestBody MarketingActivityDto activityDto) {

        // A current user must be bound here, because its type and id are read directly to derive
        // the activity type and seller id.
        BaseUser user = UserUtil.getCurrentUser();

        // Step1: 设置营销活动父类型
        activityDto.getMarketingActivity().setEventType(EventType.ACTIVITY.value());

        // Step2: 按当前用户设置活动类型
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            // Admin callers produce platform-level activities: when the user type maps to ADMIN,
            // the DTO type becomes SYSTEM.toNumber().
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SYSTEM.toNumber());
        } else {
            // Any user type that does not map to ADMIN gets SELLER, so the client cannot choose
            // the type itself.
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SELLER.toNumber());
        }
        // The seller id is overwritten with the caller's id for every kind of user, so a sellerId
        // sent in the body is discarded; e.g. an admin with id 7 yields type SYSTEM and sellerId
        // 7, and a seller with id 42 yields SELLER and 42.
        activityDto.getMarketingActivity().setSellerId(user.getId());

        // Step3: 调用服务
        Response<Boolean> result = marketingActivityWriteService.createActivity(user, activityDto);
        // On failure the full DTO and the service error code are logged, and the code is rethrown
        // so the client receives an error response rather than a Boolean.
        if (!result.isSuccess()) {
            log.error("Create marketing activity failed, activityDto={}, Error code={}", activityDto, result.getError());
            throw new JsonResponseException(result.getError());
        }

        // On success the service's Boolean is returned unchanged as the response body.
        return result.getResult();
    }

    /**
     * 更新营销活动
     * @param activityDto 活动dto
     * @return 更新结果
     */
    @RequestMapping(value = "/activity", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean updateActivity(@RequestBody MarketingActivityDto activityDto) {

        // Applies the same stamping as createActivity (event type ACTIVITY, type from the caller's
        // role, seller id from the caller) before calling update instead of createActivity.
        BaseUser user = UserUtil.getCurrentUser();

        // Step1: 设置营销活动父类型
        activityDto.getMarketingActivity().setEventType(EventType.ACTIVITY.value());

        // Step2: 按当前用户设置活动类型
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SYSTEM.toNumber());
        } else {
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SELLER.toNumber());
        }
        // As on create, the seller id is forced to the caller's id, whatever the body held.
        activityDto.getMarketingActivity().setSellerId(user.getId());

        // Step3: 调用服务
        Response<Boolean> result = marketingActivityWriteService.update(user, activityDto);
        // The service error code is logged with the DTO and rethrown as JsonResponseException.
        if (!result.isSuccess()) {
            log.error("Create marketing activity failed, activityDto={}, Error code={}", activityDto, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 创建营销活动事件
     * @param activityDto
     * @return
     */
    @RequestMapping(value = "/act_event", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Boolean createActEvent(@RequestBody MarketingActivityDto activityDto) {
        // Unlike activities, events keep the event type sent by the client, and only admins get a
        // forced type: for a non-admin the type in the request body is passed through as is.
        BaseUser user = UserUtil.getCurrentUser();

        // Step1: 管理员创建时设置为系统类型
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SYSTEM.toNumber());
        }
        // The seller id is replaced with the caller's id for admins and non-admins alike.
        activityDto.getMarketingActivity().setSellerId(user.getId());

        // Step2: 调用服务
        Response<Boolean> result = marketingActivityWriteService.createActEvent(user, activityDto);
        // A failed event creation is logged with the DTO and surfaces as JsonResponseException
        // with the service error code.
        if (!result.isSuccess()) {
            log.error("Create marketing activity event failed, activityDto={}, Error code={}", activityDto, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 更新营销活动事件
     * @param activityDto
     * @return
     */
    @RequestMapping(value = "/act_event", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean updateActEvent(@RequestBody MarketingActivityDto activityDto) {
        // Follows the same rule as createActEvent: admins get type SYSTEM, others keep the body's
        // type, and the seller id is always the caller's.
        BaseUser user = UserUtil.getCurrentUser();

        // Step1: 管理员更新时设置为系统类型
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            activityDto.getMarketingActivity().setType(MarketingActivity.Type.SYSTEM.toNumber());
        }
        activityDto.getMarketingActivity().setSellerId(user.getId());

        // Step2: 调用服务
        Response<Boolean> result = marketingActivityWriteService.updateActEvent(user, activityDto);
        if (!result.isSuccess()) {
            log.error("Update marketing activity event failed, activityDto={}, Error code={}", activityDto, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 创建营销方式定义
     * @param marketingToolDto
     * @return
     */
    @RequestMapping(value = "/tool", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Boolean createTool(@RequestBody MarketingToolDto marketingToolDto) {
        // The tool DTO is forwarded unchanged together with the current user; no fields are
        // stamped here, unlike the activity endpoints.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = marketingToolWriteService.createTool(user, marketingToolDto);
        if (!result.isSuccess()) {
            log.error("Create marketing tool failed, marketingToolDto=({}), Error code={}", marketingToolDto, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 为支持方式绑定扩展字段
     * @param registerId
     * @param wayType
     * @param dataJson
     * @return
     */
    @RequestMapping(value = "/way", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Boolean createWayData(@RequestParam("registerId") Long registerId,
                                 @RequestParam("wayType") Integer wayType, @RequestParam("dataJson") String dataJson) {
        // All three parameters are required request parameters; dataJson is a raw string forwarded
        // to the service without being parsed here.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = marketingToolWriteService.createWayData(user, registerId, wayType, dataJson);
        if (!result.isSuccess()) {
            log.error("Create marketing way definition failed, registerId={}, wayType={}, dataJson=({}), Error code={}",
                    registerId, wayType, dataJson, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 删除定义下的营销方式绑定的扩展数据
     * @param activityId
     * @param toolDataId
     */
    @RequestMapping(value = "/toolData/delete", method = RequestMethod.DELETE, produces = "application/json")
    @ResponseBody
    public Boolean deleteToolData(@RequestParam("activityId") Long activityId, @RequestParam("toolDataId") Long toolDataId) {
        // The activity id and the tool data id are both passed to the service along with the
        // current user.
        BaseUser currentUser = UserUtil.getCurrentUser();
        Response<Boolean> result = marketingToolWriteService.deleteToolData(currentUser, activityId, toolDataId);
        if(!result.isSuccess()){
            log.error("fail to delete tool data, userId={}, activityId={}, toolDataId={}",
                    currentUser.getId(), activityId, toolDataId);
            throw new JsonResponseException(result.getError());
        }
        // Whenever the service call succeeds, the response is a literal true.
        return true;
    }

    /**
     * 删除营销活动
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/{id}/delete", method = RequestMethod.DELETE, produces = "application/json")
    @ResponseBody
    public Boolean deleteActivityDef(@PathVariable("id") Long activityId) {
        // Deletes an activity by its path id; the service receives the current user with the id.
        BaseUser currentUser = UserUtil.getCurrentUser();
        Response<Boolean> result = marketingActivityWriteService.delete(currentUser, activityId);
        if(!result.isSuccess()){
            log.error("fail to delete activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 营销活动发布
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/{id}/release", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean releaseActivityDef(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Activities are released through a dedicated release call, whereas events go through
        // updateActStatus with status SEND (see releaseEventDef).
        Response<Boolean> result = marketingActivityWriteService.release(currentUser, activityId);
        if(!result.isSuccess()){
            log.error("fail to release activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 营销活动停用/关闭
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/{id}/stop", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean stopActivityDef(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Stopping an activity uses the dedicated stop call; events instead set status STOP via
        // updateActStatus.
        Response<Boolean> result = marketingActivityWriteService.stop(currentUser, activityId);
        if(!result.isSuccess()){
            log.error("fail to stop activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 删除营销活动事件
     * @param activityId 活动ID
     * @return
     */
    @RequestMapping(value = "/{id}/delete_event", method = RequestMethod.DELETE)
    @ResponseBody
    public Boolean deleteEventDef(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Events are deleted through the same delete call as activities; only the route differs,
        // and this mapping declares no produces type.
        Response<Boolean> result = marketingActivityWriteService.delete(currentUser, activityId);
        if(!result.isSuccess()){
            log.error("fail to delete activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 营销活动事件发布
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/{id}/release_event", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean releaseEventDef(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Releasing an event is a plain status change to SEND.toNumber(), with the current user
        // passed along.
        Response<Boolean> result = marketingActivityWriteService.updateActStatus(currentUser,
                activityId, MarketingActivity.Status.SEND.toNumber());
        if(!result.isSuccess()){
            log.error("fail to release activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 营销活动事件停用
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/{id}/stop_event", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean stopEventDef(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Stopping an event sets status STOP.toNumber() through the same updateActStatus call used
        // for release.
        Response<Boolean> result = marketingActivityWriteService.updateActStatus(currentUser,
                activityId, MarketingActivity.Status.STOP.toNumber());
        if(!result.isSuccess()){
            log.error("fail to stop activity def id={}, current user id={}, error code:{}",
                    activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 查询所有的营销方式
     * @return
     */
    @RequestMapping(value = "/all_tools", method = RequestMethod.GET)
    @ResponseBody
    public List<MarketingTool> queryTools() {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // The current user is passed to the service, which returns the tool list as the response
        // body.
        Response<List<MarketingTool>> result = marketingToolReadService.queryAllTools(currentUser);
        if(!result.isSuccess()){
            log.error("fail to query marketing tools by user, current user id={}, error code:{}",
                    currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 查询营销方式定义信息
     * @param toolId 营销方式定义ID
     * @return 营销方式定义Dto
     */
    @RequestMapping(value = "/{id}/tool_detail", method = RequestMethod.GET)
    @ResponseBody
    public MarketingToolDto queryToolDetail(@PathVariable("id") Long toolId) {
        // Unlike the other handlers, this lookup reads no current user and queries by the path id
        // alone.
        Response<MarketingToolDto> result = marketingToolReadService.queryById(toolId);
        if(!result.isSuccess()){
            log.error("fail to query tool detail by toolId={}, error code:{}", toolId, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }
}
