// Stand-in for the shop service's shop operations facade (only the members the callers use).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.bean.ShopOperatorsQueryParamsBean;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

public interface XpopShopOperatorsManagerFacade {
    /** Pages the approved shops whose name holds the query's shop name. */
    CommonResultEntity<PageBean> audingShopStatusManagerList(ShopOperatorsQueryParamsBean query);
}
