/*
 * Subclasses the shop audit query parameter bean unchanged, adding only its own serialVersionUID.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.shop.bean.ShopAuditQueryParamsBean;

/**
 * 功能描述：店铺审核 查询 参数
 *
 */
public class ShopAuditQueryParamsVo extends ShopAuditQueryParamsBean {

	private static final long serialVersionUID = -1916345745687916113L;
	
	
}
