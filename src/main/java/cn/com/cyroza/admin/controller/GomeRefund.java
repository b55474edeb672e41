/*
 * Carries out order cancellations and refunds under /api/refund by chaining remote read and write
 * services. Each paid-order endpoint first calls refundModel, which returns either an error
 * ResultModel to pass straight back or a map of the looked-up refund track, order track and order
 * or order item under fixed string keys; the endpoint then casts those entries. When the order or
 * item carries a balance, refundGomeCoin releases it through AccountInfoFacade before the cash
 * refund, and a failure there ends the request. Cash refunds go through preRefund, which calls the
 * payment facade and, depending on the returned retMsg, records the refund or marks the track as
 * refunding. Outcomes are reported as a ResultModel holding a success flag, numeric code, message
 * and payload.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.ResultModel;
import cn.com.cyroza.pay.dto.PaymentOutResult;
import cn.com.cyroza.pay.service.payment.PaymentFacadeService;
import cn.com.cyroza.pay.util.PayChannelEnum;
import cn.com.cyroza.pay.util.RefundColumnEnum;
import cn.com.cyroza.trade.dto.paydto.PayChannel;
import cn.com.cyroza.trade.service.GomeOrderReadService;
import cn.com.cyroza.trade.service.GomeOrderRefundReadService;
import cn.com.cyroza.trade.service.GomeOrderRefundWriteService;
import cn.com.cyroza.trade.service.GomeOrderWriteService;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.service.AccountInfoFacade;

import io.terminus.common.utils.BeanMapper;
import io.terminus.ecp.trade.enums.AfterSaleStatus;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.service.OrderRefundService;
import io.terminus.ecp.user.dto.EcpLoginUser;
import io.terminus.pampas.common.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds no per-request state: every instance field is an injected collaborator, so concurrent
 * requests share only those service references.
 */
@Controller
@RequestMapping("/api/refund")
public class GomeRefund {

	
	private static final Logger log = LoggerFactory.getLogger(GomeRefund.class);

	
	/**
	 * Used here only to cancel unpaid orders through gomeCancelByBuyer.
	 */
	@Autowired
	private GomeOrderWriteService gomeOrderWriteService;
	
	
	/**
	 * Records the agree time, cancels after an exchange is rejected, and writes back refund
	 * results and status changes after the payment call.
	 */
	@Autowired
	private GomeOrderRefundWriteService gomeOrderRefundWriteService;
	
	/**
	 * Lists all refund tracks of one order for the in-sale path of refundModel.
	 */
	@Autowired
	private GomeOrderRefundReadService gomeOrderRefundReadService;
	
	/**
	 * Looks up order tracks, orders, order items and single refund tracks by id.
	 */
	@Autowired
	private GomeOrderReadService gomeOrderReadService;
	
	@Autowired
	PaymentFacadeService paymentFacadeService;
	
	/**
	 * Both of its calls in refundGomeCoin take the same parameter map built by getGomeCoinMap.
	 */
	@Autowired
	private AccountInfoFacade accountInfoFacade;
	
	@Autowired
	private OrderRefundService orderRefundService;
	
	
	/**
	 * 未付款取消订单
	 */
	@RequestMapping("/nopay_cancel_order")
	@ResponseBody
	public ResultModel<Object> noPayCancelOrder(Long buyerId,Long orderId){
		
		
		// The login user carries only the buyer id, because gomeCancelByBuyer takes a user object
		// rather than an id.
		EcpLoginUser user = new EcpLoginUser();
		user.setId(buyerId);
		Response<Boolean> res;
		try {
			
			log.debug("【---未付款取消订单--1--运营后台直接取消---】--gomeOrderWriteService.gomeCancelByBuyer(orderId, user)---{}---{}",orderId,user.toString());
			res = gomeOrderWriteService.gomeCancelByBuyer(orderId, user);
		} catch (Exception e) {
			// Any exception from the remote call maps to code 881013 with the failing service
			// method named in the payload.
			log.error("UserOrderServiceImpl-orderCancel-orderWriteService.updateOrder 调用duboo服务异常：",e);
			return new ResultModel<Object>(false, 881013, 
					"调用dubbo服务异常", "gomeOrderWriteService.gomeCancelByBuyer");
		}
		// A non-success response returns 881001 and does not pass on the service's error text.
		if(!res.isSuccess()){
			return new ResultModel<Object>(false,881001,"失败","");
		}
		log.debug("【---未付款取消订单--1--运营后台直接取消SUCCESS---】--{}",res.getResult());
		return new ResultModel<Object>(true,0,"成功",res.getResult());
	}
	
	
	/**
	 * 同意取消订单并退款(已付款的订单)
	 * @param buyerId
	 * @param orderId
	 * @return
	 */
	@RequestMapping("/agree_cancel_order")
	@ResponseBody
	public ResultModel<Object> agreeCancelOrder(long buyerId, long orderId) {
		
		// An order id alone sends refundModel down the in-sale path, which fills
		// OrderItemRefundTrackByOrderId, OrderTrackByOrderId and OrderById; an error ResultModel
		// from it is returned unchanged.
		Object model = refundModel(orderId,null);
		if(model instanceof ResultModel) return (ResultModel<Object>)model;
		Map<String,Object> map = (Map<String,Object>)model;
		OrderItemRefundTrack refundTrack = (OrderItemRefundTrack)map.get("OrderItemRefundTrackByOrderId");
		OrderTrack orderTrack = (OrderTrack)map.get("OrderTrackByOrderId");
		Order order = (Order)map.get("OrderById");
		
		// refundModel has already rejected the request when no qualifying track exists, so
		// refundTrack is set here; if several tracks qualified, it is the last one in list order.
		Long saleAfterId = refundTrack.getId();
		Integer refundFee = refundTrack.getRefundAmount();
		String reason = refundTrack.getReason();
		String channel = orderTrack.getChannel();
		String tradeNo = orderTrack.getTradeNo();
		
		// The balance is turned into a double for the coin map, e.g. a balance of 500 becomes
		// 500.0; a null balance leaves it at 0.
		double recordValue = 0;
		if(order!=null) {
			Integer balance = order.getBalance();
			if(balance==null) {
				recordValue = 0;
			} else {
				recordValue = Double.parseDouble(String.valueOf(balance));
				//退国美币
				if(recordValue>0) {
					Map<String,Object> gomeCoinMap = new HashMap<String,Object>();
					gomeCoinMap = getGomeCoinMap(buyerId,refundTrack,orderTrack,"同意取消订单退国美币",recordValue);
					ResultModel<Object> refundGomeCoin = refundGomeCoin(gomeCoinMap,orderId,false);
					if(refundGomeCoin!=null) return refundGomeCoin;
				}
			}	
		}
		
		// Requests the track's full refund amount on the channel and trade number of the order
		// track; a null reason is sent as an empty string.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put(PayChannelEnum.CHANNEL_NAME.value,channel);
		reqMap.put(RefundColumnEnum.ORDER_REFUND_TRACK_ID.value,saleAfterId);
		reqMap.put(RefundColumnEnum.REASON.value, reason==null?"":reason);
		reqMap.put(RefundColumnEnum.TRADE_NO.value,tradeNo);
		reqMap.put(RefundColumnEnum.REFUND_FEE.value,refundFee);
		return preRefund(reqMap,saleAfterId);
	}
	
	

	
	/**
	 * 拒收入库退款(已付款)
	 * @return
	 */
	@RequestMapping("/rejected_warehousing")
	@ResponseBody
	public ResultModel<Object> rejectedWarehousing(Long buyerId,Long orderId,Integer popRefundShipFeeType){
		
		
		// Same in-sale lookup as agreeCancelOrder, so the same three map keys are read back.
		Object model = refundModel(orderId,null);
		if(model instanceof ResultModel) return (ResultModel<Object>)model;
		Map<String,Object> map = (Map<String,Object>)model;
		OrderItemRefundTrack refundTrack = (OrderItemRefundTrack)map.get("OrderItemRefundTrackByOrderId");
		OrderTrack orderTrack = (OrderTrack)map.get("OrderTrackByOrderId");
		Order order = (Order)map.get("OrderById");
		
		Long saleAfterId = refundTrack.getId();
		Integer refundFee = refundTrack.getRefundAmount();
		String reason = refundTrack.getReason();
		String channel = orderTrack.getChannel();
		String tradeNo = orderTrack.getTradeNo();

		double recordValue = 0;
		Integer shipFee = null;
		if(order!=null) {
			// The shipping fee is taken from the whole order and used only by the trimming step
			// below.
			shipFee = order.getShipFee();//得到运费金额
			Integer balance = order.getBalance();
			if(balance==null) {
				recordValue = 0;
			} else {
				// Unlike agreeCancelOrder, any non-null balance, zero included, is sent to
				// refundGomeCoin here.
				recordValue = Double.parseDouble(String.valueOf(balance));
				Map<String,Object> gomeCoinMap = new HashMap<String,Object>();
				gomeCoinMap = getGomeCoinMap(buyerId,refundTrack,orderTrack,"买家拒收入库退国美币",recordValue);
				ResultModel<Object> refundGomeCoin = refundGomeCoin(gomeCoinMap,orderId,false);
				if(refundGomeCoin!=null) return refundGomeCoin;
			}	
		}
		
		//包含运费处理
		Integer type = refundTrack.getType();
		// With track type 1 and popRefundShipFeeType 0, shipping is held back from the cash
		// refund: refundFee 5000 and shipFee 800 give 4200. A null refundFee, or one not above
		// shipFee, returns 881001, after the coin step above has already run.
		if(type==1&&popRefundShipFeeType==0) {
			if(refundFee==null||refundFee<=shipFee) {
				return new ResultModel<Object>(false,881001,
						"失败","退款金额为空或小于运费");
			}
			refundFee = refundFee-shipFee;
		}
		
		// The payment request carries the possibly reduced refundFee.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put(PayChannelEnum.CHANNEL_NAME.value,channel);
		reqMap.put(RefundColumnEnum.ORDER_REFUND_TRACK_ID.value,saleAfterId);
		reqMap.put(RefundColumnEnum.REASON.value, reason==null?"":reason);
		reqMap.put(RefundColumnEnum.TRADE_NO.value,tradeNo);
		reqMap.put(RefundColumnEnum.REFUND_FEE.value,refundFee);
		return preRefund(reqMap,saleAfterId);
	}
	
	/**
	 * 退货退款,对应售后退货退款(已付款)
	 * @param buyerId
	 * @param id
	 * @param popRefundShipFeeType
	 * @return
	 */
	@RequestMapping("/return_goods_refund")
	@ResponseBody
	public ResultModel<Object> returnGoodsRefund(Long buyerId,long id,Integer popRefundShipFeeType){
		
		
		Integer balance = null;
		// An after-sale id alone sends refundModel down the after-sale path, which fills
		// OrderItemRefundTrackById, OrderItemById and OrderTrackByOrderId.
		Object model = refundModel(null,id);
		if(model instanceof ResultModel) return (ResultModel<Object>)model;
		Map<String,Object> map = (Map<String,Object>)model;
		OrderItemRefundTrack refundTrack = (OrderItemRefundTrack)map.get("OrderItemRefundTrackById");
		OrderItem orderItem = (OrderItem)map.get("OrderItemById");
		OrderTrack orderTrack = (OrderTrack)map.get("OrderTrackByOrderId");
		
		Integer refundFee = refundTrack.getRefundAmount();
		// The order id is read from the track, since this endpoint receives only the after-sale
		// id.
		long orderId = refundTrack.getOrderId();
		String reason = refundTrack.getReason();
		// Shipping fee and balance come from the single order item, not from the whole order.
		Integer shipFee = orderItem.getShipFee();//获取运费
		
		balance = orderItem.getBalance();
		double recordValue = 0;
		if(balance==null) {
			recordValue = 0;
		} else {
			recordValue = Double.parseDouble(String.valueOf(balance));
		}	
		
		//包含运费处理
		Integer type = orderItem.getType();
		// Same trimming rule as rejectedWarehousing, but the type is read from the order item
		// instead of the track.
		if(type==1&&popRefundShipFeeType==0) {
			if(refundFee==null||refundFee<=shipFee) {
				return new ResultModel<Object>(false,881001,
						"失败","退款金额为空或小于运费");
			}
			refundFee = refundFee-shipFee;
		}
		
		String channel = orderTrack.getChannel();
		String tradeNo = orderTrack.getTradeNo();
		
		// Here the fee check runs before the coin step, so a rejected fee amount returns before
		// any balance is released; any non-null balance, even zero, is released.
		if(balance != null) {
			Map<String,Object> gomeCoinMap = new HashMap<String,Object>();
			gomeCoinMap = getGomeCoinMap(buyerId,refundTrack,orderTrack,"退货退款退国美币",recordValue);
			ResultModel<Object> refundGomeCoin = refundGomeCoin(gomeCoinMap,orderId,false);
			if(refundGomeCoin!=null) return refundGomeCoin;
		}
			
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put(PayChannelEnum.CHANNEL_NAME.value,channel);
		// The after-sale id from the request is used as the track id both in the payment request
		// and for recording the agree time.
		reqMap.put(RefundColumnEnum.ORDER_REFUND_TRACK_ID.value,id);
		reqMap.put(RefundColumnEnum.REASON.value, reason==null?"":reason);
		reqMap.put(RefundColumnEnum.TRADE_NO.value,tradeNo);
		reqMap.put(RefundColumnEnum.REFUND_FEE.value,refundFee);
		return preRefund(reqMap,id);
	}
	
	
	
	/**
	 * Builds the parameters shared by both AccountInfoFacade calls; the integer entries are fixed
	 * for every refund kind, while remark, user, times, amount and order number vary per call.
	 */
	private Map<String,Object> getGomeCoinMap(Long buyerId,OrderItemRefundTrack refundTrack,OrderTrack orderTrack,String reason,double recordValue) {
		Map<String,Object> gomeCoinMap = new HashMap<String,Object>();
		gomeCoinMap.put("accountType", 3);
		gomeCoinMap.put("dealType", 5);
		gomeCoinMap.put("state", 1);
		gomeCoinMap.put("recordRule", 1);
		gomeCoinMap.put("dealRemark", reason);
		gomeCoinMap.put("userId", buyerId);
		// dealTime is when the refund was applied for; recordTime is the moment the map is built.
		gomeCoinMap.put("dealTime", refundTrack.getApplyAt());
		gomeCoinMap.put("recordTime", new Date());
		gomeCoinMap.put("recordValue", recordValue);
		gomeCoinMap.put("limitType", 2);
		// Only the date part of the order track's creation time is kept, formatted as yyyy-MM-dd;
		// the time of day is dropped.
		gomeCoinMap.put("limitDate", new SimpleDateFormat("yyyy-MM-dd").format(orderTrack.getCreatedAt()));
		gomeCoinMap.put("orderNo", orderTrack.getOrderId());
		return gomeCoinMap;
	}
	
	/**
	 * 换货退款,对应售后换货退款(已付款)
	 * @param userId
	 * @param id
	 * @return
	 */
	@RequestMapping("/changes_goods_refund")
	@ResponseBody
	public ResultModel<Object> changesGoodsRefund(long userId,long id){
		
		ResultModel<Object> result = null;
		// The user gets type 2 and status 1 and is handed on to cancelAfterBuyerReject.
		EcpLoginUser user = new EcpLoginUser();
		user.setId(userId);
		user.setType(2);
		user.setStatus(1);
		Response<Boolean> respBoolean = null;
		try {
			log.debug("【---换货拒收入库--1--记录卖家同意换货操作时间--】"+"调用接口  gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt afterSaleId == {}",id);
			// The agree time is written before any lookups, so it is recorded even if later steps
			// fail; only an exception from this call ends the request, with 881013.
			respBoolean = gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt(id);
		} catch (Exception e) {
			log.error("gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt 调用dubbo服务异常 ：",e);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常","gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt");
		}
		
		// After-sale path of refundModel, same keys as returnGoodsRefund.
		Object model = refundModel(null,id);
		if(model instanceof ResultModel) return (ResultModel<Object>)model;
		Map<String,Object> map = (Map<String,Object>)model;
		OrderItemRefundTrack refundTrack = (OrderItemRefundTrack)map.get("OrderItemRefundTrackById");
		OrderItem orderItem = (OrderItem)map.get("OrderItemById");
		OrderTrack orderTrack = (OrderTrack)map.get("OrderTrackByOrderId");
		
		ResultModel<Object> refundGomeCoin = null;
    	
    	Integer balance = null;
    	balance = orderItem.getBalance();
    	double recordValue = 0;
		if(balance==null) {
			recordValue = 0;
		} else {
			recordValue = Double.parseDouble(String.valueOf(balance));
		}

		if(balance != null) {
			Map<String,Object> gomeCoinMap = new HashMap<String,Object>();
			// The buyer id for the coin record comes from the order item, not from the request's
			// userId.
			gomeCoinMap = getGomeCoinMap(orderItem.getBuyerId(),refundTrack,orderTrack,"换货拒收入库退国美币",recordValue);
			// With isChangesGoodsRefund true, refundGomeCoin returns a model on every path, code 0
			// on success, so any non-zero code here is reported as 881012.
			refundGomeCoin = refundGomeCoin(gomeCoinMap,orderTrack.getOrderId(),true);
			if(refundGomeCoin.getCode()!=0) {
				log.error("refund gomeCoin failed : orderId=={},aftreSaleId=={}",orderItem.getOrderId(),id);
				return new ResultModel<Object>(false,881012,
					"异常信息","refund gomeCoin failed");
			}
				
			// Both branches end in cancelAfterBuyerReject; the coin step runs only when the item
			// has a balance.
			result = cancelAfterBuyerReject(id,user);
			
		} else {
			result = cancelAfterBuyerReject(id,user);
		} 

		return result;
	}
	
	
	/**
	 * 换货拒收后取消订单
	 * @param id
	 * @param user
	 * @return
	 */
	private ResultModel<Object> cancelAfterBuyerReject(Long id, EcpLoginUser user){
		
		Response<Boolean> cancelAfterBuyerReject = null;
		
		try {
			log.debug("【---换货拒收入库--2--换货拒收取消订单--】"+"调用接口  gomeOrderRefundWriteService.cancelAfterBuyerReject   afterSaleId == {}, usr=={}",id,user.toString());
			// Cancels the order for the after-sale track on behalf of the built user.
			cancelAfterBuyerReject = gomeOrderRefundWriteService.cancelAfterBuyerReject(id,user);
		} catch (Exception e) {
			log.error("gomeOrderRefundWriteService.cancelAfterBuyerReject 调用dubbo服务异常 :",e);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常","gomeOrderRefundWriteService.cancelAfterBuyerReject");
		}
		
		// A null response skips both checks and falls to the final 881012 result.
		if(cancelAfterBuyerReject!=null) {
			// A non-success response returns 881001 with the service's error text as payload.
			if(!cancelAfterBuyerReject.isSuccess()){
				return new ResultModel<Object>(false,881001,
						"失败",cancelAfterBuyerReject.getError());
			}
			Boolean flag = cancelAfterBuyerReject.getResult();
			// A true result returns code 0; a false result returns 881012 with false as payload.
			if(flag){
				log.debug("【---换货拒收入库--3--换货拒收取消订单--OK---】 ----INVOKE SUCCESS---return flag=={}",flag);
				return new ResultModel<Object>(true,0,"成功",flag);
			}else{
				return new ResultModel<Object>(false,881012,"异常信息",flag);
			}
		}
		
		return new ResultModel<Object>(false,881012,"异常信息","changes goods refund cancle failed");
	}
	
	
	/**
	 * 退款准备:售中按orderId、售后按afterSaleId查询售后单、订单等信息
	 * 成功返回信息Map,失败返回ResultModel
	 * @param orderId
	 * @param afterSaleId
	 * @return
	 */
	private Object refundModel(Long orderId,Long afterSaleId) {
		
		Response<List<OrderItemRefundTrack>> respRefundList = null;
		Response<OrderTrack> resOrderTrack = null;
		Response<Order> respOrder = null;
		// Results collect under fixed string keys that callers read back by the same strings, so
		// renaming a key means changing every cast site.
		Map<String,Object> map = new HashMap<String,Object>();
		
		//通过orderid判断走售中流程
		if(orderId!=null) {
			//获取售后单
			try {
				log.debug("【---售中退款--1--退款准备--获取售后单--】--gomeOrderRefundReadService.findRefundTrackAllByOrderId({})",orderId);
				// The in-sale path fetches, in order, the order's refund tracks, its order track
				// and the order itself; any failure returns at once.
				respRefundList = gomeOrderRefundReadService.findRefundTrackAllByOrderId(orderId);
				if(!respRefundList.isSuccess()) {
					return new ResultModel<Object>(false,881001,
							respRefundList.getError(),"gomeOrderRefundReadService.findRefundTrackByOrderId");
				}
				List<OrderItemRefundTrack> refundList = respRefundList.getResult();
				// Only tracks in APPLY_REFUND or REJECT_WAIT_REFUND status qualify, and each
				// qualifying track overwrites the previous entry, so with two matches the later
				// one in list order wins.
				if(refundList!=null && refundList.size()>0){
					for (OrderItemRefundTrack refundTrack : refundList) {
						if(!refundTrack.getStatus().equals(AfterSaleStatus.APPLY_REFUND.value())
								&&!refundTrack.getStatus().equals(AfterSaleStatus.REJECT_WAIT_REFUND.value())){
							log.warn("ON_REFUND--refund track not matched ,skip, refundTrack=={}",refundTrack.toString());
							continue;
						} else {
							log.debug("【---售中退款--2--退款准备--获取售后单-信息--】--OrderItemRefundTrack =={}",refundTrack.toString());
							map.put("OrderItemRefundTrackByOrderId", refundTrack);
						}
					}
				}
					
			} catch (Exception e) {
				log.error("OrderServiceImpl-agreeCancelOrder-gomeOrderRefundReadService.findRefundTrackByOrderId 调用duboo服务异常：",e);
				return new ResultModel<Object>(false,881013,
						"调用dubbo服务异常",null);
			}
			
			//获取orderTrack
			try {
				log.debug("【---售中退款--3--退款准备--获取OrderTrack--】--gomeOrderReadService.findOrderTrackByOrderId({}) ",orderId);
				resOrderTrack = gomeOrderReadService.findOrderTrackByOrderId(orderId);
			} catch (Exception e) {
				log.error("OrderServiceImpl-agreeCancelOrder-gomeOrderReadService.findOrderTrackByOrderId 调用dubbo 服务异常 ",e);
				return new ResultModel<Object>(false,881013,
						"调用dubbo服务异常","gomeOrderReadService.findOrderTrackByOrderId");
			}
			// A non-success response puts the service error in the message field, while the order
			// lookup below puts it in the payload.
			if(!resOrderTrack.isSuccess()){
				return new ResultModel<Object>(false,881001,
						resOrderTrack.getError(),"");
			}
			
			OrderTrack orderTrack = resOrderTrack.getResult();
			log.debug("【---售中退款--4--退款准备--OrderTrack信息--】--OrderTrack ==={}",orderTrack.toString());
			map.put("OrderTrackByOrderId", orderTrack);
			
			//获取order信息
			try {
				log.debug("【---售中退款--5--退款准备--获取Order--】--gomeOrderReadService.findOrderById({})  ",orderId);
				respOrder = gomeOrderReadService.findOrderById(orderId);
			} catch (Exception e) {
				log.error("OrderServiceImpl-rejectedWarehousing-gomeOrderReadService.findOrderById 调用dubbo 服务异常 ：",e);
				return new ResultModel<Object>(false,881013,
						"调用dubbo服务异常","gomeOrderReadService.findOrderById");
			}
			if(!respOrder.isSuccess()){
				return new ResultModel<Object>(false,881001,
						"失败",respOrder.getError());
			}
			Order order = respOrder.getResult();
			log.debug("【---售中退款--6--退款准备--获取Order信息--】--Order==={}",order.toString());
			map.put("OrderById", order);
			
			// This check runs only after the order track and order are fetched, so a request with
			// no qualifying track still makes all three lookups.
			if(!map.containsKey("OrderItemRefundTrackByOrderId")) {
				return new ResultModel<Object>(false,881001,
						"失败","refund track not matched");
			}
		}
		
		Response<OrderItemRefundTrack> resOrderItemRefundTrack = null;
		OrderItemRefundTrack refundTrack = null;
		//通过orderitemrefundtrackid判断走售后流程
		if(afterSaleId!=null) {
			try {
				log.debug("【---售后退款--1--退款准备--获取售后单--】--调用接口  gomeOrderReadService.findRefundTrackById({}) ",afterSaleId);
				resOrderItemRefundTrack = gomeOrderReadService.findRefundTrackById(afterSaleId);
				if(resOrderItemRefundTrack.isSuccess()) {
					refundTrack = resOrderItemRefundTrack.getResult();
					// orderId is reassigned from the track, so the order track lookup below uses
					// the order the track belongs to.
					orderId = refundTrack.getOrderId();
					Long orderItemId = refundTrack.getOrderItemId();
					log.debug("【---售后退款--2--退款准备--获取售后单信息--】--OrderItemRefundTrack==={}",refundTrack.toString());
					map.put("OrderItemRefundTrackById", refundTrack);
					
					Response<OrderItem> respOrderItem = null;
					try {
						log.debug("【---售后退款--3--退款准备--获取子订单--】--调用接口  gomeOrderReadService.findOrderItemById({}) ",orderItemId);
						respOrderItem = gomeOrderReadService.findOrderItemById(orderItemId);
					} catch (Exception e) {
						log.error("OrderServiceImpl-returnGoodsRefund-gomeOrderReadService.findOrderItemById 调用dubbo服务异常 ：",e);
						return new ResultModel<Object>(false,881013,
								"调用dubbo服务异常","gomeOrderReadService.findOrderItemById");
					}
				
					if(!respOrderItem.isSuccess()){
						return new ResultModel<Object>(false,881001,
								"失败",respOrderItem.getError());
					}
					OrderItem orderItem = respOrderItem.getResult();
					log.debug("【---售后退款--4--退款准备--获取OrderItem信息--】--OrderItem==={}",orderItem.toString());
					map.put("OrderItemById", orderItem);
					
					
					try {
						log.debug("【---售后退款--5--退款准备--获取OrderTrack--】--调用接口  gomeOrderReadService.findOrderTrackByOrderId({}) ",orderId);
						resOrderTrack = gomeOrderReadService.findOrderTrackByOrderId(orderId);
					} catch (Exception e) {
						log.error("OrderServiceImpl-returnGoodsRefund-gomeOrderReadService.findOrderTrackByOrderId 调用dubbo服务异常：",e);
						// An exception here returns 881001, whereas the other lookup exceptions
						// return 881013.
						return new ResultModel<Object>(false,881001,
								"失败","gomeOrderReadService.findOrderTrackByOrderId");
					}
					
					if(resOrderTrack.isSuccess()){
						OrderTrack orderTrack = resOrderTrack.getResult();
						log.debug("【---售后退款--6--退款准备--获取OrderTrack信息--】--OrderTrack==={}",orderTrack.toString());
						map.put("OrderTrackByOrderId", orderTrack);
						
					}else{
						return new ResultModel<Object>(false,881001,
								"失败",resOrderTrack.getError());
					}
				} else {
					return new ResultModel<Object>(false,881001,
							"失败",resOrderItemRefundTrack.getError());
				}
			} catch (Exception e) {
				log.error("OrderServiceImpl-returnGoodsRefund-gomeOrderReadService.findRefundTrackById 调用duboo服务异常：",e);
				return new ResultModel<Object>(false,881013,
						"调用dubbo服务异常","gomeOrderReadService.findRefundTrackById");
			}
			
			
		}
		
		// With both ids null, the map comes back empty.
		return map;
	}
	
	
	
	//退国美币并取消国美币限额;失败时返回失败结果,成功时仅换货返回结果,其余情况返回null
	private ResultModel<Object> refundGomeCoin(Map<String,Object> gomeCoinMap,Long orderId,boolean isChangesGoodsRefund) {
		CommonResultEntity<String> addAccountInfo = null;
		CommonResultEntity<String> resultEntity = null;
		
		try {
			log.debug("【---退款--8--退国美币--调用接口--】--accountInfoFacade.reSetfroozeAccountInfo(gomeCoinMap)----gomeCoinMap==={}",gomeCoinMap.toString());
			// The frozen balance for the map's user and order is released back to available funds.
			addAccountInfo = accountInfoFacade.reSetfroozeAccountInfo(gomeCoinMap);//释放账户冻结金额到可用金额
		} catch (Exception e1) {
			log.error("OrderServiceImpl-changesGoodsRefund-accountInfoFacade.addAccountInfo  调用duboo服务异常：",e1);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常","accountInfoFacade.addAccountInfo");
		}
		try {
			// The limit reset runs whatever code the release returned, because the release result
			// is examined only afterwards.
			resultEntity = accountInfoFacade.resetUserVirtualLimit(gomeCoinMap);
		} catch (Exception e1) {
			log.error("OrderServiceImpl-changesGoodsRefund-accountInfoFacade.addAccountInfo  调用duboo服务异常：",e1);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常","accountInfoFacade.resetUserVirtualLimit");
		}
		
		// The limit reset outcome is only logged and never changes the return value.
		if(resultEntity.getCode()==0){
			log.debug("取消国美币限额成功orderId=={}",orderId);
		}else{
			log.debug("取消国美币限额失败orderId=={}",orderId);
		}
		
		// The release result decides the outcome: code 0 gives null for callers that go on to a
		// cash refund, or a success model when isChangesGoodsRefund is set; any other code returns
		// 881001.
		if(addAccountInfo.getCode()==0) {
			log.debug("【---退款--9--退国美币--退国美币成功--】--订单号：{},   addAccountInfo.getMessage()=={} ",orderId,addAccountInfo.getMessage());
			if(isChangesGoodsRefund) { // 换货订单  退国美币之后  返回
				return new ResultModel<Object>(true,0,"成功",true);
			}
			
		} else {
			log.error("【---退款--10--退国美币--退国美币失败--】--订单号：{},   addAccountInfo.getMessage()=={}  ",orderId,addAccountInfo.getMessage());
			return new ResultModel<Object>(false,881001,"失败",false);
		}
		
		return null;
	}

	
	
	
	
	/**
	 * Returns a 881013 model only when the call throws, and null otherwise, whatever the response
	 * says.
	 */
	private ResultModel<Object> recordAgreeRefundAt(Long saleAfterId){
		
		//记录售后单卖家同意时间
		Response<Boolean> respBoolean = null;
		try {
			log.debug("【---退款--11--退现金接口返回成功------记录卖家操作退款时间--】----gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt(saleAfterId)  saleAfterId=={}",saleAfterId);
			respBoolean = gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt(saleAfterId);
		} catch (Exception e) {
			log.error("OrderServiceImpl.rejectedWarehousing -gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt 调用dubbo服务异常 ：",e);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常","gomeOrderRefundWriteService.gomeUpdateAgreeRefundAt");
		}
		
		return null;
	}
	
	
	/**
	 * 发起退款并按返回结果更新售后单
	 * @param reqMap
	 * @param saleAfterId
	 * @return
	 */
	private ResultModel<Object> preRefund(Map<String,Object> reqMap,Long saleAfterId){
		
		CommonResultEntity<PaymentOutResult> result = null;
		try {
			//发起退款
			log.debug("【---退款--13--退现金--调用接口--】--paymentFacadeService.preRefund(reqMap)---reqMap==={}",reqMap.toString());
			// The map holds channel, track id, reason, trade number and refund fee under the enum
			// keys.
			result = paymentFacadeService.preRefund(reqMap);
		} catch (Exception e) {
			log.error("OrderServiceImpl.agreeRefund 调用duboo服务异常：",e);
			return new ResultModel<Object>(false,881013,
					"调用dubbo服务异常",null);
		}
		
		// Only code 0 goes on to inspect the business object; any other code skips to the final
		// 881012 with the facade's message.
		if(result.getCode() == 0) {
			//记录售后单卖家同意时间
			recordAgreeRefundAt(saleAfterId);
			
			PaymentOutResult outresult = result.getBusinessObj();
			log.debug("preRefund.result:{}",outresult.getRetMsg());
			// A success retMsg is handled only when the channel value is 110001; a success on any
			// other channel matches none of the later branches and returns 881012.
			if(outresult.getRetMsg().equals("success") && "110001".equals(outresult.getPayChannel().getChannel())) {
				log.debug("【---退款--14--退现金接口返回成功----更新售后单退款金额--】-- success 110001  gomeOrderRefundWriteService.refund(payChannel,refundeFee)---payChannel=={},    refundFee=={}",outresult.getPayChannel(),outresult.getPayChannel().getFee());
				//更新售后单退款金额
				Response<Boolean> bol = gomeOrderRefundWriteService.refund(BeanMapper.map(outresult.getPayChannel(),PayChannel.class), outresult.getPayChannel().getFee(),null);
				// A failed or false write-back only logs an error and drops to the final 881012
				// result.
				if(bol.isSuccess()&&bol.getResult()){
					log.debug("【---退款--15--退现金接口返回成功----RETURN SUCCESS--】-- success 110001---{}-{}", outresult.getPayChannel().getTradeNo(), bol.getResult());
					return new ResultModel<Object>(true,0,"成功",outresult.getRetMsg());
				}else{
					log.error("preRefund.update.status.is.error:{}-{}",outresult.getPayChannel().getTradeNo(), bol.getError());
				}
			} else if(outresult.getRetMsg().equals("running")) {
				
				log.debug("【---退款--16--退现金接口返回成功---更新为 退款中状态--】-- running ---gomeOrderRefundWriteService.gomeUpdateStatus({},-10)  ",outresult.getPayChannel().getRefundOrderId());
				// For running, the track named by the channel's refundOrderId moves to REFUNDING
				// with the channel fee, leaving the refund marked as in progress.
				Response<Boolean> bol = gomeOrderRefundWriteService.gomeUpdateStatus(outresult.getPayChannel().getRefundOrderId(), AfterSaleStatus.REFUNDING.value(), outresult.getPayChannel().getFee(),null);//将售后单状态更改成-10退款中
				if(bol.isSuccess()&&bol.getResult()){
					log.debug("【---退款--17--退现金接口返回成功---RETURN SUCCESS--】preRefund.update.status.running.is.success:{}-{}", outresult.getPayChannel().getTradeNo(), bol.getResult());
					return new ResultModel<Object>(true,0,"成功",outresult.getRetMsg());
				}else{
					log.error("preRefund.update.status.running.is.error:{}-{}", outresult.getPayChannel().getTradeNo(), bol.getError());
				}
			} 
			else if (outresult.getRetMsg().equals("ebcRefund")) {
				
				// For ebcRefund, the returned channel object itself is set to status 1 with the
				// current time as refund time, then mapped and recorded as in the success case.
				io.terminus.ecp.pay.model.PayChannel payChannel = outresult.getPayChannel();
				payChannel.setStatus(1);
				payChannel.setRefundAt(new Date());
				log.info("EBC.REFUND.OK,update.status.and.refundAmount.from.refund.order.info:orderItemRefundId={},refundAmount={}",
						payChannel.getRefundOrderId(),outresult.getPayChannel().getFee());
				//修改售后单 以及 退款金额
				Response<Boolean> bol = gomeOrderRefundWriteService.refund(BeanMapper.map(payChannel,PayChannel.class), payChannel.getFee(),null);
				if(bol.isSuccess()&&bol.getResult()){
					log.info("EBC.REFUND.update.refund.order.status.and.refundAmount.ok,refundOrderId={},response status={}",payChannel.getRefundOrderId(),outresult.getRetMsg());
					return new ResultModel<Object>(true,0, "成功",outresult.getRetMsg());
				}else{
					log.error("EBC.preRefund.update.status.is.error:{}-{}", outresult.getPayChannel().getTradeNo(), bol.getError());
				}
			}  else {
				// Any retMsg other than success, running or ebcRefund returns 881012 right away.
				return new ResultModel<Object>(false,881012,"异常信息","prerufund  return error");
			}
		} 
		
		// Reached after a failed write-back in one of the three handled outcomes or a non-zero
		// facade code; in both cases the facade's message is the payload.
		return new ResultModel<Object>(false,881012,"异常信息",result.getMessage());
	}

	
}
