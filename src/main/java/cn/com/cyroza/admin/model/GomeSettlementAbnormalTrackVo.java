/*
 * Extends GomeSettlementAbnormalTrack with display strings filled by the static instance method
 * after a property copy. The channel goes through PayChannelUtil.formatChannel, and the handled
 * flag becomes 是 or 否. The creation time is formatted as a date only (yyyy-MM-dd). The order
 * status code is mapped to a Chinese label. Channel and date fall back to "-" when null, but an
 * unknown or null order status leaves formatOrderStatus null.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementAbnormalTrack;

import org.springframework.beans.BeanUtils;

public class GomeSettlementAbnormalTrackVo extends GomeSettlementAbnormalTrack {

	private static final long serialVersionUID = 1L;
	
	private String formatDate;
	
	private String formatChanel;
	
	private String formatIsHandle;
	
	private String formatOrderStatus;

	public String getFormatChanel() {
		return formatChanel;
	}

	public void setFormatChanel(String formatChanel) {
		this.formatChanel = formatChanel;
	}

	public String getFormatIsHandle() {
		return formatIsHandle;
	}

	public void setFormatIsHandle(String formatIsHandle) {
		this.formatIsHandle = formatIsHandle;
	}

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatOrderStatus() {
		return formatOrderStatus;
	}

	public void setFormatOrderStatus(String formatOrderStatus) {
		this.formatOrderStatus = formatOrderStatus;
	}



	public static GomeSettlementAbnormalTrackVo instance(GomeSettlementAbnormalTrack gomeSettlementAbnormalTrack) {
		GomeSettlementAbnormalTrackVo gomeSettlementAbnormalTrackVo=new GomeSettlementAbnormalTrackVo();
		// The copy runs before any formatting, since every step below reads the Vo's copied
		// getters.
		BeanUtils.copyProperties(gomeSettlementAbnormalTrack, gomeSettlementAbnormalTrackVo);
		//格式化渠道
		if(gomeSettlementAbnormalTrackVo.getChannel()!=null){
			// The channel value is handed to PayChannelUtil.formatChannel only when it is present;
			// a null channel becomes "-" instead.
			gomeSettlementAbnormalTrackVo.setFormatChanel(PayChannelUtil.formatChannel(gomeSettlementAbnormalTrackVo.getChannel()));
		}else{
			gomeSettlementAbnormalTrackVo.setFormatChanel("-");
		}
		
		//格式化是否处理
		if(gomeSettlementAbnormalTrackVo.getIsHandle()){
			// The handled flag is used directly as the if condition, so it picks between the 是 and
			// 否 labels with no placeholder case.
			gomeSettlementAbnormalTrackVo.setFormatIsHandle("是");
		}else{
			gomeSettlementAbnormalTrackVo.setFormatIsHandle("否");
		}
		//格式化创建时间
		if(gomeSettlementAbnormalTrackVo.getCreatedAt()!=null){
	        // Only the day is kept here, unlike the date-and-time pattern used by the rebate Vo
	        // classes.
	        String formatDate = PubMethod.formatDate(gomeSettlementAbnormalTrackVo.getCreatedAt(),
	                "yyyy-MM-dd");
	        gomeSettlementAbnormalTrackVo.setFormatDate(formatDate);
		}else{
			gomeSettlementAbnormalTrackVo.setFormatDate("-");
		}
		
		//格式化订单状态
		if(gomeSettlementAbnormalTrackVo.getOrderStatus()!=null){
			// Codes run from -10 to 3, with negative values covering refund, return and
			// cancellation states; for example, -2 shows 退款成功，订单取消 and 3 shows 交易完成.
			switch (gomeSettlementAbnormalTrackVo.getOrderStatus()) {
			case -10:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("同意退款");
				break;
			case -9:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("可重新申请退货，平台可介入");
				break;
			case -8:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("退款申请被拒绝");
				break;
			case -7:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("卖家取消订单");
				break;
			case -6:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("买家取消订单");
				break;
			case -5:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("退货成功，订单取消");
				break;
			case -4:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("卖家等待买家退货");
				break;
			case -3:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("买家等待退货");
				break;
			case -2:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("退款成功，订单取消");
				break;
			case -1:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("买家申请退款中");
				break;
			case 0:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("等待买家付款");
				break;
			case 1:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("已付款");
				break;
			case 2:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("已发货");
				break;
			case 3:
				gomeSettlementAbnormalTrackVo.setFormatOrderStatus("交易完成");
				break;

			// An unlisted code sets nothing, so formatOrderStatus stays null instead of getting
			// the "-" placeholder used for channel and date.
			default:
				break;
			}
		}

		
		return gomeSettlementAbnormalTrackVo;
	}
}
