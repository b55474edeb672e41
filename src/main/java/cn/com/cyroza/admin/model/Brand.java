/*
 * A Lombok data row of contract template values; every field, including commission, use fee and
 * deposit, is held as text, so no number format is enforced here.
 */
package cn.com.cyroza.admin.model;

import lombok.Data;

/**
 * 合同模板的一行: 代理品牌(brand1~brand4), 或经营类目(brand1~brand3 为一、二、三级类目)及其佣金、使用费、保证金
 */
@Data
public class Brand {

	private String brand1;

	private String brand2;

	private String brand3;

	private String brand4;

	private String commission;

	private String useFeeValue;

	private String cashDeposit;
}
