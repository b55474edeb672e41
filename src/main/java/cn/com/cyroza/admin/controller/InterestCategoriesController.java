/*
 * Serves admin JSON endpoints for interest categories, each of which ties a name and logo to
 * comma-separated item category ids and circle (social group) category ids. Listing pages through
 * the interest-category service, then resolves each stored id to a display name through the
 * category read service and the social group facade, joining the names with "、". Add and update
 * build a value object from request parameters. They trim the last character of each id list and
 * fall back to the configured default image URL when no logo is sent. Two form-support endpoints
 * return the item and group category lists, and the second marks which ones a stored interest
 * category already holds.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.service.GomeInterestCategoriesService;
import cn.com.cyroza.user.v2.model.GomeInterestCategoriesVo;
import cn.com.mx.social.dto.group.FristLevelCategoryDto;
import cn.com.mx.social.entity.group.SocialCategory;
import cn.com.mx.social.group.service.ISocialGroupFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.ecp.category.dto.RichCategory;
import io.terminus.ecp.category.model.FrontCategory;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 兴趣点分类-Controller
 * 
 */
@Controller
@RequestMapping(value = "/api/interestCategories")
public class InterestCategoriesController {

	private static final Logger log = LoggerFactory
			.getLogger(InterestCategoriesController.class);

	@Autowired
	private GomeInterestCategoriesService gomeInterestCategoriesService;

	@Autowired
	private CategoryReadService categoryReadService;

	@Autowired
	private ISocialGroupFacade socialGroupFacade;

	@Autowired
	private ConfigCenter configCenter;

	/**
	 * Fixed page size used by getInterestCategories, so every list request asks the service for 10
	 * records per page.
	 */
	int NumPerPage = 10;

	/**
	 * 分页 获取兴趣点列表
	 * 
	 * @param pageNo
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "/getInterestCategories", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response getInterestCategories(@RequestParam(required = false, defaultValue = "1") int pageNo, String name) {
		log.debug("getInterestCategories：pageNo={},name={}",pageNo,name);
		PageParam pageParam=	new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(NumPerPage);
		Response resp=new Response();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageParam", pageParam);
		// An empty name is left out of the query map, so the service receives only pageParam and
		// no name filter.
		if (name != null && !"".equals(name)) {
			map.put("name", name);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		CommonResultEntity<PageBean> crs = gomeInterestCategoriesService
				.listPage(map);
		
		List<GomeInterestCategoriesVo> resultList = new ArrayList<GomeInterestCategoriesVo>();
		// A failed service call with no business object lists nothing and reaches the error branch.
		List<GomeInterestCategoriesVo> interestCategories = crs.getBusinessObj() == null ? null : (List<GomeInterestCategoriesVo>) crs
				.getBusinessObj().getRecordList();
		if (interestCategories != null && interestCategories.size() > 0) {
			for (GomeInterestCategoriesVo gomeInterestCategoriesVo : interestCategories) {
				// Ids are stored as one comma-separated string, e.g. "12,15" gives two lookups;
				// each piece goes through Long.parseLong, so a non-numeric piece throws and the
				// whole request fails.
				if (gomeInterestCategoriesVo.getItemClassificationIds() != null && !"".equals(gomeInterestCategoriesVo.getItemClassificationIds())) {
					StringBuffer itemCategoryNames = new StringBuffer();
					String[] itemClassificationIds = gomeInterestCategoriesVo.getItemClassificationIds().split(",");
					for (int i = 0; i < itemClassificationIds.length; i++) {
						io.terminus.pampas.common.Response<FrontCategory> frontCategory = categoryReadService
								.findFrontCategoryById(Long.parseLong(itemClassificationIds[i]));
						// Ids whose lookup is not successful are skipped, so the joined names can
						// list fewer entries than there are ids.
						if (frontCategory.isSuccess()) {
							String itemCategoryName = frontCategory.getResult().getName();
							itemCategoryNames.append(itemCategoryName).append("、");
						} 
					}
					// Drops the trailing "、" separator; if every lookup failed no names are set.
					if (itemCategoryNames.length() > 0)
					gomeInterestCategoriesVo.setItemClassificationNames(itemCategoryNames.substring(0, itemCategoryNames.length()-1).toString());
				}
				// Circle ids are resolved the same way, but they are parsed as int and looked up
				// through the social group facade.
				if (gomeInterestCategoriesVo.getCircleClassificationIds() != null && !"".equals(gomeInterestCategoriesVo.getCircleClassificationIds())) {
					StringBuffer circleCategoryNames = new StringBuffer();
					String[] circleClassificationIds = gomeInterestCategoriesVo.getCircleClassificationIds().split(",");
					for (int i = 0; i < circleClassificationIds.length; i++) {
							CommonResultEntity<SocialCategory> socialCategory = socialGroupFacade.getCategoryById(Integer.parseInt(circleClassificationIds[i]));
							if (socialCategory.isSuccess()) {
								String socialCategoryName = socialCategory.getBusinessObj().getName();
								circleCategoryNames.append(socialCategoryName).append("、");
							} 
						
					}
					// Same trailing-separator trim as for item names.
					if (circleCategoryNames.length() > 0)
					gomeInterestCategoriesVo.setCircleClassificationNames(circleCategoryNames.substring(0, circleCategoryNames.length()-1).toString());
				}

				
				
				// Every record is added whether or not its names resolved, so the returned list
				// keeps the page's length and order.
				resultList.add(gomeInterestCategoriesVo);
				
				
			}

		}
		// Code 0 counts as success, and only then are list and total added; code and message are
		// returned in every case.
		if (crs.getCode() == 0) {
			result.put("list", resultList);
			result.put("total", crs.getBusinessObj().getTotalCount());
		}
		result.put("code", crs.getCode());
		result.put("message", crs.getMessage());
		resp.setResult(result);
		return resp;

	}

	/**
	 * 添加兴趣点
	 * 
	 * @param name
	 * @param itemClassificationIds
	 * @param circleClassificationIds
	 * @param logo
	 * @return
	 */
	@RequestMapping(value = "/addInterestCategories", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Response addInterestCategories(String name, String itemClassificationIds, String circleClassificationIds, String logo) {
		// A name is required: without one the service is not called and code 8999 with a prompt to
		// set the name is returned.
		log.debug("addInterestCategories：{}",name);
		Response resp=new Response();
		Map<String, Object> map = new HashMap<String, Object>();
		if(name!=null&&!"".equals(name)){
			// The current user's name is recorded as both creator and updater of the new record.
			BaseUser baseUser = UserUtil.getCurrentUser();
			GomeInterestCategoriesVo gomeInterestCategoriesVo = new GomeInterestCategoriesVo();
			gomeInterestCategoriesVo.setName(name);

			if (itemClassificationIds != null && !"".equals(itemClassificationIds)) {

				// Drops the final character, so the client is expected to send a trailing comma,
				// e.g. "3,7," is stored as "3,7"; a one-character value becomes empty.
				gomeInterestCategoriesVo.setItemClassificationIds(itemClassificationIds.substring(0, itemClassificationIds.length()-1));
			}
			if (circleClassificationIds != null && !"".equals(circleClassificationIds)) {

				gomeInterestCategoriesVo.setCircleClassificationIds(circleClassificationIds.substring(0, circleClassificationIds.length()-1));
			}
			if (logo != null && !"".equals(logo)) {
				gomeInterestCategoriesVo.setImageUrl(logo);
			} else {
				// Without a logo the image URL comes from the config key
				// user.interest.defaultImageUrl.
				gomeInterestCategoriesVo.setImageUrl(configCenter.get("user.interest.defaultImageUrl"));
			}

			gomeInterestCategoriesVo.setCreateOperator(baseUser.getName());
			gomeInterestCategoriesVo.setUpdateOperator(baseUser.getName());
			CommonResultEntity<Void> crs = gomeInterestCategoriesService
					.addInterestCategory(gomeInterestCategoriesVo);
			
			map.put("code", crs.getCode());
			map.put("message",crs.getMessage());
			resp.setResult(map);
			return resp;
		}
		map.put("code", 8999);
		map.put("message","请设置兴趣点名称");
		resp.setResult(map);
		return resp;

	}

	/**
	 * 修改兴趣点
	 * 
	 * @param id
	 * @param name
	 * @param itemClassificationIds
	 * @param circleClassificationIds
	 * @param logo
	 * @return
	 */
	@RequestMapping(value = "/updateInterestCategories", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Response updateInterestCategories(Long id, String name, String itemClassificationIds, String circleClassificationIds, String logo) {
		// Same name check and 8999 reply as add; here only the update operator and an explicit
		// update time are set, and the id comes from the request.
		log.debug("updateInterestCategories：id={},name={}",id,name);
		Response resp=new Response();
		Map<String, Object> map = new HashMap<String, Object>();
		if(name!=null&&!"".equals(name)){
			BaseUser baseUser = UserUtil.getCurrentUser();
			GomeInterestCategoriesVo gomeInterestCategoriesVo = new GomeInterestCategoriesVo();
			gomeInterestCategoriesVo.setId(id);
			gomeInterestCategoriesVo.setName(name);
			if (logo != null && !"".equals(logo)) {
				gomeInterestCategoriesVo.setImageUrl(logo);
			} else {
				// An update sent without a logo also gets the configured default image URL, as add
				// does.
				gomeInterestCategoriesVo.setImageUrl(configCenter.get("user.interest.defaultImageUrl"));
			}
			if (itemClassificationIds != null && !"".equals(itemClassificationIds)) {

				// Same trailing-comma trim as add; empty id lists leave these fields unset on the
				// object passed to the service.
				gomeInterestCategoriesVo.setItemClassificationIds(itemClassificationIds.substring(0, itemClassificationIds.length()-1));
			}
			if (circleClassificationIds != null && !"".equals(circleClassificationIds)) {


				gomeInterestCategoriesVo.setCircleClassificationIds(circleClassificationIds.substring(0, circleClassificationIds.length()-1));
			}
			gomeInterestCategoriesVo.setUpdateOperator(baseUser.getName());
			gomeInterestCategoriesVo.setUpdateTime(new Date());
			CommonResultEntity<Void> crs = gomeInterestCategoriesService
					.updateInterestCategory(gomeInterestCategoriesVo);
			
			map.put("code", crs.getCode());
			map.put("message",crs.getMessage());
			resp.setResult(map);
			return resp;

		}
		map.put("code", 8999);
		map.put("message","请设置兴趣点名称");
		resp.setResult(map);
		return resp;

	}

	/**
	 * 根据ID、name查询兴趣点数量
	 * 
	 * @param id, name
	 * @return
	 */
	@RequestMapping(value = "/getInterestCategoryByParameter", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response getInterestCategoryByParameter(Long id, String name) {

		log.debug("updateInterestCategories：id={},name={}",id,name);
		Response resp=new Response();
		Map<String, Object> map = new HashMap<String, Object>();
		// Returns the service's count for this id and name under "count"; the name is required,
		// while id is passed through even when null.
		if(name!=null&&!"".equals(name)){
			CommonResultEntity<Integer> crs = gomeInterestCategoriesService
					.getInterestCategoryByParameter(id, name);
			map.put("code", crs.getCode());
			map.put("message",crs.getMessage());
			map.put("count",crs.getBusinessObj());
			resp.setResult(map);
			return resp;
		}
		map.put("code", 8999);
		map.put("message","请设置兴趣点名称");
		resp.setResult(map);
		return resp;
	}

	/**
	 * 获取商品分类和圈子分类
	 * 
	 * 
	 * 
	 */
	@RequestMapping(value = "/getItemAndGroupCategorys", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public HashMap<String, Object> getItemAndGroupCategorys() {

		// The message is "Y" only when both lookups succeed; a failed lookup leaves its list null
		// in the reply while the other list is still returned.
		HashMap<String, Object> result = new HashMap<>();
		// 响应信息
		String message = "N";
		// 商品分类信息
		List<FrontCategory> item = null;
		// 圈子分类信息
		List<FristLevelCategoryDto> group = null;

		// The children of front category 0 form the item category list.
		io.terminus.pampas.common.Response<RichCategory> itemCategories = categoryReadService
				.findChildrenByFrontCategoryId(0L);
		if (itemCategories.isSuccess()) {
			item = itemCategories.getResult().getChildren();
		}
		CommonResultEntity<List<FristLevelCategoryDto>> groupCategoryList = socialGroupFacade.getGroupCategoryList();
		if (groupCategoryList.isSuccess()) {
			group = groupCategoryList.getBusinessObj();
		}
		if (itemCategories.isSuccess() && groupCategoryList.isSuccess()) {

			message = "Y";
		}

		result.put("message", message);
		result.put("items", item);
		result.put("groups", group);

		return result;

	}
	
	/**
	 * 获取商品分类和圈子分类--更新
	 * 
	 * 
	 * 
	 */
	@RequestMapping(value = "/getUpdateItemAndGroupCategorys", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public HashMap<String, Object> getUpdateItemAndGroupCategorys(Long id) {

		// Builds the same two lists as getItemAndGroupCategorys, but as id/name/isChecked maps,
		// where isChecked shows whether the category id appears in the stored id lists of interest
		// category id.
		HashMap<String, Object> result = new HashMap<>();
		List<Map<String, Object>> itemsResult=new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> gropusResult=new ArrayList<Map<String, Object>>();
		// 响应信息
		String message = "N";
		// 商品分类信息
		List<FrontCategory> item = null;
		// 圈子分类信息
		List<FristLevelCategoryDto> group = null;

		// Empty arrays keep every contains check false when the record has no ids of that kind.
		String[] circleIds = {};
		String[] itemIds ={};
		GomeInterestCategoriesVo interestCategoriesVo = gomeInterestCategoriesService.getInterestCategoriesById(id);
		String circleClassificationIds = interestCategoriesVo.getCircleClassificationIds();
		String itemClassificationIds = interestCategoriesVo.getItemClassificationIds();
		if(circleClassificationIds!=null && !"".equals(circleClassificationIds)){
			circleIds = circleClassificationIds.split(",");
		}
		if(itemClassificationIds!=null && !"".equals(itemClassificationIds)){
			itemIds = itemClassificationIds.split(",");
		}
		List<String> grouplist = Arrays.asList(circleIds);
		List<String> itemlist = Arrays.asList(itemIds);
		
		io.terminus.pampas.common.Response<RichCategory> itemCategories = categoryReadService
				.findChildrenByFrontCategoryId(0L);
		if (itemCategories.isSuccess()) {
			item = itemCategories.getResult().getChildren();
		}
		CommonResultEntity<List<FristLevelCategoryDto>> groupCategoryList = socialGroupFacade.getGroupCategoryList();
		if (groupCategoryList.isSuccess()) {
			group = groupCategoryList.getBusinessObj();
		}
		if (itemCategories.isSuccess() && groupCategoryList.isSuccess()) {

			message = "Y";
		}

		for (FristLevelCategoryDto fristLevelCategoryDto : group) {
			HashMap<String,Object> groups=new HashMap<>();
			groups.put("id", fristLevelCategoryDto.getCategoryId());
			groups.put("name", fristLevelCategoryDto.getName());
			// Matching compares strings, so the stored id text must equal String.valueOf of the
			// category id, e.g. "5" matches 5 but " 5" does not.
			if(grouplist.contains(String.valueOf(fristLevelCategoryDto.getCategoryId()))){
				groups.put("isChecked", true);
			}else{
				groups.put("isChecked", false);
			}
			gropusResult.add(groups);
		}
		for (FrontCategory frontCategory : item) {
			HashMap<String,Object> items=new HashMap<>();
			items.put("id", frontCategory.getId());
			items.put("name", frontCategory.getName());
			// Item categories are marked the same way against the stored item id list.
			if(itemlist.contains(String.valueOf(frontCategory.getId()))){
				items.put("isChecked", true);
			}else{
				items.put("isChecked", false);
			}
			itemsResult.add(items);
		}
		result.put("message", message);
		result.put("items", itemsResult);
		result.put("groups", gropusResult);

		return result;

	}


}
