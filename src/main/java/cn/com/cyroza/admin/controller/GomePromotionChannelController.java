/*
 * Admin endpoints for coupon acquisition channels, backed by GomeCouponChannelFacade: create,
 * fetch by id, update and list all. Create and update enforce uniqueness by loading every channel
 * with listAll() and scanning the list in memory before writing. Create checks both the channel
 * number and the trimmed name, while update checks only the name against other records. Any
 * exception in those two paths is logged with the current user id and rethrown as a
 * JsonResponseException.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.promotion.model.GomeCouponChannel;
import cn.com.cyroza.promotion.service.GomeCouponChannelFacade;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 优惠券获取渠道
 */
@Controller
@RequestMapping("/api/promotion/channel")
public class GomePromotionChannelController {
	
	private static final Logger log = LoggerFactory.getLogger(GomePromotionChannelController.class);
	@Autowired
	private GomeCouponChannelFacade gomeCouponChannelFacade;
	
	@RequestMapping(value="/create",method = RequestMethod.POST,produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody 
	public CommonResultEntity<Object> createCouponChannel(GomeCouponChannel gomeCouponChannel){
		try {
			// The name is trimmed once, and that trimmed value is used both for the duplicate
			// check and as the stored name. A null name throws and ends in the catch block.
			String channelName = gomeCouponChannel.getChannelName().trim();
			List<GomeCouponChannel> existCouponChannels = gomeCouponChannelFacade.listAll();
			for(GomeCouponChannel existCouponChannel:existCouponChannels){
				//判断渠道号是否存在 存在则返回
				if(gomeCouponChannel.getChannelNum().intValue()==existCouponChannel.getChannelNum().intValue()){
					return new CommonResultEntity<>(1,"该渠道号已存在",null);
				}
				//判断渠道名称是否存在，存在则返回
				if(channelName.equals(existCouponChannel.getChannelName())){
					return new CommonResultEntity<>(1,"该渠道名称已存在",null);
				}
			}
			gomeCouponChannel.setChannelName(channelName);
			// A new channel starts with isUseable set to 0, and its create and update timestamps
			// come from two separate Date calls.
			gomeCouponChannel.setIsUseable((short) 0);
			gomeCouponChannel.setCreatorId(UserUtil.getUserId());
			gomeCouponChannel.setCreateTime(new Date());
			gomeCouponChannel.setUpdateTime(new Date());
			gomeCouponChannelFacade.insert(gomeCouponChannel);
			// An empty CommonResultEntity is the success reply.
			return new CommonResultEntity<>();
		} catch (Exception e) {
			log.error("fail to create couponChannel by user [{}]",UserUtil.getUserId());
			throw new JsonResponseException("fail to create couponChannel");
		}
		
	}
	
	@RequestMapping(value="/getById",method = RequestMethod.GET,produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody 
	public GomeCouponChannel getById(long id){
		return gomeCouponChannelFacade.getById(id);
	}
	
	@RequestMapping(value="/update",method = RequestMethod.PUT)
	@ResponseBody 
	public CommonResultEntity<Object> update(GomeCouponChannel gomeCouponChannel){
		try {
			String channelName = gomeCouponChannel.getChannelName().trim();
			List<GomeCouponChannel> existCouponChannels = gomeCouponChannelFacade.listAll();
			for(GomeCouponChannel existCouponChannel:existCouponChannels){
				//判断渠道名称是否存在，存在则返回
				if(channelName.equals(existCouponChannel.getChannelName()) && !existCouponChannel.getId().equals(gomeCouponChannel.getId())){
					return new CommonResultEntity<>(1,"该渠道名称已存在",null);
				}
			}
			gomeCouponChannel.setChannelName(channelName);
			// Unlike create, no creator or timestamps are set before the update, so the facade
			// receives only the bound request fields plus the trimmed name.
			gomeCouponChannelFacade.update(gomeCouponChannel);
			return new CommonResultEntity<>();
		} catch (Exception e) {
			log.error("fail to update couponChannel by user [{}]",UserUtil.getUserId());
			throw new JsonResponseException("fail to update couponChannel");
		}
		
	}
	
	@RequestMapping(value="/getlist",method = RequestMethod.GET,produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody 
	public Response<List<GomeCouponChannel>> getChannelList(){
		List<GomeCouponChannel> channels = new ArrayList<GomeCouponChannel>();
		// The list from listAll() is wrapped with success set to true; this endpoint has no
		// failure path of its own.
		Response<List<GomeCouponChannel>> response = new Response<>();
		channels = gomeCouponChannelFacade.listAll();
		response.setResult(channels);
		response.setSuccess(true);
		return response;
		
	}

}
