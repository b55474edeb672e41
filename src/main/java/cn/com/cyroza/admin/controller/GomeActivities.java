/*
 * Exposes admin HTTP endpoints that create, edit, delete, release and stop time-limited discount
 * activities, and that manage the rules attached to them. Every handler reads the caller from
 * UserUtil and passes that user to ActivityWriteService along with the request data. An
 * unsuccessful Response is logged and turned into a JsonResponseException, so a client sees only
 * the bare result value on success. Create and edit first overwrite the activity type and seller
 * id from the caller's identity, so any values for those fields in the request body are lost. The
 * class keeps no per-request state; the static mapper and collection type below are used only by
 * the batch rule endpoint.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.marketing.model.TimeDownActivity;
import cn.com.cyroza.marketing.model.TimeDownItem;
import cn.com.cyroza.marketing.service.ActivityWriteService;

import com.fasterxml.jackson.databind.JavaType;
import com.google.common.base.Objects;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.utils.JsonMapper;
import io.terminus.ecp.marketing.model.MarketingActivity;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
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

@Controller
@RequestMapping("/api/admin/activities")
public class GomeActivities {

    private static final Logger log = LoggerFactory.getLogger(GomeActivities.class);

    /**
     * Shared mapper used only to parse the JSON string passed to createAndUpdateRule.
     */
    private static final JsonMapper JSON_MAPPER = JsonMapper.nonDefaultMapper();

    /**
     * Describes ArrayList<TimeDownItem> and is built once. This lets fromJson bind a JSON array
     * string straight into typed items instead of generic maps.
     */
    private static final JavaType RULE_DATA = JSON_MAPPER.createCollectionType(ArrayList.class, TimeDownItem.class);

    @Autowired
    private ActivityWriteService activityWriteService;

    /**
     * 创建限时打折活动
     * @param timeDownActivity 限时打折活动信息
     * @return 活动id
     */
    @RequestMapping(value = "/time_down", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Long createTimeDown(@RequestBody TimeDownActivity timeDownActivity) {

        // Both the activity type and the owner id below come from this user. getType and getId are
        // read from it with no null check.
        BaseUser user = UserUtil.getCurrentUser();

        // Only a caller whose type equals ADMIN gets a SYSTEM activity. Every other user type
        // falls to the else branch and gets a SELLER activity.
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            timeDownActivity.setType(MarketingActivity.Type.SYSTEM.toNumber());
        } else {
            timeDownActivity.setType(MarketingActivity.Type.SELLER.toNumber());
        }

        // The seller id is always the caller's own id, even for an admin-created SYSTEM activity.
        // It replaces whatever sellerId the body carried.
        timeDownActivity.setSellerId(user.getId());

        // The service gets both the user and the prepared activity. On success the Response
        // carries the new activity id, which is returned as the whole response body.
        Response<Long> result = this.activityWriteService.createTimeDown(user, timeDownActivity);
        // The service error becomes the exception message, so the return below is reached only
        // when the service reports success.
        if (!result.isSuccess()) {
            log.error("Create time down marketing activity failed, timeDownActivity={}, Error code={}", timeDownActivity, result.getError());
            throw new JsonResponseException(result.getError());
        }

        return result.getResult();
    }

    /**
     * 编辑限时打折活动
     * @param timeDownActivity 限时打折活动信息
     * @return true 更新成功 false 更新失败
     */
    @RequestMapping(value = "/time_down", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean updateTimeDown(@RequestBody TimeDownActivity timeDownActivity) {
        BaseUser user = UserUtil.getCurrentUser();

        // Same type rule as on creation: ADMIN gives SYSTEM and anything else gives SELLER. The
        // type sent in the body cannot move an activity between the two kinds.
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)) {
            timeDownActivity.setType(MarketingActivity.Type.SYSTEM.toNumber());
        } else {
            timeDownActivity.setType(MarketingActivity.Type.SELLER.toNumber());
        }

        // The editor's id replaces the stored seller id before the update is sent.
        timeDownActivity.setSellerId(user.getId());

        // Returns the service's own boolean on success, so a successful Response can still yield
        // false.
        Response<Boolean> result = this.activityWriteService.updateTimeDown(user, timeDownActivity);
        if (!result.isSuccess()) {
            log.error("Create marketing activity failed, timeDownActivity={}, Error code={}", timeDownActivity, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 删除限时打折活动
     * @param activityId id
     * @return true 删除成功 false 删除失败
     */
    @RequestMapping(value = "/{id}/time_down/delete", method = RequestMethod.DELETE, produces = "application/json")
    @ResponseBody
    public Boolean deleteTimeDown(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // No ownership check happens in the controller. The caller is forwarded with the id, and
        // the service decides whether the delete is allowed.
        Response<Boolean> result = this.activityWriteService.delete(currentUser, activityId);
        if (!result.isSuccess()) {
            log.error("fail to delete activity def id={}, current user id={}, error code:{}", activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 发布限时打折活动
     * @param activityId id
     * @return true 发布成功 false 发布失败
     */
    @RequestMapping(value = "/{id}/time_down/release", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean releaseTimeDown(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Release follows the same pattern as delete: forward the caller and the path id, then
        // unwrap the boolean or throw the service error.
        Response<Boolean> result = this.activityWriteService.release(currentUser, activityId);
        if (!result.isSuccess()) {
            log.error("fail to release activity def id={}, current user id={}, error code:{}", activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 停止限时打折活动
     * @param activityId id
     * @return true 停止成功 false 停止失败
     */
    @RequestMapping(value = "/{id}/time_down/stop", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean stopTimeDown(@PathVariable("id") Long activityId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Stop is forwarded the same way; the controller applies no check on the activity's
        // current state.
        Response<Boolean> result = this.activityWriteService.stop(currentUser, activityId);
        if (!result.isSuccess()) {
            log.error("fail to stop activity def id={}, current user id={}, error code:{}", activityId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 创建/更新一组限时打折规则
     * @param timeDownItems 一组限时打折规则
     * @return true 创建成功 false 创建失败
     */
    @RequestMapping(value = "/time_down/rules", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean createAndUpdateRule(@RequestParam String timeDownItems) {
        BaseUser currentUser = UserUtil.getCurrentUser();

        // The rules arrive as a JSON array string in a request parameter, not as a request body. A
        // null parse result or an empty list is rejected with the fixed error key below, before
        // the service is called.
        List<TimeDownItem> timeDownItemList = JSON_MAPPER.fromJson(timeDownItems, RULE_DATA);
        if(timeDownItemList == null || timeDownItemList.isEmpty()) {
            throw new JsonResponseException("timeDown.is.null");
        }

        // The activity id for the whole batch is taken from the first item only. For example,
        // [{activityId:7},{activityId:9}] calls the service with 7 and both items.
        Response<Boolean> result = this.activityWriteService.batchCreateAndUpdate(currentUser, timeDownItemList.get(0).getActivityId(), timeDownItemList);
        if (!result.isSuccess()) {
            log.error("fail to create timeDown rule activityId={}, current user id={}, error code:{}", timeDownItems, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }

        return result.getResult();
    }

    /**
     * 创建一条限时打折规则
     * @param timeDownItem 一条限时打折规则
     * @return true 创建成功 false 创建失败
     */
    @RequestMapping(value = "/time_down/rule", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Boolean createRule(@RequestBody TimeDownItem timeDownItem) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // A single new rule takes its activity id from the rule itself, so the body must carry
        // activityId.
        Response<Boolean> result = this.activityWriteService.createToolData(currentUser, timeDownItem.getActivityId(), timeDownItem);
        if (!result.isSuccess()) {
            log.error("fail to create timeDown rule activityId={}, current user id={}, error code:{}", timeDownItem.getActivityId(), currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 更新限时打折中一条规则
     * @param timeDownItem 一条限时打折规则
     * @return true 更新成功 false 更新失败
     */
    @RequestMapping(value = "/time_down/rule", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public Boolean updateRule(@RequestBody TimeDownItem timeDownItem) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // An edit is forwarded with the rule's own activity id in the same way as creation.
        Response<Boolean> result = this.activityWriteService.updateToolData(currentUser, timeDownItem.getActivityId(), timeDownItem);
        if (!result.isSuccess()) {
            log.error("fail to update timeDown rule activityId={}, current user id={}, error code:{}", timeDownItem.getActivityId(), currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * 删除限时打折中一条规则
     * @param toolDataId 规则id
     * @return true 删除成功
     */
    @RequestMapping(value = "/time_down/rule/{id}/delete", method = RequestMethod.DELETE, produces = "application/json")
    @ResponseBody
    public Boolean deleteToolData(@PathVariable("id") Long toolDataId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // The service's boolean result is not read. A successful Response always yields true, and
        // a failed one throws.
        Response<Boolean> result = this.activityWriteService.deleteToolData(currentUser, toolDataId);
        if (!result.isSuccess()) {
            log.error("fail to delete tool data, userId={}, toolDataId={}", currentUser.getId(), toolDataId);
            throw new JsonResponseException(result.getError());
        }
        return true;
    }
}
