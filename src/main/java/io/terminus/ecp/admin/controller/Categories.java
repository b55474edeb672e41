/*
 * Serves the admin API for categories under /api/categories: back and front category lookups,
 * trees, create, update, disable and delete; attribute keys and values; front-to-back bindings;
 * attribute dictionaries and brand sub-attributes; per-account category permissions; and Excel
 * exports. Almost every handler passes its arguments to CategoryReadService or
 * CategoryWriteService and unwraps the returned Response. On success it returns the result;
 * otherwise it logs and throws JsonResponseException, though some handlers return the Response
 * object itself or a fixed text. The current user from UserUtil supplies operator ids and names.
 * Commission figures go through a shared validator before back categories are created or updated.
 * The permission update and the attribute-value merge are the two multi-step flows: the first
 * checks commission records held outside the category services, and the second keeps a merge log
 * so that a failed SPU sync can be replayed.
 */
package io.terminus.ecp.admin.controller;

import cn.com.cyroza.admin.util.ResultModel;
import cn.com.cyroza.shop.model.ContractInfoEntity;
import cn.com.cyroza.shop.model.CtgyCommissionEntity;
import cn.com.cyroza.shop.service.XpopAccountFacade;
import cn.com.cyroza.shop.service.XpopEnterSellerExternalFacade;
import cn.com.cyroza.shop.service.XpopExternalFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.google.common.base.MoreObjects;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.admin.util.ObjectTransformExcel;
import io.terminus.ecp.category.dto.CategoryAttributeDto;
import io.terminus.ecp.category.dto.RichCategory;
import io.terminus.ecp.category.dto.RichCategory2;
import io.terminus.ecp.category.model.AttrMergeLog;
import io.terminus.ecp.category.model.AttributeKey;
import io.terminus.ecp.category.model.AttributeValue;
import io.terminus.ecp.category.model.AttributeValues;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.model.BackCategoryExtra;
import io.terminus.ecp.category.model.BaseCategory;
import io.terminus.ecp.category.model.CategoryAttribute;
import io.terminus.ecp.category.model.CategoryAttributeValue;
import io.terminus.ecp.category.model.CategoryBinding;
import io.terminus.ecp.category.model.FrontCategory;
import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.category.model.SpuSyncEnum;
import io.terminus.ecp.category.model.SpuSyncVo;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.category.service.CategoryWriteService;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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
 * 主要处理类目相关操作
 *
 */
@Controller
@RequestMapping("/api/categories")
public class Categories {
    private static final Logger log = LoggerFactory.getLogger(Categories.class);
    /**
     * Read side of the category services; the find, tree, paging and export handlers all draw from
     * it.
     */
    @Autowired
    private CategoryReadService categoryReadService;
    /**
     * Write side; each create, update, delete, merge and sync handler goes through it.
     */
    @Autowired
    private CategoryWriteService categoryWriteService;
    /**
     * Used only by the permission update, to turn a user id into a supplier id and then into that
     * supplier's contract.
     */
    @Autowired
    private XpopExternalFacade xpopExternalFacade;
    @Autowired
    private XpopAccountFacade xpopAccountFacade;
    /**
     * Used only by the permission update, to fetch the commission records that the supplier's
     * contract holds for the chosen categories.
     */
    @Autowired
    private XpopEnterSellerExternalFacade xpopEnterSellerExternalFacade;

    /**
     * 通过后台类目id找到后台类目
     *
     * @param id      类目id
     * @param cache 是否从缓存中取数据
     * @return 后台类目类目
     */
    @RequestMapping(value = "/backend/{id}", method = RequestMethod.GET)
    @ResponseBody
    public BackCategory findBackCategoryById(@PathVariable Long id,
                                             @RequestParam(required = false,value = "cache")Boolean cache){
        // cache is an optional parameter, so it may be null; it is passed to the service
        // unchanged, and the service decides what a missing flag means. Unwrapping is left to
        // RespHelper.or500 instead of the explicit success check used by most handlers below.
        return RespHelper.<BackCategory>or500(categoryReadService.findBackCategoryById(id,cache));
    }

    /**
     * 通过前台类目id找到前台类目
     * @param id  类目主键id
     * @param cache 是否从缓存中取数据
     * @return 前台类目类目
     */
    @RequestMapping(value = "/frontend/{id}", method = RequestMethod.GET)
    @ResponseBody
    public FrontCategory findFrontCategoryById(@PathVariable Long id,
                                               @RequestParam(required = false,value = "cache")Boolean cache){
        // Same pattern as the back-category lookup. The id comes from the path and the optional
        // cache flag is passed through as is, including null.
        return RespHelper.<FrontCategory>or500(categoryReadService.findFrontCategoryById(id,cache));
    }

    /**
     * 找到后台类目的孩子
     *
     * @param id     类目id
     * @return 类目及其孩子
     */
    @RequestMapping(value = "/backend/{id}/children", method = RequestMethod.GET)
    @ResponseBody
    public RichCategory findChildrenOfBackend(@PathVariable("id") Long id) {
        // Calls the service's NoCache children lookup. The result pairs the category with its
        // direct children.
        Response<RichCategory> r = categoryReadService.findChildrenByBackCategoryIdNoCache(id);
        if (r.isSuccess()) {
            return r.getResult();
        }

        // Failure path shared by most handlers in this class: log the service's error code with
        // the id, then throw JsonResponseException carrying that code so the caller receives it as
        // the error.
        log.error("failed to find children of back category(id={}), error code:{}", id, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 找到前台类目的孩子
     *
     * @param id     分类id
     * @return 类目及其孩子
     */
    @RequestMapping(value = "/frontend/{id}/children", method = RequestMethod.GET)
    @ResponseBody
    public RichCategory findChildrenOfFrontend(@PathVariable("id") Long id) {
        // Front-category twin of the back-category children lookup. The same NoCache call style
        // and the same failure path apply.
        Response<RichCategory> r = categoryReadService.findChildrenByFrontCategoryIdNoCache(id);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to find children of front category(id={}), error code:{}", id, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 通过分类id找到所有后代(所有下游后代, 也就是类目树)
     *
     * @param id  根类目的id
     * @param deep 查询的深度
     * @return 类目树
     */

    @RequestMapping(value = "/backend/{id}/tree", method = RequestMethod.GET)
    @ResponseBody
    public RichCategory2 findTreeOfBackend(@PathVariable Long id,
                                           @RequestParam(required = false, value = "deep")Integer deep,
                                           @RequestParam(required = false,value = "cache")Boolean cache){
        // The back tree requires a logged-in user, and that user is passed to the service along
        // with the root id. The front tree below has no such check.
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (baseUser == null) {
            // Rejects anonymous callers with status 401 and the message key user.not.login before
            // any service call is made.
            throw new JsonResponseException(401, "user.not.login");
        }
        return RespHelper.<RichCategory2>or500(categoryReadService.findBackCategoryTreeByRootId(baseUser, id, deep, cache));
    }

    /**
     * 通过分类id找到所有后代(所有下游后代, 也就是类目树)
     *
     * @param id 根类目的id
     * @return 类目树
     */

    @RequestMapping(value = "/frontend/{id}/tree", method = RequestMethod.GET)
    @ResponseBody
    public RichCategory2 findTreeOfFrontend(@PathVariable Long id,
                                            @RequestParam(required = false, value = "deep") Integer deep,
                                            @RequestParam(required = false, value = "cache") Boolean cache) {
        // No login check and no user argument here. Both deep and cache are optional and may be
        // null when they reach the service.
        return RespHelper.<RichCategory2>or500(categoryReadService.findFrontCategoryTreeByRootId(id, deep, cache));
    }

    /**
     * 找到某个类目的key属性
     * @param categoryId 分类id
     * @return 关键属性列表
     */
    @RequestMapping(value = "/backend/{id}/keys", method = RequestMethod.GET)
    @ResponseBody
    public List<AttributeKey> findAttributeKeysOfBackend(@PathVariable("id") Long categoryId) {
        // Returns the attribute keys bound to the back category, using the service's NoCache
        // variant.
        Response<List<AttributeKey>> r = categoryReadService.findCategoryAttributeKeysNoCache(categoryId);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to find attribute keys for back category(id={}), error code:{}", categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }


    /**
     * 找到某个类目下的所有spu
     * @param categoryId 分类id
     */
    @RequestMapping(value = "/backend/{id}/spus", method = RequestMethod.GET)
    @ResponseBody
    public List<Spu> findSpusOfBackend(@PathVariable("id") Long categoryId) {
        // Lists every SPU under the back category. An empty category gives whatever list the
        // service returns; only a failed Response throws.
        Response<List<Spu>> r = categoryReadService.findSpusByCategoryIdNoCache(categoryId);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to find spus for back category(id={}), error code:{}", categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }


    /**
     * 找到前台类目的所有绑定信息
     * @param fcid 分类id
     * @return 绑定信息列表
     */
    @RequestMapping(value = "/frontend/{id}/mapping", method = RequestMethod.GET)
    @ResponseBody
    public List<CategoryBinding> findBindingsByFrontCategoryId(@PathVariable("id") Long fcid) {
        // The id in the path is the front category id. The bindings returned link it to back
        // categories.
        Response<List<CategoryBinding>> r = categoryReadService.findBindingsByFrontCategoryId(fcid);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to find bindings of front category(id={}), error code:{}", fcid, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 通过id属性值
     * @param categoryId 分类的id
     * @param attributeKeyId 属性的id
     * @return 属性值列表
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/{attributeKeyId}/values", method = RequestMethod.GET)
    @ResponseBody
    public List<AttributeValue> findCategoryAttributeValuesOfKey(
            @PathVariable("categoryId") Long categoryId,
            @PathVariable("attributeKeyId") Long attributeKeyId) {
        // Both ids come from the path. The pair selects one key of one category, and the list
        // holds that key's values.
        Response<List<AttributeValue>> r = categoryReadService.findCategoryAttributeValuesNoCache(categoryId, attributeKeyId);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find attribute values for category(id={}) and attributeKey(id={}), error code:{}",
                categoryId, attributeKeyId, r.getError());
        throw new JsonResponseException(r.getError());
    }
    
    /**
     * Batch form of the attribute-value lookup for several keys of one category. It is mapped to
     * PUT although it calls a find method, and the key ids arrive as a repeated request parameter.
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/values/batch", method = RequestMethod.PUT)
    @ResponseBody
    public List<AttributeValue> findCategoryAttributesValuesOfKeys(
            @PathVariable("categoryId") Long categoryId,
            @RequestParam("attributeKeyIdsStr") String[] attributeKeyIdsStr) {
    	
    	// Arrays.asList wraps the request array in a fixed-size list view. The ids stay as
    	// strings; this method does no numeric check on them.
    	List<String> attributeKeyIdsStrList = Arrays.asList(attributeKeyIdsStr);
    	
        Response<List<AttributeValue>> r = categoryReadService.findCategoryAttributeValuesBatchNoCache(categoryId, attributeKeyIdsStrList);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find attribute values for category(id={}) and attributeKeys(ids={}), error code:{}",
                categoryId, attributeKeyIdsStr, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 合并类目下的多个属性
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/values/different", method = RequestMethod.PUT)
    @ResponseBody
    public ResultModel<Object> combineDifferentAttributes(
    		@PathVariable("categoryId") Long categoryId,
            @RequestParam("newAttributeName") String newAttributeKeyName,
            @RequestParam("attributeKeyIdsStr") String[] attributeKeyIdsStr,
            @RequestParam("attributeValuesListAll") String attributeValuesListAll) {

    	// Requires a logged-in user, because getId() is called on the result directly. That id is
    	// handed to the service as the operator of the merge.
    	BaseUser user = UserUtil.getCurrentUser();
    	Long userId = user.getId();
        // The new key name, the ids of the keys being combined and the raw attributeValuesListAll
        // string are passed through untouched. This method does not read the format of that
        // string.
        Response<Boolean> attrCombineResult = categoryWriteService.updateCategoryAttributesCombine(categoryId, newAttributeKeyName, attributeKeyIdsStr, attributeValuesListAll, userId);
        // Success needs both a successful response and a true result: code 0 for success, 881001
        // for failure.
        if (attrCombineResult.isSuccess() && attrCombineResult.getResult()) {
            return new ResultModel<Object>(true, 0, "成功", "");
        }
        return new ResultModel<Object>(false, 881001, "失败", "");

    }


    /**
     * 创建后端类目
     *
     * @param backCategory  类目
     * @return 后台返回
     */
    @RequestMapping(value = "/backend/create", method = RequestMethod.POST)
    @ResponseBody
    public BackCategory createBackendCategory(BackCategory backCategory, BigDecimal commissionRatio, Integer cashDeposit, BigDecimal useFeeRatio, Integer useFeeValue) {
    	// extra stays null unless the parent found below is at level 1. So a top-level category
    	// (pid null or 0) is created without commission data. A child whose parent has pid 7 and
    	// level 1 gets the validated commission data.
    	BackCategoryExtra extra = null;
    	if(backCategory.getPid() != null && backCategory.getPid()!= 0){
    		// Uses the one-argument overload of the lookup. If that lookup fails, no error is
    		// raised here, and creation goes on with extra still null.
    		Response<BackCategory> resp = categoryReadService.findBackCategoryById(backCategory.getPid());
        	if(resp.isSuccess()){
        		BackCategory category = resp.getResult();
        		// The parent's level is tested, not the new category's: a parent at level 1 means
        		// the node being created sits at level 2. A null parent level also skips the
        		// commission data.
        		if(category.getLevel() != null && category.getLevel() == 1){//扩展信息只有 二级分类可以新建
        			BaseUser baseUser = UserUtil.getCurrentUser();
        			// Validation happens before anything is written. A missing or out-of-range
        			// commission field throws here, and the create call below is never reached.
        			extra = checkAndSetBackCategoryExtra(commissionRatio, cashDeposit, useFeeRatio, useFeeValue, baseUser);
        			// Only this create path sets createId. The helper has already set updateId, so
        			// on create both hold the same user id.
        			extra.setCreateId(baseUser.getId());
        		}
        	}
    	}
        // extra may be null at this point. The write service receives the category and its
        // optional commission data together in one call.
        Response<BackCategory> r = categoryWriteService.createBackCategory(backCategory, extra);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("Failed to create {}, error code:{}", backCategory, r.getError());
        throw new JsonResponseException(r.getError());
    }
    
    /**
     * 通过后台类目ID查询类目佣金费率
     * @param categoryHiddenId 后台类目id
     * @return 类目扩展信息
     */
    @RequestMapping(value = "/backCategoryExtra", method = RequestMethod.GET)
    @ResponseBody
    public BackCategoryExtra findBackCategoryExtraByCategoryId(@RequestParam(required = true) Long categoryHiddenId){
    	// categoryHiddenId is a required query parameter, so a request without it fails parameter
    	// binding before this line runs.
    	Response<BackCategoryExtra> r = categoryReadService.findBackCategoryExtraByCategoryId(categoryHiddenId);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("Failed to find backCategoryExtra by backCategoryId:[{}], error code:{}",categoryHiddenId , r.getError());
        // Unlike the other handlers, the service's error code is only logged. The caller always
        // gets the same fixed message for any failure.
        throw new JsonResponseException("无佣金费率数据");
    }

    /**创建前台类目
     * @param frontCategory 前台类目
     * @return 创建之后的类目
     */
    @RequestMapping(value = "/frontend/create", method = RequestMethod.POST)
    @ResponseBody
    public FrontCategory createFrontendCategory(FrontCategory frontCategory) {
        // The front category is bound from request parameters, not a JSON body. Unlike back
        // categories, it carries no commission data.
        Response<FrontCategory> r = categoryWriteService.createFrontCategory(frontCategory);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to create {}, error code:{}", frontCategory, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 更新后端的类目信息, level = 2时同时更新佣金扩展信息
     *
     * @param id  类目id
     * @param name     类目名称
     * @return 更新是否成功标识
     */
    @RequestMapping(value = "/backend/{id}/update", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateBackendCategory(@PathVariable("id") Long id, @RequestParam("name") String name,
    		Integer level, BigDecimal commissionRatio, Integer cashDeposit, BigDecimal useFeeRatio, Integer useFeeValue) {
    	
    	// level comes from the request, not from the stored category. The caller therefore decides
    	// whether the commission fields are validated and sent with the rename.
    	BackCategoryExtra extra = null;
    	if(level != null && level == 2){//扩展信息只有 二级分类可以修改
    		BaseUser baseUser = UserUtil.getCurrentUser();
    		// Only updateId is set on this path. Any other level (or none) leaves extra null, so
    		// just the name is updated.
    		extra = checkAndSetBackCategoryExtra(commissionRatio, cashDeposit, useFeeRatio, useFeeValue, baseUser);
    	}
    	
        // The rename and the optional commission data go to the service in one call. The boolean
        // it returns is passed straight back to the caller.
        Response<Boolean> r = categoryWriteService.updateBackCategory(id, name, extra);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("Failed to update back category(id={}) name to {} ,error code:{}", id, name, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 更新分类前台，这个接口是专门为了给前台类目设置logo和name的
     * @param id  类目id
     * @param name 类目名字
     * @param logo 类目logo
     * @return 是否成功标志
     */
    @RequestMapping(value = "/frontend/{id}/update", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateFrontendCategory(@PathVariable("id") Long id,
                                          @RequestParam(required = false, value = "name") String name,
                                          @RequestParam(required = false, value = "logo") String logo) {
        // name and logo are both optional and may reach the service as null. The javadoc describes
        // this endpoint as setting a front category's logo and name.
        Response<Boolean> r = categoryWriteService.updateFrontCategory(id, name, logo);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to update  front category(id={}) name={}, logo={} ,error code:{}", id, name, logo, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 禁用后台类目
     *
     * @param id  类目id
     * @return 是否禁用成功
     */
    @RequestMapping(value = "/backend/{id}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean disableBackendCategory(@PathVariable("id") Long id) {
        // The route ends in /delete but calls disableBackCategory. The front-category delete below
        // calls deleteFrontCategory instead.
        Response<Boolean> r = categoryWriteService.disableBackCategory(id);
        if (r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to disable back category(id={}) ,error code:{}", id, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 删除一个前台类目
     * @param id 类目的id
     * @return 是否删除成功
     */
    @RequestMapping(value = "/frontend/{id}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean deleteFrontendCategory(@PathVariable("id") Long id) {
        // Removes the front category through deleteFrontCategory and returns the service's
        // boolean.
        Response<Boolean> r = categoryWriteService.deleteFrontCategory(id);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to delete front category(id={}) ,error code:{}", id, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 前台和后台的类目绑定
     * @param categoryBinding 类目的绑定信息
     * @return 绑定的id
     */
    @RequestMapping(value = "/frontend/bind", method = RequestMethod.POST)
    @ResponseBody
    public Long createCategoryBinding(CategoryBinding categoryBinding) {
        // CategoryBinding is filled from request parameters by Spring's data binding. The value
        // returned is the id of the new binding.
        Response<Long> r = categoryWriteService.createCategoryBinding(categoryBinding);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to create {}, error code:{}", categoryBinding, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 删除已经绑定的前台类目
     * @param categoryBinding  绑定信息
     * @return 是否删除成功
     */
    @RequestMapping(value = "/frontend/bind/delete", method = RequestMethod.POST)
    @ResponseBody
    public boolean deleteCategoryBinding(CategoryBinding categoryBinding) {
        // Mapped to POST rather than DELETE. The binding is bound from request parameters, and
        // only its id appears in the failure log.
        Response<Boolean> r = categoryWriteService.deleteCategoryBinding(categoryBinding);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to delete category binding (id={}), error code:{}", categoryBinding.getId(), r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 创建关键属性
     * @param categoryId      类目id
     * @return 创建的属性
     */
    @RequestMapping(value = "/backend/{categoryId}/keys", method = RequestMethod.POST)
    @ResponseBody
    public AttributeKey createAttributeKey(@PathVariable("categoryId") Long categoryId, AttributeKey attributeKey) {
        // The category id from the path is passed separately from the AttributeKey bound from
        // request parameters. The service returns the created key.
        Response<AttributeKey> r = categoryWriteService.createCategoryAttributeKey(categoryId, attributeKey);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to create {} of category(id={}),error code:{}", attributeKey, categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 删除关键属性
     * @param categoryId     类目id
     * @param attributeKeyId 属性id
     * @return   是否删除成功的标识
     */
    @RequestMapping(value = "/backend/{categoryId}/key/{attributeKeyId}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean deleteCategoryAttributeKey(@PathVariable("categoryId") Long categoryId,
                                              @PathVariable("attributeKeyId") Long attributeKeyId) {
        // Both ids come from the path. The key is removed only in the context of that category.
        Response<Boolean> r = categoryWriteService.deleteCategoryAttributeKey(categoryId, attributeKeyId);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to delete attributeKey (id={}) of category(id={}),error code:{}", attributeKeyId, categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 添加一个属性值
     *
     * @param categoryId     类目id
     * @param attributeKeyId 属性key
     * @param value          属性值
     * @return 创建的属性值
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/{attributeKeyId}", method = RequestMethod.POST)
    @ResponseBody
    public AttributeValue createCategoryAttributeValue(@PathVariable("categoryId") Long categoryId,
                                                       @PathVariable("attributeKeyId") Long attributeKeyId,
                                                       @RequestParam("value") String value) {
        // value is a required request parameter holding the text of the new value. The created
        // AttributeValue, with its id, is returned.
        Response<AttributeValue> r = categoryWriteService.createCategoryAttributeValue(categoryId, attributeKeyId, value);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to crete category attribute value({}) of category(id={}) and attributeKey(id={}), error code:{}",
                value, categoryId, attributeKeyId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 删除一个属性值
     *
     * @param categoryId     类目id
     * @param attributeKeyId 属性key id
     * @param attributeValueId 属性值id
     * @return 是否删除成功标识
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/{attributeKeyId}/values/{attributeValueId}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean deleteCategoryAttributeValue(@PathVariable("categoryId") Long categoryId,
                                                @PathVariable("attributeKeyId") Long attributeKeyId,
                                                @PathVariable("attributeValueId") Long attributeValueId) {
        // The merge endpoint below also calls this delete, once for each value being merged away.
        Response<Boolean> r = categoryWriteService.deleteCategoryAttributeValue(categoryId, attributeKeyId, attributeValueId);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to delete category attribute value(id={}) of category(id={}) and attributeKey(id={}), error code:{}",
                attributeValueId, categoryId, attributeKeyId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 后台同步数据
     */
    @RequestMapping(value = "/backend/sync", method = RequestMethod.POST)
    @ResponseBody
    public void syncBackCategory() {
    	// Invokes clearBackend and returns nothing. No result or error from the service is checked
    	// here.
    	categoryWriteService.clearBackend();
    }

    /**
     * 前台同步数据
     */
    @RequestMapping(value = "/frontend/sync", method = RequestMethod.POST)
    @ResponseBody
    public void syncFrontCategory() {
    	// Front-category counterpart: invokes clearFrontend and returns an empty response body.
    	categoryWriteService.clearFrontend();
    }


    /**
     * 取得一个账号的类目权限详情
     * @param userId 用户id
     * @return backCategoryId => permission
     */
    @RequestMapping(value = "/backend/perm", method = RequestMethod.GET)
    @ResponseBody
    public Map<Long, Integer> getBackendPerm(@RequestParam("userId") Long userId){
        // The map keys are back category ids and the values are permission codes, as the service
        // returns them.
        Response<Map<Long, Integer>> resp = categoryReadService.getBackCategoryAllows(userId);
        // A failed lookup becomes status 500 carrying the service's error code.
        if (!resp.isSuccess())
            throw new JsonResponseException(500, resp.getError());
        return resp.getResult();
    }

    @Data
    public static class PermPut{
        /**
         * The account whose category permissions are replaced. It must be non-null.
         */
        private Long userId;
        /**
         * Back category id to permission code. It is saved as given, but only when every id in ids
         * has a commission record.
         */
        private Map<Long, Integer> perm;
        /**
         * Category ids as strings, checked against the supplier's commission records. Null or
         * empty entries are skipped.
         */
        private String[] ids;
    }

    /**
     * 更新一个账号的类目权限
     * @param permPut 用户权限设定
     * @return 没有佣金的类目列表(JSON), 全部类目都有佣金时更新权限并返回空串
     */
    @RequestMapping(value = "/backend/perm", method = RequestMethod.PUT)
    @ResponseBody
    public String updateOrCreateBackendPerm(@RequestBody final PermPut permPut){
        String[] ids = permPut.getIds();
        Long userId = permPut.getUserId();
        Map<Long, Integer> perm = permPut.getPerm();

        // Only userId and perm are checked. A null ids array makes the parsing loop throw, and the
        // catch below turns that into a 500.
        if(userId == null || perm == null){//没有选中任何类目
            throw new JsonResponseException(500, "category.find.fail");
        }
        // Collects the requested category ids that have no commission record. An empty list at the
        // end means permissions may be saved.
        List<Long> nkeys = new ArrayList<Long>();
        // Every exception in this block reaches the catch, including the JsonResponseExceptions
        // thrown inside. The catch rethrows a new 500 that wraps the original.
        try {

            // Step one: resolve the supplier behind the user. A code of 0 is the only value
            // treated as success.
            CommonResultEntity<Long> crsSupplierId = xpopExternalFacade.querySupplierIdByUserId(userId);
            if(crsSupplierId.getCode()!=0){
                throw new JsonResponseException(500, "Supplier.find.fail");
            }
            if(crsSupplierId.getBusinessObj()==null){
                throw new JsonResponseException(500, "Supplier.does.not.exist");
            }

            // Step two: load that supplier's contract, with null as the second argument. Its
            // contract id scopes the commission query below.
            CommonResultEntity<ContractInfoEntity> crsContractInfo = xpopExternalFacade.queryContractInfo(crsSupplierId.getBusinessObj(), null);
            if(crsContractInfo.getCode()!=0){
                throw new JsonResponseException(500, "ContractInfoEntity.find.fail");
            }
            List<Long> threeCtgyIdList =new ArrayList<Long>();
            // Builds the numeric id list. For example, {"12", "", "34"} becomes [12, 34]. A
            // non-numeric entry makes Long.parseLong throw NumberFormatException, which ends in
            // the catch.
            for(int i = 0; i < ids.length; i++){
                if(ids[i] == null || ids[i].equals("")){
                    continue;
                }else{
                    threeCtgyIdList.add(ids[i]==null?null:Long.parseLong(ids[i]));
                }
            }
            Map<String, Object> paramMap =new HashMap<String, Object>();
            // The contract result's business object must be present; if it is null, this call
            // throws and the request fails with a 500.
            paramMap.put("contractId", crsContractInfo.getBusinessObj().getContractId());
            paramMap.put("categoryIds", threeCtgyIdList);
            CommonResultEntity<List<CtgyCommissionEntity>> crsCCEntity;
            // With no usable ids the commission query is skipped. nkeys stays empty and the
            // permissions are saved directly.
            if(threeCtgyIdList.size()>0){
                crsCCEntity = xpopEnterSellerExternalFacade.selectCtgyCommissionBatch(paramMap);
                if(crsCCEntity.getCode()!=0){
                    throw new JsonResponseException(500, "CtgyCommissionEntitys.find.fail");
                }
                List<CtgyCommissionEntity> ctgyCommissionEntitys = new ArrayList<CtgyCommissionEntity>();
                // A null result list adds nothing to nkeys. So a missing business object is
                // handled the same way as every category having a commission record.
                if(crsCCEntity.getBusinessObj() != null){
                    ctgyCommissionEntitys = crsCCEntity.getBusinessObj();
                    // For each requested id, counts the commission entries with the same category
                    // id. For example, requested [12, 34] against entries for [12] gives counts 1
                    // and 0, so nkeys becomes [34]. The cost is requested ids times entries.
                    for(int k = 0; k < threeCtgyIdList.size(); k++){
                        int result = 0;
                        for(int i = 0; i < ctgyCommissionEntitys.size(); i++){
                            // Both sides are turned into strings before comparing, so the match
                            // does not depend on the boxed type of getCategoryId(). Requested ids
                            // are never null here, because the parsing loop drops them.
                            if(String.valueOf(ctgyCommissionEntitys.get(i).getCategoryId()).equals(String.valueOf(threeCtgyIdList.get(k)))){
                                result = result +1;
                            }
                        }
                        if(result ==0){
                            nkeys.add(threeCtgyIdList.get(k));
                        }
                    }

                }
            }
            //查询没有佣金的类目
            BaseUser user=UserUtil.getCurrentUser();
            JSONArray arr=new JSONArray();
            // Every id is covered, so the perm map is saved and an empty string tells the caller
            // that the update succeeded.
            if(nkeys.size() == 0){
                Response<Boolean> resp = categoryWriteService.updateOrCreateBackCategoryAllows(userId, perm);
                if (!resp.isSuccess())
                    throw new JsonResponseException(500, resp.getError());
                return "";
            }else{
                // Otherwise permissions are not saved. Each uncovered id becomes one JSON object
                // naming its three levels, for example
                // {"firstName":"A","secondName":"B","thirdName":"C"}.
                for (int i = 0; i < nkeys.size(); i++) {
                    JSONObject data=new JSONObject();
                    // Loads the uncovered category itself with the cache flag set to true. Its
                    // name is the thirdName value.
                    Response<BackCategory> bc=categoryReadService.findBackCategoryById(nkeys.get(i), true);
                    if(!bc.isSuccess()){
                        throw new JsonResponseException(500, bc.getError());
                    }
                    BackCategory thirdCategory=bc.getResult();

                    // Asking for the children of the category's pid gives that parent as
                    // getParent(), which is the second-level category. The next call repeats this
                    // one step higher to reach the first level.
                    Response<RichCategory> second=categoryReadService.findChildrenByBackCategoryId(user, thirdCategory.getPid());
                    BaseCategory secondCategory=second.getResult().getParent();

                    Response<RichCategory> first = categoryReadService.findChildrenByBackCategoryId(user, secondCategory.getPid());
                    BaseCategory firstCategory=first.getResult().getParent();
                    data.put("firstName", firstCategory.getName());
                    data.put("secondName", secondCategory.getName());
                    data.put("thirdName", thirdCategory.getName());
                    arr.add(data);
                }

                // The JSON array text is the whole response body. The caller tells the two
                // outcomes apart by whether the string is empty.
                return arr.toString();
            }
        }catch (Exception e){
            // The exception is logged through a {} placeholder. Because it is the last argument,
            // SLF4J prints its stack trace.
            log.error("updateOrCreateBackendPerm:{}", e);
            throw new JsonResponseException(500, e);
        }
    }

    /**
     * 后台分类的导出功能
     * @param response 响应网络请求
     */
    @RequestMapping(value = "/export-xls", method = RequestMethod.GET)
    @ResponseBody
    public void exportXls(final HttpServletResponse response) {
        // The current user is cast to LoginUser outside the try. A ClassCastException here is not
        // turned into the export error below.
        LoginUser loginUser = (LoginUser)UserUtil.getCurrentUser();
        // Loads every root tree the user can see. A failed Response goes through RespHelper.or500,
        // also before the try.
        List<RichCategory2<BackCategory>> richCategorys = RespHelper.or500(categoryReadService.findAllBackCategoryTree(loginUser));
        try {
            // The file name comes from RichCategory2.getDesc(), URL-encoded as UTF-8 so that
            // non-ASCII text survives in the header. URLEncoder turns spaces into '+'.
            String xlsFileName = URLEncoder.encode(RichCategory2.getDesc(), "UTF-8")+".xlsx";
            response.setContentType("application/x-download");
            String headerKey = "Content-Disposition";
            String headerValue = String.format("attachment; filename=\"%s\"", xlsFileName);
            response.setHeader(headerKey, headerValue);
            // XSSFWorkbook writes the .xlsx format, matching the extension. All rows go into one
            // default sheet.
            Workbook wb = new XSSFWorkbook();
            Sheet s = wb.createSheet();
            // One counter runs across all root trees, so their rows follow each other with no gaps
            // or overlaps.
            int rowNum = 0;
            for (RichCategory2<BackCategory> richCategory : richCategorys) {
                List<String> values = recurrenceRichCategory(richCategory);
                for (String value : values) {
                    Row contentRow = s.createRow(rowNum);
                    // Each flattened line is split on commas into cells. String.split drops
                    // trailing empty strings, so "1,Food,5,Fruit," gives four cells; a name that
                    // contains a comma spreads over extra cells.
                    Object[] line = value.split(",");
                    for (int i = 0; i < line.length; i++) {
                        Cell cell = contentRow.createCell(i);
                        cell.setCellValue(MoreObjects.firstNonNull(line[i], "").toString());
                    }
                    rowNum++;
                }
            }
            // The workbook goes straight into the response stream, after the content type and
            // Content-Disposition headers set above.
            wb.write(response.getOutputStream());
        } catch (Exception e) {
            // Any failure inside the try is logged with its full stack trace and reported as
            // status 500 with backcategories.export.fail.
            log.error("export backcategories failed, cause:{}", Throwables.getStackTraceAsString(e));
            throw new JsonResponseException(500, "backcategories.export.fail");
        }
    }

    /**
     * 后台递归分类
     * @param richCategory 后台类目
     * @return 最多四个层级(一级*二级*三级*四级)拼成的行, 用于导出到表格
     */
    private List<String> recurrenceRichCategory(final RichCategory2<BackCategory> richCategory) {
        // Flattens one root tree into one line per path, down to four levels. Level-four nodes are
        // written even if they have children, and those children are never visited.
        List<String> values = new ArrayList<String>();
        // A root with no children gives just "id,name", with no trailing comma.
        if (richCategory.getChildren()== null || richCategory.getChildren().size() == 0) {
            String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName();
            values.add(value);
            return values;
        }
        for (RichCategory2<BackCategory> richCategory2 : richCategory.getChildren()) {
            // A second-level leaf ends the path there. Its line lists root and child, each as id
            // then name, plus a trailing comma.
            if (richCategory2.getChildren() == null || richCategory2.getChildren().size()==0) {
                String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName() +
                        "," + richCategory2.getNode().getId() + "," + richCategory2.getNode().getName()+",";
                values.add(value);
                continue;
            }
            // For example, root 1 Food with child 5 Fruit and leaf 9 Apple yields
            // "1,Food,5,Fruit,9,Apple,".
            for (RichCategory2<BackCategory> richCategoryLevel3 : richCategory2.getChildren()) {
                if (richCategoryLevel3.getChildren() == null || richCategoryLevel3.getChildren().size()==0) {
                    String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName() +
                            "," + richCategory2.getNode().getId() + "," + richCategory2.getNode().getName() +
                            "," + richCategoryLevel3.getNode().getId() + "," + richCategoryLevel3.getNode().getName()+",";
                    values.add(value);
                    continue;
                }
                // Every fourth-level node gets its own line carrying all four levels.
                for (RichCategory2<BackCategory> richCategoryLevel4 : richCategoryLevel3.getChildren()) {
                    String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName() +
                            "," + richCategory2.getNode().getId() + "," + richCategory2.getNode().getName() +
                            "," + richCategoryLevel3.getNode().getId() + "," + richCategoryLevel3.getNode().getName() +
                            "," + richCategoryLevel4.getNode().getId() + "," + richCategoryLevel4.getNode().getName()+",";
                    values.add(value);
                }
            }
        }
        return values;
    }

    /**
     * 精简属性值
     * @param categoryId 分类id
     * @param attributeKeyId 属性id
     * @param mergeIdList 被合并的属性值id列表
     * @param mergeValue 新的属性值
     * @return success为是否成功, result为新属性值id或失败原因
     */
    @RequestMapping(value = "/backend/{categoryId}/keys/{attributeKeyId}/values/merge", method = RequestMethod.PUT)
    @ResponseBody
    public Map<String, String> mergeAttributiesValues(@PathVariable("categoryId") Long categoryId,
                                                      @PathVariable("attributeKeyId") Long attributeKeyId,
                                                      @RequestParam(required = true) String[] mergeIdList,
                                                      @RequestParam(required = true) String mergeValue) {
        // The user is needed for the operator ids on the merge log. It is read before any service
        // call is made.
        BaseUser user = UserUtil.getCurrentUser();
        // Always returns "success" ("true" or "false") and "result", which holds the new value id
        // or a failure message.
        Map<String, String> result = Maps.newHashMap();
        String rtn = "";
        // This sync object is filled first for a replay of an earlier merge. If the new merge
        // succeeds, it is overwritten with that merge's data.
        SpuSyncVo spuSyncVo = new SpuSyncVo();

        // The flag 0 is the value written to synIsSuccess further down when a SPU sync throws. A
        // log found here belongs to an earlier merge on this category and key whose sync failed.
        Response<AttrMergeLog> res = categoryReadService.findAttrMergeLogForValsCombine(categoryId, attributeKeyId.toString(), 0);
        // An unsynced merge is replayed before the new one. If the replay throws, the method
        // returns failure right away, and nothing is deleted or created.
        if(res.isSuccess() && null != res.getResult()){
            AttrMergeLog aml = res.getResult();
            spuSyncVo.setBackCategoryId(aml.getBackcategoryId());
            // The log's attributeIds field holds the key id, written from
            // attributeKeyId.toString() further down, so it parses as one Long.
            spuSyncVo.setAttributeId(Long.parseLong(aml.getAttributeIds()));
            // attributeValueIds is stored as a comma-led list. For example, ",11,12" splits into
            // "", "11", "12" and becomes [11, 12].
            String[] vals = aml.getAttributeValueIds().split(",");
            List<Long> attrVals = new ArrayList<Long>();
            for(String val:vals){
                //保存的属性值id以逗号开头, 跳过空段
                if(val.isEmpty()){
                    continue;
                }
                attrVals.add(Long.parseLong(val));
            }
            spuSyncVo.setOldId(attrVals.toArray(new Long[attrVals.size()]));
            spuSyncVo.setNewId(aml.getNewAttributeValueId());
            spuSyncVo.setType(SpuSyncEnum.ATTRIBUTEVALUE.toString());

            try {
                categoryWriteService.attributeMergeSpuSync(spuSyncVo);
            } catch (Exception e) {
                log.error("retry spu syn filed");
                result.put("success","false");
                result.put("result","重试同步失败");
                return result;
            }

            // Once the replay succeeds, the old log is marked synced and stamped with the current
            // user. The result of this update is not checked.
            aml.setUpdateOperatorId(user.getId());
            aml.setSynIsSuccess(1);
            categoryWriteService.updateAttrMergeLogStatus(aml);
        }

        // All merge ids are parsed before anything is deleted, so a non-numeric id throws
        // NumberFormatException while nothing has yet changed.
        List<Long> oldIds = new ArrayList<Long>();
        for(String mergeId:mergeIdList){
            oldIds.add(Long.parseLong(mergeId));
        }
        // Values are deleted one at a time. The first failure throws, and values deleted before it
        // are not restored by this method.
        for(Long oldId:oldIds){
            Response<Boolean> r = categoryWriteService.deleteCategoryAttributeValue(categoryId, attributeKeyId, oldId);
            if (!r.isSuccess()) {
                log.error("failed to delete category attribute value(id={}) of category(id={}) and attributeKey(id={}), error code:{}",
                        oldId, categoryId, attributeKeyId, r.getError());
                throw new JsonResponseException(r.getError());
            }
        }
        //添加新value
        Response<AttributeValue> r = categoryWriteService.createCategoryAttributeValue(categoryId, attributeKeyId, mergeValue);

        // Only after the new value exists can the SPU sync point old value ids at its id. On
        // failure, the old values stay deleted and no log is written.
        if(r.isSuccess()){
            //整合旧spu中的value值
            //根据后台类目id和属性id和旧属性值ids   将旧值修改为新属性值id
            rtn = r.getResult().getId().toString();
            // Replaces every field the replay set, so this sync carries only the current category,
            // key, new id and old ids.
            spuSyncVo.setAttributeId(attributeKeyId);
            spuSyncVo.setBackCategoryId(categoryId);
            spuSyncVo.setType(SpuSyncEnum.ATTRIBUTEVALUE.toString());
            //新属性值id
            spuSyncVo.setNewId(r.getResult().getId());
            //旧属性值id
            spuSyncVo.setOldId(oldIds.toArray(new Long[oldIds.size()]));
            // The log records the merge so that a later call can replay its sync. It is saved
            // whether or not the sync below succeeds.
            AttrMergeLog attrMergeLog = new AttrMergeLog();
            attrMergeLog.setBackcategoryId(categoryId);
            // Builds the comma-led value list from the raw strings. For example, ["11", "12"]
            // gives ",11,12", the format the replay step splits. In the log, attributeValueIds
            // gets this list and attributeIds gets the key id.
            String attributeIds = "";
            for (int i=0;i<mergeIdList.length;i++){
                attributeIds+=","+mergeIdList[i];
            }
            attrMergeLog.setAttributeIds(attributeKeyId.toString());
            attrMergeLog.setAttributeValueIds(attributeIds);
            attrMergeLog.setNewAttributeValueId(r.getResult().getId());
            attrMergeLog.setType(1);
            attrMergeLog.setSynIsSuccess(1);//先标记为同步成功
            attrMergeLog.setCreateOperatorId(user.getId());
            attrMergeLog.setUpdateOperatorId(user.getId());

            // A successful sync returns the new value id. A thrown exception flips the log to 0
            // and returns a failure message, while the new value stays in place.
            try {
                categoryWriteService.attributeMergeSpuSync(spuSyncVo);
                result.put("success","true");
                result.put("result",rtn);
            } catch (Exception e) {
                log.error("spu syn filed");
                attrMergeLog.setSynIsSuccess(0);//同步失败, 标记为未同步以便重试
                result.put("success","false");
                result.put("result","同步spu失败");
            }
            // Saved after the try/catch, so failed syncs are logged too. The next merge on the
            // same category and key then finds and replays them.
            categoryWriteService.creatAttrMergeLog(attrMergeLog);
        }else{
            // Reached when creating the merged value fails. The old values were already deleted
            // above.
            log.error("create attribute value failed");
            result.put("success","false");
            result.put("result","创建新属性值失败");
        }
        return result;
    }

    /**
     * 前台分类的导出功能
     * @param response 响应网络请求
     */
    @RequestMapping(value = "/frontCategory/export-xls", method = RequestMethod.GET)
    @ResponseBody
    public void exportFrontCategories(final HttpServletResponse response) {
        // Same structure as the back-category export, but with no user argument, front trees, a
        // file name from getFrontDesc(), and flattening to three levels.
        List<RichCategory2<FrontCategory>> richCategorys = RespHelper.or500(categoryReadService.findAllFrontCategories());
        try {
            // URL-encoded as UTF-8 like the back export, so a non-ASCII description can go in the
            // Content-Disposition header.
            String xlsFileName = URLEncoder.encode(RichCategory2.getFrontDesc(), "UTF-8")+".xlsx";
            response.setContentType("application/x-download");
            String headerKey = "Content-Disposition";
            String headerValue = String.format("attachment; filename=\"%s\"", xlsFileName);
            response.setHeader(headerKey, headerValue);
            Workbook wb = new XSSFWorkbook();
            Sheet s = wb.createSheet();
            // One row counter shared by all front trees, so the rows of each tree follow the
            // previous one.
            int rowNum = 0;
            for (RichCategory2<FrontCategory> richCategory : richCategorys) {
                List<String> values = recurrenceRichFrontCategory(richCategory);
                for (String value : values) {
                    Row contentRow = s.createRow(rowNum);
                    Object[] line = value.split(",");
                    for (int i = 0; i < line.length; i++) {
                        Cell cell = contentRow.createCell(i);
                        cell.setCellValue(MoreObjects.firstNonNull(line[i], "").toString());
                    }
                    rowNum++;
                }
            }
            wb.write(response.getOutputStream());
        } catch (Exception e) {
            // Uses the same log text and error key as the back-category export, so callers cannot
            // tell the two failures apart by code.
            log.error("export backcategories failed, cause:{}", Throwables.getStackTraceAsString(e));
            throw new JsonResponseException(500, "backcategories.export.fail");
        }
    }

    /**
     * 前台递归分类
     * @param richCategory 前台类目
     * @return 最多三个层级(一级*二级*三级)拼成的行, 用于导出到表格
     */
    private List<String> recurrenceRichFrontCategory(final RichCategory2<FrontCategory> richCategory) {
        // Front trees are flattened to at most three levels. Third-level nodes are written as they
        // are, and their children are not visited.
        List<String> values = new ArrayList<String>();
        // A front root with no children gives the two-field line "id,name", with no trailing
        // comma.
        if (richCategory.getChildren()== null || richCategory.getChildren().size() == 0) {
            String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName();
            values.add(value);
            return values;
        }
        for (RichCategory2<FrontCategory> richCategory2 : richCategory.getChildren()) {
            if (richCategory2.getChildren() == null || richCategory2.getChildren().size()==0) {
                String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName() +
                        "," + richCategory2.getNode().getId() + "," + richCategory2.getNode().getName()+",";
                values.add(value);
                continue;
            }
            for (RichCategory2<FrontCategory> richCategoryLevel3 : richCategory2.getChildren()) {
                // For example, root 2 Home with child 6 Kitchen and child 8 Pots gives
                // "2,Home,6,Kitchen,8,Pots,".
                String value = richCategory.getNode().getId() + "," + richCategory.getNode().getName() +
                        "," + richCategory2.getNode().getId() + "," + richCategory2.getNode().getName() +
                        "," + richCategoryLevel3.getNode().getId() + "," + richCategoryLevel3.getNode().getName()+",";
                values.add(value);
            }
        }
        return values;
    }
    
    
    /**
     * 检查创建或更新的佣金信息
     */
    private BackCategoryExtra checkAndSetBackCategoryExtra(BigDecimal commissionRatio, Integer cashDeposit, BigDecimal useFeeRatio, Integer useFeeValue, BaseUser baseUser){
    	// A missing user fails with status 401 before any field is looked at.
    	if(baseUser == null){
    		throw new JsonResponseException(401, "user.not.login");
    	}
    	BackCategoryExtra extra = new BackCategoryExtra();
    	// compareTo ignores scale, so 5.0 and 5.00 both pass. The range is inclusive: 0.01 and
    	// 99.99 pass, while 0.009 and 100 fail. The checks run in a fixed order (commission,
    	// deposit, fixed fee, fee ratio), and the first failure decides the message.
    	if(commissionRatio != null){
    		if( commissionRatio.compareTo(new BigDecimal("0.01")) >= 0 && commissionRatio.compareTo(new BigDecimal("99.99")) <= 0)
    			extra.setCommissionRatio(commissionRatio);
    		else
    			throw new JsonResponseException("佣金点位范围0.01%-99.99%");
    	}else{
    		throw new JsonResponseException("佣金点位不能为空");
    	}
		
		if(cashDeposit != null){
			// The deposit must be non-negative and a multiple of 100. So 0, 100 and 2500 pass,
			// while 150 and -100 throw.
			if(cashDeposit >= 0 && cashDeposit % 100 == 0)
				extra.setCashDeposit(cashDeposit);
			else
				throw new JsonResponseException("保证金为不小于0的整数");
		}else{
			throw new JsonResponseException("保证金不能为空");
		}
		
		if(useFeeValue != null){
			// Same rule as the deposit: 300 passes and 250 fails. A null value throws the "cannot
			// be empty" message instead.
			if(useFeeValue >= 0 && useFeeValue % 100 == 0)
				extra.setUseFeeValue(useFeeValue);
			else
				throw new JsonResponseException("平台使用费-固定费用为不小于0的整数");
		}else{
			throw new JsonResponseException("平台使用费-固定费用不能为空");
		}
		
		if(useFeeRatio != null){
			// Same inclusive 0.01 to 99.99 bounds as the commission ratio, compared with
			// compareTo, so scale again does not matter.
			if( useFeeRatio.compareTo(new BigDecimal("0.01")) >= 0 && useFeeRatio.compareTo(new BigDecimal("99.99")) <= 0)
				extra.setUseFeeRatio(useFeeRatio);
			else
				throw new JsonResponseException("平台使用费—按交易扣减范围0.01%-99.99%");
		}else{
			throw new JsonResponseException("平台使用费—按交易扣减不能为空");
		}
		
		// Only updateId is set here. The create path adds createId itself.
		extra.setUpdateId(baseUser.getId());
		return extra;
    }
    
    /**
     * Creates a category attribute. The current user's name goes into both the create and update
     * operator fields.
     */
    @RequestMapping(value = "/backend/categoryAttr/create", method = RequestMethod.POST)
    @ResponseBody
    public Long createCategoryAttribute(CategoryAttribute categoryAttribute) {
    	categoryAttribute.setCreateOperator(UserUtil.getCurrentUser().getName());
    	categoryAttribute.setUpdateOperator(UserUtil.getCurrentUser().getName());
        // relateId is taken from the bound object and passed as a separate first argument. The
        // value returned is the new attribute's id.
        Response<Long> r = categoryWriteService.createCategoryAttribute(categoryAttribute.getRelateId(),categoryAttribute);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to create category attribute(id={}),error code:{}", categoryAttribute.getCategoryId(), r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * On update only the update operator is refreshed. The bound object goes to the service as it
     * is.
     */
    @RequestMapping(value = "/backend/categoryAttr/update", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateCategoryAttribute(CategoryAttribute categoryAttribute) {
    	categoryAttribute.setUpdateOperator(UserUtil.getCurrentUser().getName());
        Response<Boolean> r = categoryWriteService.updateCategoryAttribute(categoryAttribute);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to create category attribute(id={}),error code:{}", categoryAttribute.getCategoryId(), r.getError());
        throw new JsonResponseException(r.getError());
    }
    
    /**
     * The criteria map holds only categoryId. pageNo and pageSize are optional request parameters
     * and may reach the service as null.
     */
    @RequestMapping(value = "/backend/categoryAttr/{categoryId}/paging", method = RequestMethod.GET)
    @ResponseBody
    public Object pagingCategoryAttribute(Integer pageNo, Integer pageSize,@PathVariable("categoryId") Long categoryId) {
    	Map<String,Object> criteria = new HashMap<>();
    	criteria.put("categoryId", categoryId);
        Response<Paging<CategoryAttribute>> r = categoryReadService.pagingCategoryAttributeMap(pageNo, pageSize,criteria);
        if (r.isSuccess()) {
            return r.getResult();
        }

        log.error("failed to list category attribute(id={}),error code:{}", categoryId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * Returns the Response itself on success and on failure alike, so callers read its success
     * flag; no exception is thrown here.
     */
    @RequestMapping(value="/backend/categoryAttr/{attributeId}/create",method = RequestMethod.POST)
    @ResponseBody
    public Object addAttributeValue(@PathVariable("attributeId") Long attributeId,CategoryAttributeValue categoryAttributeValue){
    	Response<String> resp = categoryWriteService.addCategoryAttributeValue(attributeId,categoryAttributeValue);
        if (resp.isSuccess()) {
            return resp;
        }

        log.error("failed to add category attribute value(attributeId={}),error code:{}", attributeId, resp.getResult());
        return resp;
    }
    
    @RequestMapping(value="/backend/categoryAttr/{attributeId}/del",method = RequestMethod.DELETE)
    @ResponseBody
    public Object delAttributeValue(@PathVariable("attributeId") Long attributeId,@RequestBody CategoryAttributeValue categoryAttributeValue){
    	Response<String> resp = categoryWriteService.delCategoryAttributeValue(attributeId, categoryAttributeValue);
        if (resp.isSuccess()) {
            return resp;
        }

        log.error("failed to del category attribute value(attributeId={}),error code:{}", attributeId, resp.getResult());
        return resp;
    }
    
    /**
     * The new value comes as a JSON body and oldValue as a plain request parameter. Both are
     * handed to the service, which returns a Response in both outcomes.
     */
    @RequestMapping(value="/backend/categoryAttr/{attributeId}/update",method = RequestMethod.PUT)
    @ResponseBody
    public Object updateAttributeValue(@PathVariable("attributeId") Long attributeId,@RequestBody CategoryAttributeValue categoryAttributeValue,String oldValue){
    	Response<String> resp = categoryWriteService.updateCategoryAttributeValue(attributeId, categoryAttributeValue,oldValue);
        if (resp.isSuccess()) {
            return resp;
        }

        log.error("failed to update category attribute value(attributeId={}),error code:{}", attributeId, resp.getResult());
        return resp;
    }
    
    /**
     * 屏蔽/启用 属性值 字典
     */
    @RequestMapping(value="/backend/categoryAttr/{attributeId}/update/{isDisable}",method = RequestMethod.PUT)
    @ResponseBody
    public Object updateCategoryAttrStatus(@PathVariable("attributeId") Long attributeId,@PathVariable("isDisable") Integer isDisable){
    	Response<String> resp = categoryWriteService.updateCategoryAttributeStatus(attributeId,isDisable,UserUtil.getCurrentUser().getName());
        if (resp.isSuccess()) {
            return resp;
        }

        log.error("failed to add category attribute status(attributeId={}),error code:{}", attributeId, resp.getResult());
        return resp;
    }
    
    /**
     * 删除数据字典
     */
    @RequestMapping(value="/backend/categoryAttr/delete/{attributeId}",method = RequestMethod.DELETE)
    @ResponseBody
    public Object delCategoryAttr(@PathVariable("attributeId") Long attributeId){
    	// Deletes the dictionary for this attribute id, passing the current user's name. The
    	// Response is returned whether or not it succeeded.
    	Response<String> resp = categoryWriteService.delCategoryAttribute(attributeId,UserUtil.getCurrentUser().getName());
        if (resp.isSuccess()) {
            return resp;
        }

        log.error("failed to add category attribute status(attributeId={}),error code:{}", attributeId, resp.getResult());
        return resp;
    }
    
    /**
     * 前台类目和后台类目的关联关系导出到excel
     * @param request 请求
     * @param response 响应
     */
    @RequestMapping(value="/frontend/export-bind"
            , method = RequestMethod.GET)
    @ResponseBody
    public void exportAllBindings(HttpServletRequest request, HttpServletResponse response){
        // Loads every front-to-back binding and hands the result straight to the Excel helper.
        Response<List<CategoryBinding>> res = categoryReadService.findAllBindings();
        List<CategoryBinding> categoryBindings = res.getResult();
        // propNames and titleNames pair by index: each bound property is written under the column
        // title at the same position.
        String[] propNames = {"frontCategoryId", "backCategoryId"};
        String[] titleNames = {"前台类目id", "后台类目id"};
        String mergeTitle = "前后台类目绑定关系";
        // The merged title doubles as the download file name.
        String fileName = mergeTitle;
        ObjectTransformExcel.<CategoryBinding>listToExcel(fileName, mergeTitle, propNames, titleNames, categoryBindings, request, response);
    }

    /**
     * Creates a sub-attribute under one attribute value. The current user's name fills both
     * operator fields before the service call.
     */
    @RequestMapping(value = "/backend/brandSubAttr/{attributeValuesId}/create", method = RequestMethod.POST)
    @ResponseBody
    public CategoryAttribute createBrandSubAttribute(@PathVariable("attributeValuesId")Long attributeValuesId,CategoryAttribute categoryAttribute){
        if(attributeValuesId==null){
            throw new JsonResponseException("属性值ID为空");
        }
        String name = UserUtil.getCurrentUser().getName();
        categoryAttribute.setCreateOperator(name);
        categoryAttribute.setUpdateOperator(name);
        Response<CategoryAttribute> resp = categoryWriteService.createBrandSubAttribute(categoryAttribute,attributeValuesId);
        if(resp.isSuccess()){
            return resp.getResult();
        }else{
            log.error("Failed to create categoryAttribute:{} for attributeValuesId:[{}],error code:{}", categoryAttribute, attributeValuesId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Only the update operator is refreshed before the bound attribute is sent to the service.
     */
    @RequestMapping(value = "/backend/brandSubAttr/update", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateBrandSubAttribute(CategoryAttribute categoryAttribute){
        categoryAttribute.setUpdateOperator(UserUtil.getCurrentUser().getName());
        Response<Boolean> resp = categoryWriteService.updateBrandSubAttribute(categoryAttribute);
        if(resp.isSuccess()){
            return resp.getResult();
        }else{
            log.error("Failed to update categoryAttribute:{}, error code:{}", categoryAttribute,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Success needs both a successful Response and a true result. Either missing leads to the
     * exception carrying getError().
     */
    @RequestMapping(value = "/backend/brandSubAttr/{attributeId}/update/{isDisabled}", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateBrandSubAttrStatus(@PathVariable("attributeId")Long attributeId,@PathVariable("isDisabled")Integer isDisabled){
        Response<Boolean> resp = categoryWriteService.updateSubAttributeStatus(attributeId,isDisabled,UserUtil.getCurrentUser().getName());
        if(resp.isSuccess()&&resp.getResult()){
            return "成功";
        }else{
            log.error("Failed to update categoryAttribute id:[{}], status:{}, error code:{}", attributeId,isDisabled,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Both ids come from the path, and the current user's name is passed as operator. A fixed
     * success text is returned.
     */
    @RequestMapping(value = "/backend/brandSubAttr/{attributeValuesId}/delete/{attributeId}", method = RequestMethod.DELETE)
    @ResponseBody
    public String deleteBrandSubAttribute(@PathVariable("attributeValuesId")Long attributeValuesId,@PathVariable("attributeId") Long attributeId){
        String updateOperator = UserUtil.getCurrentUser().getName();
        Response<Boolean> resp = categoryWriteService.deleteBrandSubAttribute(attributeValuesId,attributeId,updateOperator);
        if(resp.isSuccess()&&resp.getResult()){
            return "删除成功";
        }else{
            log.error("Failed to delete categoryAttribute id:[{}], error code:{}", attributeId,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * A new value for a brand sub-attribute. The current user's name goes into both operator
     * fields, and the stored value is returned.
     */
    @RequestMapping(value = "/backend/brandSubAttrVal/create", method = RequestMethod.POST)
    @ResponseBody
    public AttributeValues addBrandSubAttributeValue(AttributeValues value){
        String name = UserUtil.getCurrentUser().getName();
        value.setCreateOperator(name);
        value.setUpdateOperator(name);
        Response<AttributeValues> resp = categoryWriteService.addBrandSubAttributeValue(value);
        if(resp.isSuccess()){
            return resp.getResult();
        }else{
            log.error("Failed to add brand sub attributeValues:{}, error code:{}", value,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Refreshes only the update operator. The fixed text is returned only when the service reports
     * success with a true result.
     */
    @RequestMapping(value = "/backend/brandSubAttrVal/update", method = RequestMethod.PUT)
    @ResponseBody
    public String updateAttributeValues(AttributeValues attributeValues){
        attributeValues.setUpdateOperator(UserUtil.getCurrentUser().getName());
        Response<Boolean> resp = categoryWriteService.updateAttributeValues(attributeValues);
        if(resp.isSuccess()&&resp.getResult()){
            return "更新成功";
        }else{
            log.error("Failed to update brand sub attributeValues:{}, error code:{}",attributeValues,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Enables or disables one sub-attribute value. isDisabled is passed through unchanged with the
     * operator name.
     */
    @RequestMapping(value = "/backend/brandSubAttrVal/{attributeValuesId}/update/{isDisabled}", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateBrandSubAttrValStatus(@PathVariable("attributeValuesId")Long attributeValuesId,@PathVariable("isDisabled")Integer isDisabled){
        Response<Boolean> resp = categoryWriteService.updateAttributeValuesStatus(attributeValuesId,isDisabled,UserUtil.getCurrentUser().getName());
        if(resp.isSuccess()&&resp.getResult()){
            return "成功";
        }else{
            log.error("Failed to update brand sub attributeValues id:[{}], status({}), error code:{}", attributeValuesId,isDisabled,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Deletes one sub-attribute value by id, with the current user's name as operator. Success
     * requires a true result as well.
     */
    @RequestMapping(value = "/backend/brandSubAttrVal/delete/{attributeValuesId}", method = RequestMethod.DELETE)
    @ResponseBody
    public String deleteAttributeValues(@PathVariable("attributeValuesId") Long attributeValuesId){
        String updateOperator = UserUtil.getCurrentUser().getName();
        Response<Boolean> resp = categoryWriteService.deleteAttributeValues(attributeValuesId,updateOperator);
        if(resp.isSuccess()&&resp.getResult()){
            return "删除成功";
        }else{
            log.error("Failed to delete attributeValues id:[{}], error code:{}", attributeValuesId,resp.getResult());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Lists the sub-attributes hung under one attribute value. The result is unwrapped the same
     * way as the category lookups.
     */
    @RequestMapping(value = "/backend/brandSubAttr/{attributeValuesId}", method = RequestMethod.GET)
    @ResponseBody
    public List<CategoryAttribute> findBrandSubAttributes(@PathVariable("attributeValuesId")Long attributeValuesId){
        Response<List<CategoryAttribute>> resp = categoryReadService.findBrandSubAttributes(attributeValuesId);
        if(resp.isSuccess()){
            return resp.getResult();
        }else{
            log.error("Failed to find brand categoryAttribute by attributeValuesId:[{}],error code:{}",attributeValuesId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Lists the values of one brand sub-attribute, looked up by its category attribute id.
     */
    @RequestMapping(value = "/backend/brandAttrValues/{categoryAttributeId}", method = RequestMethod.GET)
    @ResponseBody
    public List<AttributeValues> findBrandSubAttributeValues(@PathVariable("categoryAttributeId") Long categoryAttributeId){
        Response<List<AttributeValues>> resp = categoryReadService.findBrandSubAttributeValues(categoryAttributeId);
        if(resp.isSuccess()){
            return resp.getResult();
        }else{
            log.error("Failed to find brand sub attributeValues by categoryAttributeId:[{}],error code:{}",categoryAttributeId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }

    /**
     * Returns the whole Response on success rather than just its result. Failure still throws with
     * the error code.
     */
    @RequestMapping(value = "/backend/categoryKeyAttr/categoryId/{categoryId}", method = RequestMethod.GET)
    @ResponseBody
    public Response<List<CategoryAttributeDto>> getCategoryKeyAttrByCategoryId(@PathVariable("categoryId") Long categoryId){
        Response<List<CategoryAttributeDto>> resp = categoryReadService.findKeyAttributesByCategoryId(categoryId);
        if(resp.isSuccess()){
            return resp;
        }else{
            log.error("Failed to get CategoryKeyAttr By categoryId:[{}],error code:{}",categoryId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }
    
    /**
     * Same as the handler above, but looks up key attributes by attribute value id instead of by
     * category.
     */
    @RequestMapping(value = "/backend/categoryKeyAttr/subAttr/attrValueId/{attrValueId}", method = RequestMethod.GET)
    @ResponseBody
    public Response<List<CategoryAttributeDto>> getBrandSubAttrByAttrValueId(@PathVariable("attrValueId") Long attrValueId){
        Response<List<CategoryAttributeDto>> resp = categoryReadService.findKeyAttributesByValueId(attrValueId);
        if(resp.isSuccess()){
            return resp;
        }else{
            log.error("Failed to get BrandSubAttr By attrValueId:[{}],error code:{}",attrValueId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }
    
    @RequestMapping(value = "/backend/categoryKeyAttr/subAttrId/attrValueId/{attrValueId}", method = RequestMethod.GET)
    @ResponseBody
    public Response<List<Long>> getSubAttrByAttrValueId(@PathVariable("attrValueId") Long attrValueId){
        // Returns only the ids of the sub-attributes under the value, wrapped in the Response.
        Response<List<Long>> resp = categoryReadService.getSubAttrIdListByAttrValId(attrValueId);
        if(resp.isSuccess()){
            return resp;
        }else{
            log.error("Failed to get SubAttrID List By attrValueId:[{}],error code:{}",attrValueId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }
    
    /**
     * 后台类目查找所有的外显属性
     */
    @RequestMapping(value = "/backend/categoryCommonAttr/{categoryId}", method = RequestMethod.GET)
    @ResponseBody
    public Response<List<CategoryAttribute>> getCommonAttrByCategoryId(@PathVariable("categoryId") Long categoryId){
        // Wraps the common attributes of the category in the Response. A failure is logged and
        // thrown like the other key-attribute lookups.
        Response<List<CategoryAttribute>> resp = categoryReadService.findCommonAttributesByCategoryId(categoryId);
        if(resp.isSuccess()){
            return resp;
        }else{
            log.error("Failed to get CommonAttr List By categoryId:[{}],error code:{}",categoryId,resp.getError());
            throw new JsonResponseException(resp.getError());
        }
    }
    
}
