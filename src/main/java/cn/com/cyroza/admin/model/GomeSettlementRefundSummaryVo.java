/*
 * Builds a display copy of a refund summary. instance copies matching bean properties onto a new
 * Vo. It then adds a channel label, a refund type label, the summary time as text and two fee
 * strings. Unlike the refund detail view, it produces no status label and no channel-fee string.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementRefundSummary;

import org.springframework.beans.BeanUtils;

public class GomeSettlementRefundSummaryVo extends GomeSettlementRefundSummary {
	private static final long serialVersionUID = 1L;
	private String formatDate;
	private String formateChanel;
	private String formatType;
	private String formatFee;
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

	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

	public String getFormatThirdPartyFee() {
		return formatThirdPartyFee;
	}

	public void setFormatThirdPartyFee(String formatThirdPartyFee) {
		this.formatThirdPartyFee = formatThirdPartyFee;
	}

	public static GomeSettlementRefundSummaryVo instance(GomeSettlementRefundSummary obj) {
		GomeSettlementRefundSummaryVo vo = new GomeSettlementRefundSummaryVo();
		BeanUtils.copyProperties(obj, vo);
		vo.setFormateChanel(PayChannelUtil.formatChannel(vo.getChannel()));

		// The same mapping as the refund detail view: 1 gives the in-sale label, 2 the after-sale
		// label, and any other value shows as "-".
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

		// The summary time uses the full date-and-time pattern, unlike the per-shop daily view,
		// which keeps only the day.
		String formatDate = PubMethod.formatDate(vo.getSummarisedAt(), "yyyy-MM-dd HH:mm:ss");
		vo.setFormatDate(formatDate);

		// A null fee or third-party fee leaves its string unset. Present values go through a
		// Long-to-int cut that keeps only the low 32 bits, so 5000000000 would be shown as
		// 705032704.
		if (null != vo.getFee()) {
			vo.setFormatFee(ChangePriceUtil.changePrice(new Long(vo.getFee()).intValue()));
		}

		if (null != vo.getThirdPartyFee()) {
			vo.setFormatThirdPartyFee(ChangePriceUtil.changePrice(new Long(vo.getThirdPartyFee()).intValue()));
		}

		return vo;
	}
}
