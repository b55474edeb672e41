/*
 * Builds a display copy of a payment detail record. instance copies the matching bean properties
 * from the source onto a new Vo. It then fills the extra string fields with a channel label, a
 * status label, the payment time as text and formatted fee amounts. Outside instance, these fields
 * only have plain getters and setters.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentDetail;

import org.springframework.beans.BeanUtils;

public class GomeSettlementPaymentDetailVo extends GomeSettlementPaymentDetail {
	private static final long serialVersionUID = 1L;
	/**
	 * Text forms of inherited values, filled by instance; a fee whose source value is null leaves
	 * its string field unset.
	 */
	private String formatDate;
	private String formatStatus;
	private String formateChanel;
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

	public static GomeSettlementPaymentDetailVo instance(GomeSettlementPaymentDetail obj) {
		GomeSettlementPaymentDetailVo vo = new GomeSettlementPaymentDetailVo();

		// The copy must run first, because every later step reads its values back from vo rather
		// than from obj.
		BeanUtils.copyProperties(obj, vo);

		vo.setFormateChanel(PayChannelUtil.formatChannel(vo.getChannel()));

		// Status 0 gives the failure label and 1 the success label; any other value, such as 2,
		// shows as "-".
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

		String formatDate = PubMethod.formatDate(vo.getPaidAt(), "yyyy-MM-dd HH:mm:ss");
		vo.setFormatDate(formatDate);

		if (null != vo.getFee()) {
			// The fee is turned into a Long and cut to int before formatting, so only the low 32
			// bits survive: 5000000000 reaches changePrice as 705032704.
			vo.setFormatFee(ChangePriceUtil.changePrice(new Long(vo.getFee()).intValue()));
		}
		if (null != vo.getThirdPartyFee()) {
			vo.setFormatThirdPartyFee(ChangePriceUtil.changePrice(new Long(vo.getThirdPartyFee()).intValue()));
		}

		if (null != vo.getChannelFee()) {
			vo.setFormatChannelFee(ChangePriceUtil.changePrice(new Long(vo.getChannelFee()).intValue()));
		}

		return vo;
	}

}
