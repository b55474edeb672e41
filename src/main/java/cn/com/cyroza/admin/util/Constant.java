/*
 * Shared response map keys, a default page size of 10 and two fixed display texts.
 */
package cn.com.cyroza.admin.util;

public final class Constant {
    
	public static final String TOTAL = "total";
	public static final String RESULT = "result";
	public static final String CHART = "chart";
	
	public static final Integer PAGESIZE = 10;
	public static final String CREATE_COUPON_FAILED = "创建优惠券失败";
	public static final String ONE_YUAN_SHOPPING = "一元购";
}
