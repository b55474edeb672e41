/*
 * Serves admin HTTP endpoints for category qualifications: paging them with their category names,
 * creating one under a back category, renaming it and changing its required flag, disabling it and
 * deleting it. Each endpoint builds a Qualification from the request plus the logged-in user's id
 * from getUserId, then calls the read or write service. The outcome is mapped into a ResultModel:
 * a thrown exception gives code 881013, a non-zero service code is passed on through returnError,
 * and code 0 means success. Paging also fetches each row's category path through getBackCategory
 * and setLevel to fill in the level names.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.QualificationVo;
import cn.com.cyroza.admin.util.ResultModel;
import cn.com.cyroza.item.model.Qualification;
import cn.com.cyroza.item.service.QualificationReadService;
import cn.com.cyroza.item.service.QualificationWriteService;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.model.Paging;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/qualification")
public class GomeQualification {

    private static final Logger log = LoggerFactory.getLogger(GomeQualification.class);

    @Autowired
    private QualificationWriteService qualificationWriteService;
    @Autowired
    private QualificationReadService qualificationReadService;

    /**
     * Used in two places: create reads the chosen category (and, for a third-level one, its
     * parent), and paging reads the category path for each row.
     */
    @Autowired
    private CategoryReadService categoryReadService;


    /**
     * 获取分类资质分页列表
     * @param categoryHiddenId
     * @param pageNo
     * @param pageSize
     * @return
     */
    @RequestMapping(value = "/paging", method = RequestMethod.GET)
    @ResponseBody
    public ResultModel<Object> pagingQualification(@RequestParam(required = true) Integer categoryHiddenId,
                                                   @RequestParam(required = true) Integer pageNo,
                                                   @RequestParam(required = false)Integer pageSize){
        // pageSize is optional, so it is passed to the read service as is and may be null.
        CommonResultEntity<Paging<Qualification>> result = null;
        try {
            result = qualificationReadService.pagingQuaification(categoryHiddenId,pageNo,pageSize);
        } catch (Exception e) {
            log.error("duboo service:qualificationService.pagingQuaification occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", "");
        }
        // Any non-zero code counts as failure, and the service's own code and message go back to
        // the client unchanged.
        if(0 != result.getCode()){
            return returnError(result);
        }

        // Only the current page's rows are converted, and the total below comes from the same
        // Paging so the client can work out the page count.
        Paging<Qualification> page = result.getBusinessObj();
        List<Qualification> pageList = new ArrayList<Qualification>();
        pageList = page.getData();

        //循环赋值
        List<QualificationVo> pageVoList = new ArrayList<QualificationVo>();
        QualificationVo vo = null;
        // Each row becomes a view object with the display fields, and each row makes one
        // category-path lookup, so a page of N rows costs N extra category-service calls.
        for (Qualification qf : pageList) {
            vo = new QualificationVo();
            vo.setId(qf.getId());
            vo.setName(qf.getName());
            vo.setUpdateTime(qf.getUpdateTime());
            vo.setIsDisabled(qf.getIsDisabled());
            vo.setIsRequired(qf.getIsRequired());
            // The level names are resolved from the deepest level that is set (create fills the
            // lower levels with LEVELNULL). If the tree lookup fails, the names stay unset.
            Integer levelNull = BackCategory.LevelData.LEVELNULL.getFlag();
            // Worked example: levels (5, 12, LEVELNULL) pick 12, and (5, LEVELNULL, LEVELNULL)
            // fall back to 5; the result setLevel returns is not checked here.
            setLevel((!levelNull.equals(qf.getLevelThree()) ? qf.getLevelThree() : !levelNull.equals(qf.getLevelTwo()) ? qf.getLevelTwo() : qf.getLevelOne()).longValue(),vo);
            pageVoList.add(vo);
        }
        PageBean pageBean = new PageBean();
        pageBean.setRecordList(pageVoList);
        // The total is narrowed from the Paging's Long to the int that PageBean takes.
        pageBean.setTotalCount(page.getTotal().intValue());
        // The client receives the PageBean of view objects as data, not the raw Paging.
        return new ResultModel<>(true, 0, "成功", pageBean);
    }

    /**
     * 添加资质
     * @param qualification
     * @return
     */
    @RequestMapping(value = "/create" ,method = RequestMethod.POST)
    @ResponseBody
    public ResultModel<Object> createQualification(@RequestBody Qualification qualification){
        CommonResultEntity<String> result = null;
        Integer level = null;
        Integer levelOne = null;
        Integer levelTwo = null;
        // This is the category the qualification attaches to, and its level decides how the three
        // level columns are filled.
        Integer categoryHiddenId =  qualification.getCategoryHiddenId();
        // Only the name is validated here, and a blank or missing name returns 881006 before any
        // service call.
        if(StringUtils.isBlank(qualification.getName())){
            return new ResultModel<>(false, 881006, "请求参数为空", "");
        }
        Qualification qf = new Qualification();
        qf.setName(qualification.getName());

        // The category's level selects one of the three branches below, and a level that matches
        // none of the flags leaves all three level columns unset.
        Response<BackCategory> categoryById = categoryReadService.findBackCategoryById(Long.parseLong(categoryHiddenId.toString()),false);
        level = categoryById.getResult().getLevel();
        // First level: the category itself becomes level one and both lower columns get LEVELNULL,
        // which paging relies on to find the deepest set level.
        if(level.intValue() == BackCategory.LevelData.LEVELONE.getFlag().intValue()){
            qf.setLevelOne(categoryHiddenId);
            qf.setLevelTwo(BackCategory.LevelData.LEVELNULL.getFlag());
            qf.setLevelThree(BackCategory.LevelData.LEVELNULL.getFlag());
        }
        // Second level: the category's pid becomes the level-one id, so category 12 with pid 5
        // gives (5, 12, LEVELNULL).
        if(level.intValue() == BackCategory.LevelData.LEVELTWO.getFlag().intValue()){
            levelOne = Integer.parseInt(categoryById.getResult().getPid().toString());
            qf.setLevelOne(levelOne);
            qf.setLevelTwo(categoryHiddenId);
            qf.setLevelThree(BackCategory.LevelData.LEVELNULL.getFlag());
        }
        // Third level: this needs a second lookup of the parent, because the level-one id is the
        // parent's pid; category 40 with pid 12, whose pid is 5, gives (5, 12, 40).
        if(level.intValue() == BackCategory.LevelData.LEVELTHREE.getFlag().intValue()){
            qf.setLevelThree(categoryHiddenId);
            levelTwo = Integer.parseInt(categoryById.getResult().getPid().toString());
            qf.setLevelTwo(levelTwo);
            Response<BackCategory> categoryOneById =  categoryReadService.findBackCategoryById(categoryById.getResult().getPid(),false);
            levelOne = Integer.parseInt(categoryOneById.getResult().getPid().toString());
            qf.setLevelOne(levelOne);
        }
        // The same user is recorded as both creator and updater.
        Integer userId = getUserId();
        qf.setCreateId(userId);
        qf.setUpdateId(userId);
        qf.setIsRequired(qualification.getIsRequired());
        // A new qualification always starts enabled, while isRequired is copied from the request
        // unchanged.
        qf.setIsDisabled(Qualification.DisabledFlagEnum.UNDISABLED.getFlag());
        try {
            result = qualificationWriteService.createQualification(qf);
        } catch (Exception e) {
            log.error("duboo service:qualificationService.createQualification occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", "");
        }
        if(0 != result.getCode()){
            return returnError(result);
        }
        return new ResultModel<>(true, 0, "成功", "");
    }


    /**
     * 更新资质名称
     * @param id
     * @param name
     * @return
     */
    @RequestMapping(value = "/update", method = RequestMethod.GET)
    @ResponseBody
    public ResultModel<Object> updateNameAndRequired(@RequestParam Integer id,
                                               @RequestParam String name, @RequestParam Integer isRequired){
        CommonResultEntity<String> result = null;
        // Only name is checked for blankness; id and isRequired are required by @RequestParam's
        // default, so Spring rejects a request missing either one before this runs.
        if(StringUtils.isBlank(name)) {
            return new ResultModel<>(false, 881006, "请求参数为空", "");
        }
        // A partial Qualification holding only id, name, isRequired and the updater is sent to the
        // write service.
        Qualification qf = new Qualification();
        qf.setId(id);
        qf.setName(name);
        qf.setIsRequired(isRequired);
        Integer userId = getUserId();
        qf.setUpdateId(userId);
        try {
            result = qualificationWriteService.updateQualificationNameAndRequired(qf);
        } catch (Exception e) {
            log.error("duboo service:qualificationService.updateQualificationName occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", "");
        }
        if(0 != result.getCode()){
            return returnError(result);
        }
        return new ResultModel<>(true, 0, "成功", "");
    }

    /**
     * 修改资质状态
     * @param id
     * @param isDisabled
     * @return
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)
    @ResponseBody
    public ResultModel<Object> setStatus(@RequestParam(required = true) Integer id,
                                         @RequestParam(required = true) Integer isDisabled){
        CommonResultEntity<String> result =  null;
        // isDisabled is forwarded exactly as received, and the updater id is attached as in the
        // other write endpoints.
        Qualification qf = new Qualification();
        qf.setId(id);
        qf.setIsDisabled(isDisabled);
        Integer userId = getUserId();
        qf.setUpdateId(userId);
        try {
            result =qualificationWriteService.updateQualificationDisabled(qf);
        } catch (Exception e) {
            log.error("duboo service:qualificationService.updateQualificationDisabled occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", "");
        }
        if(0 != result.getCode()){
            return returnError(result);
        }
        return new ResultModel<>(true, 0, "成功", "");
    }

    /**
     * 删除资质
     * @return
     */
    @RequestMapping(value = "/delete",method = RequestMethod.PUT)
    @ResponseBody
    public ResultModel<Object> deleteQualification(@RequestParam(required = true) Integer id,
                                                   @RequestParam(required = true) Integer isDelete){
        CommonResultEntity<String> result = null;
        // Deletion is sent as a PUT carrying an isDelete value, which is forwarded as given rather
        // than being a DELETE request.
        Qualification qf = new Qualification();
        qf.setId(id);
        qf.setIsDelete(isDelete);
        Integer userId = getUserId();
        qf.setUpdateId(userId);
        try {
            result =  qualificationWriteService.deleteQualification(qf);
        } catch (Exception e) {
            log.error("duboo service:qualificationService.deleteQualification occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", "");
        }
        if(0 != result.getCode()){
            return returnError(result);
        }
        return new ResultModel<>(true, 0, "成功", "");
    }


    /**
     * Casts the current user from UserUtil to LoginUser and narrows its id to Integer for the
     * create and update id columns.
     */
    public Integer getUserId(){
        LoginUser user = (LoginUser) UserUtil.getCurrentUser();
        return user.getId().intValue();
    }



    /**
     * CommonResultEntity类型返回异常集中处理
     * @param commonResult
     * @return
     */
    public ResultModel<Object> returnError(CommonResultEntity<?> commonResult) {
        // Copies the service's code and message into a failed result with null data, while the
        // local validation and exception errors above use an empty string instead.
        return new ResultModel<>(false, commonResult.getCode(), commonResult.getMessage(), null);
    }


    /**
     * 循环获取商品类目
     * @param id
     * @return
     */
    public ResultModel<Object> getBackCategory(Long id) {
        Response<List<BackCategory>> result = null;
        try {
            // Returns the category path for the id as the data of a ResultModel: 881013 if the
            // call throws, 881001 if the response reports failure.
            result = categoryReadService.findTreeByBackCategoryIdNoCache(id);
        } catch (Exception e) {
            log.error("duboo service:categoryReadService.findBackCategoryByIdNoCache occurs exception", e);
            return new ResultModel<>(false, 881013, "调用dubbo服务异常", null);
        }
        if (!result.isSuccess()) {
            return new ResultModel<>(false, 881001, "失败", null);
        }
        return new ResultModel<>(true, 0, "成功", result.getResult());
    }


    /**
     * Fills the level names of the path (one to three nodes) when its first node is a root
     * (pid 0). Otherwise the vo is left untouched and a failure result is returned, which the
     * paging caller ignores.
     */
    public ResultModel<Object> setLevel(Long categoryId,QualificationVo vo){
        // A failed path lookup is returned as is, before the list is read.
        ResultModel<Object> result = getBackCategory(categoryId);
        if(!result.getSuccess()){
            return result;
        }
        List<BackCategory> backCategoryList = (List<BackCategory>) result.getData();
        BackCategory backCategoryOne = backCategoryList.get(0);
        // The pid check unboxes the root's pid and compares it numerically with 0.
        if(backCategoryList.size()<=3 && backCategoryOne.getPid() == 0){
            vo.setLevelOneName(backCategoryOne.getName());
            // Missing lower nodes give null names, so a path [root 5, 12] sets the level-one and
            // level-two names and leaves the level-three name null.
            BackCategory backCategoryTwo = backCategoryList.size() > 1 ? backCategoryList.get(1) : null;
            BackCategory backCategoryThree = backCategoryList.size() > 2 ? backCategoryList.get(2) : null;
            vo.setLevelTwoName(backCategoryTwo == null ? null : backCategoryTwo.getName());
            vo.setLevelThreeName(backCategoryThree == null ? null : backCategoryThree.getName());
        }else{
            return new ResultModel<>(false, 881001, "失败", null);
        }

        return new ResultModel<>(true, 0, "成功", null);
    }

}
