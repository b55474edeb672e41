/*
 * Serves the group-buy admin pages over HTTP under /api/groupBuy. Each handler turns request
 * parameters into one call on the group-buy admin, item, coupon or user service and puts the
 * result in a HashMap under "result"; paged calls also add "total". The listing handler turns zero
 * or blank filters into nulls, then adds to each row its count of successful groups, which takes
 * one extra service call per row. The add and update handlers build the same GroupBuyActivityItem
 * from form fields and parse the times with yyyy-MM-dd HH:mm:ss. Handlers share no state except
 * the injected services.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.GroupBuyAdminActivityItem;
import cn.com.cyroza.item.service.GomeItemReadService;
import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.service.GomeCouponBatchFacade;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeplus.groupbuy.dto.GroupWithEntryDto;
import com.gomeplus.groupbuy.entity.GroupBuyActivityStatus;
import com.gomeplus.groupbuy.model.ext.GroupBuyActivityItem;
import com.gomeplus.groupbuy.model.search.ActivityItemSearch;
import com.gomeplus.groupbuy.page.PagedList;
import com.gomeplus.groupbuy.service.GroupBuyAdminFacade;
import com.google.common.collect.Maps;

import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.dto.SkuWithLvPrice;
import io.terminus.pampas.common.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@Controller
@RequestMapping("/api/groupBuy")
public class GroupBuyController {
	private static final Logger log = LoggerFactory.getLogger(GroupBuyController.class);
	
	@Autowired
	private GroupBuyAdminFacade groupbuyAdminService;
	@Autowired
	private GomeItemReadService productService;
	@Autowired
	private  GomeCouponBatchFacade couponService;
	@Autowired
	private UserBaseInfoFacade userBase;
	
	/**
	 * 团购活动列表查询
	 * @param pageNo
	 * @param itemId
	 * @param itemName
	 * @param activityStatus
	 * @param validityStatus
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws ParseException 
	 */
	
	@RequestMapping(value = "/groupbuy_activity_list", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> groupbuyList(@RequestParam int pageNo, @RequestParam Long itemId, String itemName, @RequestParam int activityStatus, @RequestParam int validityStatus, @RequestParam(required=false) String startTime, 
			@RequestParam(required=false) String endTime) throws ParseException{
		// Page size is fixed at 10, and pageNo is passed to the facade as given.
		int pageSize = 10;
		ActivityItemSearch search = new ActivityItemSearch();
	    // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
	    // must not be shared across request threads.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// itemId is a required parameter, so it is never null here, and 0 means no item filter.
		if(itemId == 0){
			search.setItemId(null);
		}else{
			search.setItemId(itemId);
		}
		// itemName has no annotation, so it is optional, and null or empty means no name filter.
		if(itemName == null || itemName.equals("")){
			search.setItemName(null);
		}else{
			search.setItemName(itemName);
		}
		// A blank time means no bound; a non-blank time that does not match the pattern throws
		// ParseException out of the handler.
		if(startTime == null || startTime.equals("")){
			search.setStartTime(null);
		}else{
			Date startTimeDate = dateFormat.parse(startTime);
			search.setStartTime(startTimeDate);
		}
		if(endTime == null || endTime.equals("")){
			search.setEndTime(null);
		}else{
			Date endTimeDate = dateFormat.parse(endTime);
			search.setEndTime(endTimeDate);
		}
		// An activityStatus of 0 becomes null, which matches any status.
		if(activityStatus==0){
			search.setActivityStatus(null);
		}else{
			search.setActivityStatus(activityStatus);
		}
		// Unlike activityStatus, validityStatus is never turned into null, and both branches send
		// the raw value, including 0.
		if(validityStatus==0){
			search.setValidityStatus(0);
		}else{
			search.setValidityStatus(validityStatus);
		}
		search.setSequence(2);
		// The business object is read without a check, so the rest of the method assumes the
		// facade returned a page.
		CommonResultEntity<PagedList<GroupBuyActivityItem>> groupbuyList = groupbuyAdminService.selectActivity(search,pageNo,pageSize);
		// 定义需要返回到前台的List，
		List<GroupBuyActivityItem> grouplist= groupbuyList.getBusinessObj().getList();
		List<GroupBuyAdminActivityItem> adminItems = new ArrayList<GroupBuyAdminActivityItem>();
		// Each row is copied into the admin view type, with one acquireSuccessGroupInfoNum call
		// per row, so a full page of 10 rows makes 11 facade calls in total.
		if(grouplist.size()>0){
			for(int i=0; i< grouplist.size(); i++){
				 GroupBuyAdminActivityItem item = new GroupBuyAdminActivityItem();
				item.setGroupBuyActivityId(grouplist.get(i).getGroupBuyActivityId());//活动id
				item.setItemName(grouplist.get(i).getItemName());
				item.setItemId(grouplist.get(i).getItemId());//商品id
				item.setSkuIds(grouplist.get(i).getSkuIds());//sku数组
				item.setPromoBatchNo(grouplist.get(i).getPromoBatchNo());//优惠券编码
				item.setDescription(grouplist.get(i).getDescription());//活动描述
				item.setImage(grouplist.get(i).getImage());//商品图片
				item.setGroupBuyPrice(grouplist.get(i).getGroupBuyPrice());//团购价
				// The success count is looked up by the row's group-buy item id, not by its
				// activity id.
				CommonResultEntity<Long> result = groupbuyAdminService.acquireSuccessGroupInfoNum(grouplist.get(i).getGroupBuyItemId());//根据商品团购id查询成团数量;
				Long num = result.getBusinessObj();
				item.setSucessGroupBuyNum(num);//成团数量
				item.setJoinNumber(grouplist.get(i).getJoinNumber());
				item.setActivityStatus(grouplist.get(i).getActivityStatus());//活动状态
				item.setActivityStartTime(grouplist.get(i).getActivityStartTime());//活动开始时间
				item.setActivityEndTime(grouplist.get(i).getActivityEndTime());//活动结束时间
				item.setGroupBuyItemId(grouplist.get(i).getGroupBuyItemId());//商品团购ID
				item.setShopId(grouplist.get(i).getShopId());//店铺ID
				item.setExitReason(grouplist.get(i).getExitReason());//退出原因
				item.setLimitNumber(grouplist.get(i).getLimitNumber());//活动限购
				adminItems.add(item);
			}
		}
		
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("result",adminItems);
		// total comes from the paged list's item count, not from the size of this page.
		resMap.put("total",groupbuyList.getBusinessObj().getItemCount());
		return resMap;
	}
	
	/**
	 * 商品信息查询
	 * @param itemId
	 * @return
	 */
	@RequestMapping(value = "/item_info", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> groupbuyList(@RequestParam long itemId){
		// Same method name as the listing handler but mapped to /item_info; the item detail and
		// the price data are fetched separately, both by itemId.
		Response<ItemFullDetail>  detail =  productService.findItemFullDetailById(itemId); // 查询商品信息
		Response<ItemPriceDto>  itemPrice =  productService.getItemPrices(itemId); // 查询商品价格
		int discount = itemPrice.getResult().getDiscount();//商品折扣
		
		// Each sku price is lowered in place by the item-level discount before the map is built;
		// for example, a sku at 5000 with a discount of 300 is returned at 4800.
		List<SkuWithLvPrice> skus = detail.getResult().getFullItem().getSkus();//获得sku列表
		//商品的sku的价格 = 商品原价 - 折扣
		for(SkuWithLvPrice s :skus){
			s.getSku().setPrice(s.getSku().getPrice()-discount);
		}
		
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("name", detail.getResult().getFullItem().getItem().getName());//商品名
		resMap.put("shopName", detail.getResult().getFullItem().getItem().getShopName());//店铺名
		// yuanPrice and nowPrice come straight from the price DTO, so the discount loop does not
		// change them.
		resMap.put("yuanPrice", itemPrice.getResult().getPrice());//原价
		resMap.put("nowPrice", itemPrice.getResult().getSalePrice());//现价
		resMap.put("sku", detail.getResult().getFullItem().getSkus());//sku列表
		
		return resMap;	
	}

	 /** 
	 * 新增团购活动
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/groupbuy_add", method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String, Object> addGroupbuy(
			Long itemId,
			String description,
			String image,
			Integer groupBuyPrice,
			String skuIds,
			String promoBatchNo,
			String validStartTime,
			String validEndTime,
			Integer activityDelayTime,
			Short limitNumber,
			Short maxBuyNumber,
			String activityDescription,
			String shopName,
			String itemName) throws Exception {
		   // The parameters have no annotations and bind from request fields; a missing or
		   // malformed validStartTime or validEndTime throws before createActivity is reached.
		   HashMap<String, Object> result = new HashMap<String, Object>();
		   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   GroupBuyActivityItem dto = new GroupBuyActivityItem();
			dto.setActivityName("活动");
		    dto.setActivityDescription(activityDescription);
			dto.setActivityStartTime(dateFormat.parse(validStartTime));
			dto.setActivityEndTime(dateFormat.parse(validEndTime));
			dto.setActivityDelayTime(activityDelayTime);
			// A new activity always starts in EDIT status with joinNumber 0.
			dto.setActivityStatus(GroupBuyActivityStatus.EDIT.getStatus());
			dto.setActivityCreatePerson(3L);
			dto.setGroupBuyPrice(groupBuyPrice);
			dto.setSkuIds(skuIds);
			dto.setShopName(shopName);
			dto.setShopId(2L);
			dto.setPromoBatchNo(promoBatchNo);
			dto.setLimitNumber(limitNumber);
			dto.setMaxBuyNumber(maxBuyNumber);
			dto.setItemName(itemName);
			dto.setItemId(itemId);
			dto.setImage(image);
			dto.setJoinNumber(0);
			dto.setDescription(description);
			
		// The whole facade result entity, not only its business object, is returned under
		// "result".
		CommonResultEntity<Long> addResult = groupbuyAdminService.createActivity(dto);
		result.put("result", addResult);
		return result;
	}
	
	/**
	 * Returns the coupon batches for a sku within a time window; both times must be present and
	 * match the pattern, otherwise parsing throws.
	 */
	@RequestMapping(value = "/coupon_list", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> couponList(@RequestParam long skuId, String startTime, String endTime) throws ParseException{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<GomeCouponBatch>  couponList = couponService.getValidCouponBatchBySkuIdAndTime(skuId, dateFormat.parse(startTime), dateFormat.parse(endTime));
		
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("result", couponList);//优惠券列表
		return resMap;
	}
	
	/**
	 *  更新团购活动状态
	 * @param activitiId
	 * @param toStatus
	 * @param reason
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/update_groupbuy_status", method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String, Object> updateGroupbuyStatus(
			Long activitiId,
			Long toStatus,
			String reason
			) throws Exception{
		// extMap passes checkPerson and exitReason to updateActivity alongside the status.
		Map<String, Object> extMap = new HashMap<String, Object>();
		extMap.put("checkPerson","1");
		extMap.put("exitReason",reason);
		// EXIT is the default, so a toStatus that matches no enum status code updates the activity
		// to EXIT; a null toStatus throws on longValue.
		GroupBuyActivityStatus targetStatus = GroupBuyActivityStatus.EXIT;
		// Every enum value is checked, so if several share a code, the last one in declaration
		// order wins.
		for (GroupBuyActivityStatus sta : GroupBuyActivityStatus.values()) {
			if(sta.getStatus().intValue() == toStatus.longValue()){
				targetStatus = sta;
			}
		}
		CommonResultEntity<Boolean> bool = groupbuyAdminService.updateActivity(activitiId,targetStatus,extMap);
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("result",  bool);
		return result;
	}
	
	// 根据商品团购ID展示活动信息 groupBuyItemId
	@RequestMapping(value = "/groupbuy_info", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> groupbuyInfo(@RequestParam long groupBuyItemId) throws ParseException{
		long id = groupBuyItemId;
		// The activity is looked up by the group-buy item id given in the request.
		CommonResultEntity<GroupBuyActivityItem> activityInfo = groupbuyAdminService.selectActivityById(id);
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("result", activityInfo.getBusinessObj());//活动信息
		return resMap;
	}
	
	/**
	 * Mirrors addGroupbuy but also carries activityId and groupBuyItemId to name the record; every
	 * update sets the status back to EDIT.
	 */
	@RequestMapping(value = "/groupbuy_update", method = RequestMethod.PUT)
	@ResponseBody
	public HashMap<String, Object> updateGroupbuy(
			Long itemId,
			Long activityId,
			Long groupBuyItemId,
			String description,
			String image,
			Integer groupBuyPrice,
			String skuIds,
			String promoBatchNo,
			String validStartTime,
			String validEndTime,
			Integer activityDelayTime,
			Short limitNumber,
			Short maxBuyNumber,
			String activityDescription,
			String shopName,
			String itemName) throws Exception {
		// As in add, a missing or malformed time throws before updateActivityInfo is called.
		HashMap<String, Object> result = new HashMap<String, Object>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GroupBuyActivityItem dto = new GroupBuyActivityItem();
		dto.setActivityName("活动");
		dto.setActivityDescription(activityDescription);
		dto.setActivityStartTime(dateFormat.parse(validStartTime));
		dto.setActivityEndTime(dateFormat.parse(validEndTime));
		dto.setActivityDelayTime(activityDelayTime);
		dto.setActivityStatus(GroupBuyActivityStatus.EDIT.getStatus());
		dto.setActivityCreatePerson(3L);
		dto.setGroupBuyItemId(groupBuyItemId);
		dto.setGroupBuyPrice(groupBuyPrice);
		dto.setGroupBuyActivityId(activityId);
		dto.setSkuIds(skuIds);
		dto.setMaxBuyNumber(maxBuyNumber);
		dto.setShopName(shopName);
		dto.setShopId(2L);
		dto.setPromoBatchNo(promoBatchNo);
		dto.setLimitNumber(limitNumber);
		dto.setItemName(itemName);
		dto.setItemId(itemId);
		dto.setImage(image);
		dto.setJoinNumber(0);
		dto.setDescription(description);
		CommonResultEntity<Long> updateResult = groupbuyAdminService.updateActivityInfo(dto);
		result.put("result", updateResult);
		return result;
	}
	
	//根据商品团购ID展示团信息
	@RequestMapping(value = "/groupbuy_list", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> groupbuyOpenList(@RequestParam long groupBuyItemId, @RequestParam int pageNo) throws ParseException{
		int pageSize=10;
		long id = groupBuyItemId;
		// Groups for one group-buy item are paged 10 at a time.
		CommonResultEntity<PagedList<GroupWithEntryDto>> list = groupbuyAdminService.selectGroups(id,pageNo,pageSize);
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		// result holds the whole paged list, and total repeats its item count at the top level of
		// the map.
		resMap.put("result", list.getBusinessObj());//团列表
		resMap.put("total",list.getBusinessObj().getItemCount());
		return resMap;
	}
	
	@RequestMapping(value = "/user_info", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> getUserInfo(@RequestParam long userId) throws ParseException{
		// Only the business object of the profile lookup is returned, so the entity's other fields
		// are dropped.
		CommonResultEntity<UserModel> commonResultEntity =  userBase.getProfileUserInfoById(userId);
		HashMap<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("result", commonResultEntity.getBusinessObj());//用户信息
		return resMap;
	}
	
	private static Map<Integer, Integer> getMap(Integer i, Integer... args) {
		Map<Integer, Integer> map = Maps.newHashMap();
		int key = i;
		int value = 0;
		if (args.length > 0) {
			for (Integer arg : args) {
				map.put(key, arg);
				key++;
				value += arg;
			}
		}
		map.put(key, 100 - value);

		return map;
	}

}
