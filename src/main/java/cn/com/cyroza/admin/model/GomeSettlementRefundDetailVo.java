/*
 * Builds a display copy of a refund detail record. instance first copies matching bean properties
 * from the source onto a new Vo. It then derives a channel label, a refund type label, a status
 * label, the refund time as text and three fee strings, all read back from the copy. The steps
 * after the copy do not depend on one another.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementRefundDetail;

import org.springframework.beans.BeanUtils;

public class GomeSettlementRefundDetailVo extends GomeSettlementRefundDetail {
	private static final long serialVersionUID = 1L;
	private String formatDate;
	private String formateChanel;
	private String formatType;
	private String formatStatus;
	private String formatFee;
	private String formatChannelFee;
	private String formatThirdPartyFee;

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormateChanel() {
		return formateChanel;
	}

	public void setFormateChanel(String formateChanel) {
		this.formateChanel = formateChanel;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public String getFormatStatus() {
		return formatStatus;
	}

	public void setFormatStatus(String formatStatus) {
		this.formatStatus = formatStatus;
	}

	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

	public String getFormatChannelFee() {
		return formatChannelFee;
	}

	public void setFormatChannelFee(String formatChannelFee) {
		this.formatChannelFee = formatChannelFee;
	}

	public String getFormatThirdPartyFee() {
		return formatThirdPartyFee;
	}

	public void setFormatThirdPartyFee(String formatThirdPartyFee) {
		this.formatThirdPartyFee = formatThirdPartyFee;
	}

	public static GomeSettlementRefundDetailVo instance(GomeSettlementRefundDetail obj) {
		GomeSettlementRefundDetailVo vo = new GomeSettlementRefundDetailVo();
		BeanUtils.copyProperties(obj, vo);
		vo.setFormateChanel(PayChannelUtil.formatChannel(vo.getChannel()));

		// Type 1 gives the in-sale label and 2 the after-sale label; any other value, for example
		// 3, shows as "-".
		switch (vo.getType()) {
		case 1:
			vo.setFormatType("售中");
			break;
		case 2:
			vo.setFormatType("售后");
			break;
		default:
			vo.setFormatType("-");
			break;
		}

		// The same status mapping as the payment detail view: 0 means failure, 1 means success,
		// and other values show as "-".
		switch (vo.getStatus()) {
		case 0:
			vo.setFormatStatus("失败");
			break;
		case 1:
			vo.setFormatStatus("成功");
			break;
		default:
			vo.setFormatStatus("-");
			break;
		}

		// The refund time is rendered down to the second, with the same pattern the payment detail
		// view uses for its payment time.
		String formatDate = PubMethod.formatDate(vo.getRefundAt(), "yyyy-MM-dd HH:mm:ss");
		vo.setFormatDate(formatDate);

		// Each fee is formatted only when present. The Long-to-int step keeps just the low 32
		// bits, so very large amounts wrap before they reach changePrice.
		if (null != vo.getFee()) {
			vo.setFormatFee(ChangePriceUtil.changePrice(new Long(vo.getFee()).intValue()));
		}

		if (null != vo.getChannelFee()) {
			vo.setFormatChannelFee(ChangePriceUtil.changePrice(new Long(vo.getChannelFee()).intValue()));
		}

		if (null != vo.getThirdPartyFee()) {
			vo.setFormatThirdPartyFee(ChangePriceUtil.changePrice(new Long(vo.getThirdPartyFee()).intValue()));
		}

		return vo;
	}
}
