// Stand-in for the xpop dto: a category contract record as listed.
package cn.com.cyroza.shop.dto;

import cn.com.cyroza.shop.model.CtgyContractApplicationRecordEntity;

public class CategoryContractRecordDto extends CtgyContractApplicationRecordEntity {
}
