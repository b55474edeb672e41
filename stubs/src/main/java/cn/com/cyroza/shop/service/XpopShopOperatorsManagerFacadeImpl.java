// Stand-in implementation of the shop operations facade over the ShopOperatorsMessageDto records.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.bean.ShopOperatorsQueryParamsBean;
import cn.com.cyroza.shop.dto.ShopOperatorsMessageDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class XpopShopOperatorsManagerFacadeImpl implements XpopShopOperatorsManagerFacade {
    private final Store<ShopOperatorsMessageDto> shops;

    public XpopShopOperatorsManagerFacadeImpl(Records records) {
        shops = records.of(ShopOperatorsMessageDto.class);
    }

    @Override
    public CommonResultEntity<PageBean> audingShopStatusManagerList(ShopOperatorsQueryParamsBean query) {
        String name = query.getShopName();
        Paging<ShopOperatorsMessageDto> page = Store.page(shops.find(s -> Integer.valueOf(1).equals(s.getAuditStatus())
                && (name == null || s.getShopName() != null && s.getShopName().contains(name))), query.getPageNum(), query.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return new CommonResultEntity<>(0, "成功", bean);
    }
}
