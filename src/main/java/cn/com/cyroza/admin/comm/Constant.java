/*
 * Holds shared codes for the admin workflows: flow codes that name a workflow, plus the status
 * codes and step names used inside them. QUALIFICATIONS_FLOW_CODE and FLOW_CODE_XPOP_SUPPLIER both
 * hold "100", so either one matches the same flow.
 */
package cn.com.cyroza.admin.comm;

public class Constant {
	/**
	 * qualifications 工作流
	 **/
	public static final String QUALIFICATIONS_FLOW_CODE = "100";
	/**
	 * Status codes are strings, so compare them with equals, not ==; the number in each name is
	 * its value.
	 */
	public static final String QUALIFICATIONS_FLOW_STATUS_CODE_0 = "0";
	public static final String QUALIFICATIONS_FLOW_STATUS_CODE_4 = "4";
	public static final String QUALIFICATIONS_FLOW_STATUS_CODE_21 = "21";
	public static final String QUALIFICATIONS_NEXT_STEP_COMPANY_MESSAGE_SAVE = "companyMessageSave";
	public static final String QUALIFICATIONS_NEXT_STEP_COMPANY_CREDENTIALS_SAVE = "companyCredentialsSave";
	public static final String QUALIFICATIONS_NEXT_STEP_SHOP_MESSAGE_SAVE = "shopMessageSave";
	public static final String QUALIFICATIONS_NEXT_STEP_ENTER_CONTACTS_SAVE = "enterContactsSave";

	/**
	 * contract 工作流
	 **/
	public static final String CONTRACT_FLOW_STATUS_CODE_0 = "0";
	public static final String CONTRACT_FLOW_STATUS_CODE_5 = "5";

	/**
	 * This one is an Integer, unlike the string status codes, so equals against the string "4" is
	 * false.
	 */
	public static final Integer CATEGORY_APPLY_AUDIT_COMPLETE = 4;

	public static final String FROM_SYSTEM = "3";
	/**
	 * 工作流code：入驻申请审核
	 */
	public static final String FLOW_CODE_XPOP_SUPPLIER = "100";
	/**
	 * 工作流code：商家申请分类
	 */
	public static final String FLOW_CODE_XPOP_SHOP = "200";
	/**
	 * 工作流code：合同信息审核
	 */
	public static final String FLOW_CODE_CONTRACT_INFO_AUDITING = "300";
	/**
	 * 工作流code：合同终止
	 */
	public static final String FLOW_CODE_CONTRACT_INFO_STOP = "400";
	/**
	 * 工作流code：供应商考核奖惩
	 */
	public static final String FLOW_CODE_XPOP_REWARD_PUNISHMENT = "500";
	/**
	 * 工作流code：商家审核冻结
	 */
	public static final String FLOW_CODE_SHOP_APPROVAL_FREEZED = "700";
	/**
	 * 工作流code：商家审核暂停营业
	 */
	public static final String FLOW_CODE_SHOP_APPROVAL_PAUSE = "800";
	/**
	 * 工作流code：商家审核开启营业
	 */
	public static final String FLOW_CODE_SHOP_APPROVAL_OPEN = "900";
	/**
	 * 工作流code：店铺关闭申请
	 */
	public static final String FLOW_CODE_SHOP_APPROVAL_CLOSE = "1000";
}
