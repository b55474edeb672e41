/*
 * Pairs each audit outcome with its workflow code, the status code to record, an action name and
 * an operation object name. The flow codes match those in Constant, such as "300" for contract
 * information auditing and "500" for reward and punishment.
 */
package cn.com.cyroza.admin.comm;

public enum StatusFlowEnum {
	// 入驻申请 审核结果(通过/不通过)
	QUALIFICATIONS_MANAGE_AUDIT_SUCC("100", "3", "auditPass", "xpop_supplier"),
	QUALIFICATIONS_MANAGE_AUDIT_FAIL("100", "2", "auditUnPass", "xpop_supplier"),

	// 已审核 有修改的审核重新提交
	QUALIFICATIONS_MANAGE_INIT2EDIT("100", "2", "init2edit", "xpop_supplier"),

	// 考核奖惩 审核结果(通过/不通过)
	REWARD_MANAGE_AUDIT_SUCC("500", "3", "auditPass", "xpop_reward_punishment"),
	REWARD_MANAGE_AUDIT_FAIL("500", "2", "auditUnPass", "xpop_reward_punishment"),

	// 终止合同 审核结果(通过/不通过)
	CONTRACT_TERMINATION_MANAGE_AUDIT_SUCC("400", "13", "auditPass", "xpop_contract_info"),
	CONTRACT_TERMINATION_MANAGE_AUDIT_FAIL("400", "12", "auditUnPass", "xpop_contract_info"),

	// 合同审核 审核结果(小事业部审核通过/不通过),6财务审核通过,5财务审核不通过
	CATEGORY_CONTRACT_MANAGE_LOW_MANAGE_AUDIT_SUCC("300", "3", "auditPass", "xpop_contract_info"),
	CATEGORY_CONTRACT_MANAGE_LOW_MANAGE_AUDIT_FAIL("300", "2", "auditUnPass", "xpop_contract_info"),
	CATEGORY_CONTRACT_MANAGE_FINANCE_MANAGE_AUDIT_FAIL("300", "5", "auditUnPass", "xpop_contract_info"),
	CATEGORY_CONTRACT_MANAGE_FINANCE_MANAGE_AUDIT_SUCC("300", "6", "auditPass", "xpop_contract_info"),
	CATEGORY_CONTRACT_MANAGE_FINANCE_CONFIRMATION_AUDIT_SUCC("300", "71", "auditPass", "xpop_contract_info");
	private String flowCode;
	private String statusCode;
	private String operationObject;
	private String name;

	/**
	 * Arguments arrive in the order flowCode, statusCode, name, operationObject, so the third
	 * value in each constant above is the name and the fourth is the operation object.
	 */
	private StatusFlowEnum(String flowCode, String statusCode, String name, String operationObject) {
		this.flowCode = flowCode;
		this.statusCode = statusCode;
		this.name = name;
		this.operationObject = operationObject;
	}

	public String getFlowCode() {
		return flowCode;
	}

	/**
	 * Each constant is one shared instance, so a setter changes the value that every later caller
	 * in the same JVM sees.
	 */
	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getOperationObject() {
		return operationObject;
	}

	public void setOperationObject(String operationObject) {
		this.operationObject = operationObject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
