/*
 * Holds display strings for a payment summary next to the fields it inherits. Unlike the other
 * views in this package, it has no instance factory. Callers must therefore set every format field
 * themselves, including formatNetIncome, and any field they skip stays null.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.settlement.model.GomeSettlementPaymentSummary;

public class GomeSettlementPaymentSummaryVo extends GomeSettlementPaymentSummary {
	private static final long serialVersionUID = 1L;
	private String formatDate;
	private String formateChanel;
	private String formatFee;
	private String formatThirdPartyFee;
	private String formatNetIncome;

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

	public String getFormatNetIncome() {
		return formatNetIncome;
	}

	public void setFormatNetIncome(String formatNetIncome) {
		this.formatNetIncome = formatNetIncome;
	}
}
