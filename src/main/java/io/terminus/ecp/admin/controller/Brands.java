/*
 * Exposes brand endpoints under /api for listing, paging, suggesting and looking up brands,
 * binding brands to backend categories, managing per-user brand permissions, and creating or
 * updating brands. Handlers forward request data to the brand read/write services or the item read
 * service. They report failures in three ways: throwing JsonResponseException (some with an
 * explicit 500), passing the response through RespHelper.or500, or, for the two brand-bind edits,
 * returning the failed Response itself as the body. The single-brand bind and the bind edits
 * record the current user's name as operator.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.category.service.BrandReadService;
import io.terminus.ecp.category.service.BrandWriteService;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.BrandExtendVo;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.Arrays;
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
@RequestMapping("/api")
public class Brands {

    private static final Logger log = LoggerFactory.getLogger(Brands.class);

    /**
     * Used only for the SPU brand lookup and the user brand permission read.
     */
    @Autowired
    private ItemReadService itemReadService;

    /**
     * Serves brand listing, paging by category and the suggester.
     */
    @Autowired
    private BrandReadService brandReadService;

    /**
     * Handles brand creation and update, category bindings and brand permission writes.
     */
    @Autowired
    private BrandWriteService brandWriteService;

    /**
     * 获取品牌列表
     * @param bcId
     * @return
     */
    @RequestMapping(value = "/brands/find", method = RequestMethod.GET)
    @ResponseBody
    public List<Brand> findAll(@RequestParam(value = "bcId", required = false) Long bcId) {
        // The current user is cast to LoginUser, so any other BaseUser implementation makes the
        // cast throw ClassCastException; bcId is optional and reaches the service as null when
        // absent.
        LoginUser loginUser = (LoginUser) UserUtil.getCurrentUser();
        Response<List<Brand>> r = brandReadService.findAllBrands(loginUser.getId(), bcId);
        if(r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to list all brands, error code:{}", r.getError());
        throw new JsonResponseException(r.getError());
    }

    @RequestMapping(value = "/brands/bind/{categoryId}/paging", method = RequestMethod.GET)
    @ResponseBody
    public Object pagingBrandsForBcId(Integer pageNo, Integer pageSize, @PathVariable("categoryId") Long categoryId) {
        Response<Paging<BrandExtendVo>> r = brandReadService.pagingBrandsForBcId(pageNo, pageSize, categoryId);
        if(r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to list all brands, error code:{}", r.getError());
        throw new JsonResponseException(r.getError());
    }

    /**
     * 品牌sub_set表删除某个品牌
     * @param brandBindId
     * @param attributeValuesId
     * @return
     */
    @RequestMapping(value = "/brand/bind/{brandBindId}/del/{attributeValuesId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Object delAttributeValue(@PathVariable("brandBindId") Long brandBindId,
                                    @PathVariable("attributeValuesId") Long attributeValuesId){
        // The operator is recorded by the current user's name, not by the id.
        String operator = UserUtil.getCurrentUser().getName();
        Response<Boolean> resp = brandWriteService.deleteBrandBind(brandBindId, attributeValuesId, operator);
        // Both outcomes return the Response object itself, so a failure reaches the client as a
        // normal body holding the error rather than as an exception; only the log line differs.
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to del brandBind isDelete value(brandBindId={}),error code:{}", brandBindId, resp.getError());
        return resp;
    }

    /**
     * 更新品牌sub_set表禁用启用字段
     * @param brandBindId
     * @param isDisabled
     * @param attributeValuesId
     * @return
     */
    @RequestMapping(value = "/brand/bind/{brandBindId}/update/{isDisabled}/valuesId/{attributeValuesId}", method = RequestMethod.PUT)
    @ResponseBody
    public Object updateAttributeValue(@PathVariable("brandBindId") Long brandBindId,
                                       @PathVariable("isDisabled") Integer isDisabled,
                                       @PathVariable("attributeValuesId") Long attributeValuesId){
        // Follows the same pattern as delAttributeValue: isDisabled comes from the path, the
        // operator name is recorded, and the Response is returned whether or not it succeeded.
        String op = UserUtil.getCurrentUser().getName();
        Response<Boolean> resp = brandWriteService.updateBrandSubsetIsDisable(brandBindId, isDisabled, attributeValuesId, op);
        if (resp.isSuccess()) {
            return resp;
        }
        log.error("failed to update brandBind isDisabled value(brandBindId={}),error code:{}", brandBindId, resp.getError());
        return resp;
    }

    /**
     * 品牌建议器
     * @param q
     * @param bcId
     * @return
     */
    @RequestMapping(value = "/brand/suggest", method = RequestMethod.GET)
    @ResponseBody
    public List<Brand> suggest(@RequestParam("q") String q,
                               @RequestParam(value = "bcId", required = false) Long bcId,
                               @RequestParam(value = "limit", required = false) Integer limit) {
        // q is required; bcId and limit are optional and passed as null when missing, and the
        // service response goes through RespHelper.or500.
        return RespHelper.or500(brandReadService.suggest(q, bcId, limit));
    }

    /**
     * 查找SPU的品牌
     * @param spuId
     * @return
     */
    @RequestMapping(value = "/backend/spus/{id}/brand", method = RequestMethod.GET)
    @ResponseBody
    public Brand findBrandOfSpu(@PathVariable("id") Long spuId) {
        // Looks up the brand for the SPU id given in the path; a failure is logged and thrown with
        // the error code.
        Response<Brand> r = itemReadService.findBrandBySpuId(spuId);
        if(r.isSuccess()) {
            return r.getResult();
        }
        log.error("failed to find brand of spu(id={}), error code:{}", spuId, r.getError());
        throw new JsonResponseException(r.getError());
    }

    @RequestMapping(value = "/backend/{bcId}/bind-brand", method = RequestMethod.POST)
    @ResponseBody
    public boolean bindBrandsToBackend(@PathVariable("bcId") long bcId,
                                       @RequestParam("ids") Long[] ids) {
        // Arrays.asList wraps the ids array in a fixed-size list, and the whole id set goes to
        // updateBrandsBinding in one call, with no operator recorded.
        return RespHelper.or500(brandWriteService.updateBrandsBinding(bcId, Arrays.asList(ids)));
    }

    /**
     * 将一个品牌绑定到后台类目下
     * @return
     */
    @RequestMapping(value = "/backend/{bcId}/one/bind-brand", method = RequestMethod.POST)
    @ResponseBody
    public Response<Boolean> bindBrandsToBackendOne(@PathVariable("bcId") long bcId,
                                                    @RequestParam("brandOneId") Long brandOneId) {
        // Binds one brand and records the operator name; on success the whole Response is
        // returned, while failures throw with an explicit status 500.
        String op = UserUtil.getCurrentUser().getName();
        Response<Boolean> response = brandWriteService.saveBrandsBindingOne(bcId, brandOneId, op);
        if (response.isSuccess())
            return response;
        log.error("bind-brand one failed, {}", response.getError());
        throw new JsonResponseException(500, response.getError());
    }

    /**
     * Find brand perms of the given user
     * @param userId
     * @return
     */
    @RequestMapping(value = "/brands/perms", method = RequestMethod.GET)
    @ResponseBody
    public List<Brand> findPerms(@RequestParam("userId") Long userId) {
        // No current user is read here: the userId parameter chooses whose brand permissions are
        // returned.
        return RespHelper.or500(
                itemReadService.findBrandPerm(userId));
    }

    /**
     * Update or create brand perm of user
     * @param userId
     * @param perm
     * @return
     */
    @RequestMapping(value = "/brands/perms", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateOrCreatePerms(@RequestParam("userId") Long userId,
                                       @RequestParam("perm") String perm) {
        // perm is forwarded as a raw string for the given userId; a failure is thrown with status
        // 500, and success returns the service's Boolean.
        Response<Boolean> permResp = brandWriteService.updateOrCreateBrandPerm(userId, perm);
        if (!permResp.isSuccess()) {
            log.error("update brand perm failed, {}", permResp.getError());
            throw new JsonResponseException(500, permResp.getError());
        }
        return permResp.getResult();
    }

    /**
     * Deprecated plural route making the same service call as createSingle, but a failure throws
     * with the error code alone instead of going through RespHelper.or500.
     */
    @Deprecated
    @RequestMapping(value = "/brands", method = RequestMethod.POST)
    @ResponseBody
    public Long create(@RequestBody Brand brand) {
        Response<Long> resp = brandWriteService.createBrand(brand);
        if(!resp.isSuccess()){
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    @RequestMapping(value = "/brand", method = RequestMethod.POST)
    @ResponseBody
    public Long createSingle(@RequestBody Brand brand) {
        return RespHelper.or500(brandWriteService.createBrand(brand));
    }

    /**
     * Deprecated counterpart of updateBrand; both take the target id from the body's brand.
     */
    @Deprecated
    @RequestMapping(value = "/brands", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean update(@RequestBody Brand brand) {
        Response<Boolean> resp = brandWriteService.updateBrand(brand.getId(), brand);
        if(!resp.isSuccess()){
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    @RequestMapping(value = "/brand", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateBrand(@RequestBody Brand brand) {
        // The id comes from brand.getId() in the body, so a body without an id passes null as the
        // target id.
        return RespHelper.or500(brandWriteService.updateBrand(brand.getId(), brand));
    }
}
