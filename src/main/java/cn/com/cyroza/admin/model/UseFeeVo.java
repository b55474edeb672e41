/*
 * Carries the usage fee and the cash deposit as two preformatted Strings; nothing here computes or
 * checks them, and both stay null until set.
 */
package cn.com.cyroza.admin.model;

/**
 * 使用费Vo
 *
 */
public class UseFeeVo {

	private String useFeeString;
	
	private String cashDepositString;

	public String getUseFeeString() {
		return useFeeString;
	}

	public void setUseFeeString(String useFeeString) {
		this.useFeeString = useFeeString;
	}

	public String getCashDepositString() {
		return cashDepositString;
	}

	public void setCashDepositString(String cashDepositString) {
		this.cashDepositString = cashDepositString;
	}
	
	
}
