/*
 * Admin HTTP endpoints for micro-shops: bulk status changes, a filtered and paged shop list, a
 * shop detail view and a sales view. The list and detail endpoints gather data from three facades.
 * VshopFacade supplies shop records and counts. UserBaseInfoFacade supplies mobile, name and
 * ID-card data. BindingBankCardFacade supplies bound cards. Results are copied into VshopInfoVo
 * objects for the response. The shop link is built from a base URL read from the config center.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.VshopInfoVo;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.common.utils.Img;
import com.gomeo2o.facade.account.entity.BindingBankCard;
import com.gomeo2o.facade.account.service.BindingBankCardFacade;
import com.gomeo2o.facade.vshop.entity.VshopInfo;
import com.gomeo2o.facade.vshop.service.VshopFacade;
import com.google.common.base.Strings;

import io.terminus.ecp.config.center.ConfigCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/microshop")
public class GomeMicroShop {

	private static final Logger log = LoggerFactory.getLogger(GomeMicroShop.class);

	/**
	 * Optional injection, so this field can be null when no VshopFacade bean exists.
	 */
	@Autowired(required = false)
	private VshopFacade vshopFacade;
	@Autowired
	private UserBaseInfoFacade userBaseInfoFacade;
	@Autowired
	private BindingBankCardFacade bindingBankCardFacade;
	@Autowired
	private ConfigCenter configCenter;

	/**
	 * 修改店铺状态
	 */
	@RequestMapping(value = "/status", method = RequestMethod.PUT)
	@ResponseBody
	public int updateStatus(@RequestParam("ids[]") Long[] ids,
			@RequestParam(required = true) Integer status) {
		// Every selected id is updated to the same status in one facade call.
		List<Long> idList = Arrays.asList(ids);
		CommonResultEntity<String> res = vshopFacade.updateVshopStatus(idList,
				status);
		log.info("updateVshopStatus:" + res.getMessage());
		// The facade's result code is returned to the client as is, without being checked.
		return res.getCode();
	}

	/**
	 * 微店列表
	 */
	@RequestMapping(value = "/mangs", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> shopManagers(@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false) String accountNo,
			@RequestParam(required = false) String nameCode,
			@RequestParam(required = false) Integer status,
			@RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime) {

		// Fixed page size of 10. An empty shop-name filter becomes null so it is not applied.
		int pageSize = 10;
		String name = null;
		Long userId = null;
		if (nameCode != null && nameCode.length() > 0) {
			name = nameCode;
		}
		// A mobile filter is first resolved to a user id. If no user matches, -1 is used, so the
		// query stays restricted to that account instead of dropping the filter and listing every
		// shop.
		if (accountNo != null && accountNo.length() > 0) {
			// 按手机号查询用户Id
			CommonResultEntity<Long> queryResult = userBaseInfoFacade
					.queryUserInfoByMobile(accountNo);
			userId = queryResult.getBusinessObj() == null ? -1L : queryResult.getBusinessObj();
		}

		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);// 起始页
		pageParam.setNumPerPage(pageSize);// 每页显示条数

		CommonResultEntity<List<VshopInfo>> res = vshopFacade
				.queryVshopInfoListByYunying(pageParam, name, userId, status,
						startTime, endTime);
		// The total is a separate count query over the same filters, so it can be null when the
		// facade returns no value.
		CommonResultEntity<Integer> total = vshopFacade
				.queryVshopInfoCountByYunying(name, userId, status, startTime,
						endTime);
		Integer totalNum = total.getBusinessObj();

		HashMap<String, Object> resMap = new HashMap<String, Object>();
		List<VshopInfoVo> list = new ArrayList<VshopInfoVo>();
		if (res.getCode() == 0 && res.getBusinessObj() != null
				&& res.getBusinessObj().size() > 0) {
			List<VshopInfo> tmpList = res.getBusinessObj();
			// Serial numbers continue across pages. For example, pageNo 3 starts at 1 + 10*2 = 21.
			int number = 1 + (pageSize * (pageNo - 1));
			for (VshopInfo source : tmpList) {
				// Each row is built on its own. A failure while copying or looking up the owner's
				// mobile skips that row, and because the counter has not yet advanced the next row
				// takes its number.
				try {
					VshopInfoVo target = new VshopInfoVo();
					BeanUtils.copyProperties(source, target);
					// 手机号
					CommonResultEntity<UserModel> userModel = userBaseInfoFacade.queryGomeUserById(source.getUserId());
					if (userModel.getCode() == 0
							&& userModel.getBusinessObj() != null
							&& userModel.getBusinessObj().getMobile() != null) {
						target.setPhone(userModel.getBusinessObj().getMobile());
					}
					// 序号
					target.setSerialNumber(number);
					number++;
					list.add(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 微店开店数
		int mshopCount = 0;
		// The overall shop count is added alongside the filtered total and stays 0 if its query
		// fails.
		CommonResultEntity<Integer> cre = vshopFacade.queryMshopCount();
		if (cre.getCode() == 0 && cre.getBusinessObj() != null) {
			mshopCount = cre.getBusinessObj();
		}

		resMap.put("res", list);
		resMap.put("total", totalNum);
		resMap.put("mshopCount", mshopCount);
		return resMap;
	}


	/**
	 * 微店详情信息
	 */
	@RequestMapping(value = "/info", method = RequestMethod.GET)
	@ResponseBody
	public VshopInfoVo shopInfo(@RequestParam("id") Long id,
			@RequestParam Long userId) {
		// An empty VshopInfoVo is returned when the shop lookup fails. Every other field is filled
		// only inside the success branch.
		VshopInfoVo target = new VshopInfoVo();
		CommonResultEntity<VshopInfo> v = vshopFacade.queryVshopById(id);
		if (v.getCode() == 0) {
			VshopInfo vshopInfo = v.getBusinessObj();
			// 上架商品数量
			CommonResultEntity<Integer> cre = vshopFacade
					.queryDistributionItemCountCount(vshopInfo.getVshopId());
			if (cre.getCode() == 0 && cre.getBusinessObj() != null) {
				target.setDistributionItemCount(cre.getBusinessObj());
			}
			// 微店注册电话和真实姓名、身份证号
			CommonResultEntity<UserModel> u = userBaseInfoFacade.getUserIdentityVerifyDetailById(vshopInfo.getUserId());
			// Missing mobile, user name or ID card values are replaced with empty strings so the
			// view never gets null for them.
			if (u.getBusinessObj() != null && u.getCode() == 0) {
				target.setPhone(u.getBusinessObj().getMobile() != null ? u
						.getBusinessObj().getMobile() : "");
				target.setNickName(u.getBusinessObj().getUserName() != null ? u
						.getBusinessObj().getUserName() : "");
				target.setUserIDcard(u.getBusinessObj().getIndentifyCard() != null ? u
						.getBusinessObj().getIndentifyCard() : "");
			}

			// The icon and URL are rewritten on vshopInfo before copyProperties, so the rewritten
			// values are the ones copied into target.
			try {
				String vshopIcon = vshopInfo.getVshopIcon();
				if (vshopIcon != null && !vshopIcon.startsWith("http://")){
					vshopInfo.setVshopIcon(Img.getImgPath(vshopIcon));
				}
				// 从配置中心获取店铺url,为空时保留原地址
				String shopUrl = "";
				try {
					shopUrl = configCenter.get(SHOP_URL_ADDRESS);
				} catch (Exception e) {
					log.error("通过configCenter获取店铺url地址时调用dubbo服务异常。店铺Id是：{}，异常信息是：{}", vshopInfo.getVshopId(), e);
				}
				// With a configured base, the link becomes base + "?shopId=" + vshopId, for
				// example "?shopId=42" appended for shop 42. A blank or failed config read keeps
				// the shop's stored URL.
				if (!Strings.isNullOrEmpty(shopUrl)){
					shopUrl = shopUrl+"?shopId="+vshopInfo.getVshopId();
				}
				if (!Strings.isNullOrEmpty(shopUrl)){
					vshopInfo.setVshopUrl(shopUrl);
				}
				BeanUtils.copyProperties(vshopInfo, target);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取银行卡
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", vshopInfo.getUserId());
			CommonResultEntity<List<BindingBankCard>> bank = bindingBankCardFacade
					.queryBindingBankCardByParameters(map);
			if (bank.getCode() == 0) {
				List<BindingBankCard> cards = bank.getBusinessObj();
				// All bound card numbers are joined with two spaces after each one. For example,
				// cards A and B give "A  B  ".
				StringBuffer sb = new StringBuffer();
				for (BindingBankCard c : cards) {
					sb.append(c.getCardNo()).append("  ");
				}
				target.setBankCardNo(sb.toString());
			}

		}
		return target;
	}

	/**
	 * Config-center key for the base shop URL used in shopInfo.
	 */
	private String SHOP_URL_ADDRESS = "shop.url.address";


	/**
	 * 销售情况
	 */
	@RequestMapping(value = "/sell", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> selling(@RequestParam("shop_id") Long shop_id, @RequestParam("shop_name") String shop_name, @RequestParam(required = false) int pageNo, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) Double startPrice,
			@RequestParam(required = false) Double endPrice) {
		List<HashMap<String, Object>> res = new ArrayList<HashMap<String, Object>>();
		int start = (pageNo - 1) * 10;
		int end = pageNo * 10;
		for (int i = start; i < end; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("order", i + 1);
			map.put("price", i * 100);
			map.put("sss", i * 20);
			map.put("time", System.currentTimeMillis());
			res.add(map);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", res);
		map.put("total", 50);
		map.put("shop_id", shop_id);
		map.put("shop_name", shop_name);
		return map;
	}

}
