// Stand-in for the xpop dto: a category-qualification application as listed.
package cn.com.cyroza.shop.dto;

import cn.com.cyroza.shop.model.XpopShopCtgyApplicationRecordEntity;

public class CategoryApplicationDto extends XpopShopCtgyApplicationRecordEntity {
}
