/*
 * Adds one display field, itemNames, to the rebate rule DTO; its getter and setter store and
 * return it unchanged.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.rebate.model.plan.RebateRuleDto;

public class RebateRuleDtoVo extends RebateRuleDto{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 商品范围名字
	 */
	private String itemNames;

	public String getItemNames() {
		return itemNames;
	}

	public void setItemNames(String itemNames) {
		this.itemNames = itemNames;
	}

	
}
