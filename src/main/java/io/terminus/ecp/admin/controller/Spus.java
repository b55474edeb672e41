/*
 * Exposes backend REST endpoints under /api/backend for SPUs: creating, updating, disabling and
 * deleting them, listing and paging them by back category, and managing custom SPU attributes and
 * their values. Each handler calls CategoryReadService or CategoryWriteService and logs the error
 * code when the Response fails. Most handlers then throw JsonResponseException, but the
 * custom-attribute status and value handlers return the Response object itself in both cases, so
 * their failures reach the client as a body and not as an exception. Write handlers that record an
 * operator take the name from UserUtil.getCurrentUser() before calling the service.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.category.dto.RichSpu;
import io.terminus.ecp.category.model.CategoryAttributeValue;
import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.category.model.SpuAttributes;
import io.terminus.ecp.category.model.SpuAttributesVo;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.category.service.CategoryWriteService;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * SPU管理
 */
@Controller
@RequestMapping("/api/backend")
public class Spus {
    private static final Logger log = LoggerFactory.getLogger(Spus.class);
    private final CategoryReadService categoryReadService;
    private final CategoryWriteService categoryWriteService;

    /**
     * The services come in through the constructor, so both fields are final and set once when
     * Spring builds the controller.
     */
    @Autowired
    public Spus(CategoryReadService categoryReadService,
                CategoryWriteService categoryWriteService) {
        this.categoryReadService = categoryReadService;
        this.categoryWriteService = categoryWriteService;
    }

    /**
     * create new spu (with attributes)
     *
     * @param richSpu Rich spu
     * @return spu id
     */
    @RequestMapping(value = "/spu", method = RequestMethod.POST)
    @ResponseBody
    public Long create(@RequestBody RichSpu richSpu) {
        // The SPU and its attributes are created in one service call. On failure the whole RichSpu
        // is logged before the exception is thrown.
        Response<Long> r = categoryWriteService.createRichSpu(richSpu);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to create {}, error code:{}", richSpu, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * update spu (with attributes)
     *
     * @param richSpu Rich spu
     * @return true/false
     */
    @RequestMapping(value = "/spu", method = RequestMethod.PUT)
    @ResponseBody
    public boolean update(@RequestBody RichSpu richSpu) {
        // The RichSpu is sent to updateRichSpu as posted, with no operator added, unlike the
        // custom-attribute handlers further down.
        Response<Boolean> r = categoryWriteService.updateRichSpu(richSpu);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to update {}, error code:{}", richSpu, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 查找后台类目下的SPU
     * @param categoryId 后台类目ID
     */
    @RequestMapping(value = "/{id}/spus", method = RequestMethod.GET)
    @ResponseBody
    public List<Spu> findSpusOfBackend(@PathVariable("id") Long categoryId) {
        // The path id is a back category id, not an SPU id, and it is read through the NoCache
        // variant of the lookup.
        Response<List<Spu>> r = categoryReadService.findSpusByCategoryIdNoCache(categoryId);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find spus for back category(id={}), error code:{}", categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }


    /**
     * 分页查找后台SPU
     * @param categoryId       后台类目ID
     * @param cretiriaSpu      查询条件
     */
    @RequestMapping(value = "/spu/{categoryId}/paging", method = RequestMethod.GET)
    @ResponseBody
    public Paging<Spu> findSpusCretiriaBackendPage(Integer pageNo, Integer pageSize,
            @PathVariable("categoryId") Long categoryId, Spu cretiriaSpu) {
        // pageNo, pageSize and the criteria Spu have no annotations, so Spring binds them from
        // request parameters, and the Spu is filled field by field. An omitted page parameter
        // arrives as null and is passed on unchanged.
        Response<Paging<Spu>> r
            = categoryReadService.findSpusByCretiriaPage(pageNo, pageSize, categoryId, cretiriaSpu);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find cretiria spus for back category(categoryId={}), error code:{}",
                categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 更新SPU状态
     * @param spuId            SPU id
     * @param status        SPU状态
     */
    @RequestMapping(value = "/spu/{id}/status/{status}", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateStatus(@PathVariable("id") Long spuId, @PathVariable("status") Integer status) {
        // The status integer from the path goes to the service as-is, with no range check here.
        Response<Boolean> r = categoryWriteService.updateSpuStatus(spuId, status);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to updateStatus {}, error code:{}", spuId, r.getError());
        throw new JsonResponseException(r.getError());
    }


    /**
     * 批量删除SPU
     * @param ids 被删除的spuId
     * @return 删除成功或失败
     */
    @RequestMapping(value = "/spu/batch/delete", method = RequestMethod.PUT)
    @ResponseBody
    public boolean batchDisabled(@RequestParam("ids") List<Long> ids) {
        // The list binds from the ids request parameter and goes to batchDeleteSpu in one call, so
        // one Response covers every id.
        Response<Boolean> r = categoryWriteService.batchDeleteSpu(ids);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to disable spu(id={}), error code:{}", ids, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * find spu with attributes
     * @param spuId spu id
     * @return rich spu
     */
    @RequestMapping(value = "/spus/{spuId}/skus", method = RequestMethod.GET)
    @ResponseBody
    public RichSpu findSpuWithAttributes(@PathVariable("spuId") Long spuId) {
        // Returns the SPU together with its attributes as a single RichSpu.
        Response<RichSpu> r = categoryReadService.findRichSpuById(spuId);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find rich spu(with attributes) for spu(id={}), error code:{}", spuId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * set spu disabled
     * @param spuId spu id
     * @return true/false
     */
    @RequestMapping(value = "/spus/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean disable(@PathVariable("id") Long spuId) {
        // The HTTP DELETE on this path calls disableSpu, not a delete method.
        Response<Boolean> r = categoryWriteService.disableSpu(spuId);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to disable spu(id={}), error code:{}", spuId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 分页查询SPU下自定义属性信息和值列表
     *
     * @param pageNo     当前页
     * @param pageSize   每页记录数
     * @param spuId      SPU ID
     * @return Paging<SpuAttributes>
     */
    @RequestMapping(value = "/customSpuCategoryAttr/{spuId}/paging", method = RequestMethod.GET)
    @ResponseBody
    public Object pagingCustomSpuAttribute(Integer pageNo, Integer pageSize,
                                         @PathVariable("spuId") Long spuId) {
        // The criteria map holds only spuId, so the page covers the custom attributes of that one
        // SPU.
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("spuId", spuId);
        Response<Paging<SpuAttributes>> r = categoryReadService.pagingSpuCustomAttributeMap(pageNo, pageSize, criteria);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to list custom spu attribute(id={}),error code:{}", spuId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 添加自定义SPU属性
     *
     * @param attribute 属性实体 {@link SpuAttributes}
     * @return Long
     */
    @RequestMapping(value = "/customSpuAttribute/create", method = RequestMethod.POST)
    @ResponseBody
    public Long createCustomSpuAttribute(SpuAttributes attribute) {
        // The attribute is bound from request parameters, not a JSON body. Both the creator and
        // the updater are set to the current user's name before the write.
        attribute.setCreateOperator(UserUtil.getCurrentUser().getName());
        attribute.setUpdateOperator(UserUtil.getCurrentUser().getName());
        Response<Long> r = categoryWriteService.createCustomSpuAttribute(attribute);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to create custom spu attribute(id={}),error code:{}", attribute.getSpuId(), r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 更新自定义SPU属性
     *
     * @param attribute 属性实体 {@link SpuAttributes }
     * @return Boolean
     */
    @RequestMapping(value = "/customSpuAttribute/update", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateCustomSpuAttribute(SpuAttributes attribute) {
        // Only the updater is set here; the creator field is left as posted.
        attribute.setUpdateOperator(UserUtil.getCurrentUser().getName());
        Response<Boolean> r = categoryWriteService.updateCustomSpuAttribute(attribute);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to update custom spu attribute(id={}),error code:{}", attribute.getSpuId(), r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 更新自定义属性可用状态
     *
     * @param attributeId   属性ID
     * @param isDisable     可用状态
     * @return Response<String>
     */
    @RequestMapping(value = "/customSpuAttribute/{attributeId}/update/{isDisable}", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateCustomSpuAttributeStatus(@PathVariable("attributeId") Long attributeId,
                                               @PathVariable("isDisable") Integer isDisable) {
        // The operator name goes to the service as a separate argument and is not set on an
        // entity.
        Response<String> resp = categoryWriteService.updateCustomSpuAttributeStatus(attributeId,
                isDisable, UserUtil.getCurrentUser().getName());
        // The Response itself is returned on success and on failure; a failure is only logged,
        // with no exception thrown.
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to add custom spu attribute status(attributeId={}),error code:{}",
                attributeId, resp.getError());
        return resp;
    }

    /**
     * 新增属性值
     *
     * @param attributeId   属性ID
     * @return Response<String>
     */
    @RequestMapping(value = "/customSpuAttribute/{attributeId}/create", method = RequestMethod.POST)
    @ResponseBody
    public Object addCustomSpuAttributeValue(@PathVariable("attributeId") Long attributeId,
                                           CategoryAttributeValue categoryAttributeValue) {
        String updateOperator = UserUtil.getCurrentUser().getName();
        // The new value is bound from request parameters and added under the attribute id from the
        // path.
        Response<String> resp = categoryWriteService.addCustomSpuAttributeValue(
                attributeId, categoryAttributeValue, updateOperator);
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to add custom spu attribute value(attributeId={}),error code:{}",
                attributeId, resp.getError());
        return resp;
    }


    /**
     * 删除属性值
     *
     * @param attributeId   属性ID
     * @return Response<String>
     */
    @RequestMapping(value = "/customSpuAttribute/{attributeId}/del", method = RequestMethod.DELETE)
    @ResponseBody
    public Object delCustomSpuAttributeValue(@PathVariable("attributeId") Long attributeId,
                                             @RequestBody CategoryAttributeValue categoryAttributeValue) {
        // The value to delete is read from the JSON body of this DELETE request.
        String updateOperator = UserUtil.getCurrentUser().getName();
        Response<String> resp = categoryWriteService.delCustomSpuAttributeValue(
                attributeId, categoryAttributeValue, updateOperator);
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to del custom spu attribute value(attributeId={}),error code:{}",
                attributeId, resp.getError());
        return resp;
    }


    /**
     * 更新属性值
     *
     * @param attributeId   属性ID
     * @return Response<String>
     */
    @RequestMapping(value = "/customSpuAttribute/{attributeId}/update", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateCustomSpuAttributeValue(@PathVariable("attributeId") Long attributeId,
                                                @RequestBody CategoryAttributeValue
                                                        categoryAttributeValue, String oldValue) {
        // oldValue is an unannotated String, so it binds from a request parameter while the new
        // value comes from the body. Both go to the service with the operator name.
        String updateOperator = UserUtil.getCurrentUser().getName();
        Response<String> resp = categoryWriteService.updateCustomSpuAttributeValue(
                attributeId, categoryAttributeValue, oldValue,updateOperator);
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to update custom spu attribute value(attributeId={}),error code:{}",
                attributeId, resp.getError());
        return resp;
    }

    //创建spu
    @RequestMapping(value = "/spu/create", method = RequestMethod.POST)
    @ResponseBody
    public Response<Long> createSpu(@RequestBody SpuAttributesVo spuAttributesVo){
        // Only the creator is set from the current user. On success the whole Response wrapper is
        // returned, not its result.
        spuAttributesVo.setCreateOperator(UserUtil.getCurrentUser().getName());
        Response<Long> resp = categoryWriteService.createSpuAttributes(spuAttributesVo);
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("Failed to create spu:,error code:{}", resp.getError());
        throw new JsonResponseException(resp.getError());
    }

    //通过spu_id查询spu的所有信息
    @RequestMapping(value = "/spuInfo/{spuId}", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> findSpuInfo( @PathVariable("spuId") Long spuId) {
        // The service returns the SPU information as a map keyed by string, and the handler
        // returns that map as the body.
        Response<Map<String, Object>> resp = categoryReadService.findSpuInfo(spuId);
        if (resp.isSuccess()) {
            return  resp.getResult();
        }
        log.error("Failed to find spu attributes info by spuId:[{}],error code:{}", spuId, resp.getError());
        throw new JsonResponseException(resp.getError());
    }

    //更新spu，修改信息
    @RequestMapping(value = "/spu/update", method = RequestMethod.PUT)
    @ResponseBody
    public Response<Boolean> updateSpu(@RequestBody SpuAttributesVo spuAttributesVo){
        // Only the updater is set, so the stored creator name is kept.
        String operator = UserUtil.getCurrentUser().getName();
        spuAttributesVo.setUpdateOperator(operator);
        Response<Boolean> resp = categoryWriteService.updateSpuAttributes(spuAttributesVo);
        // A successful call whose result is false also counts as failure, so the client gets an
        // exception in that case too.
        if (resp.isSuccess() && resp.getResult()) {
            return resp;
        }
        log.error("Failed to update spu:{},error code:{}", spuAttributesVo, resp.getError());
        throw new JsonResponseException(resp.getError());
    }
}
