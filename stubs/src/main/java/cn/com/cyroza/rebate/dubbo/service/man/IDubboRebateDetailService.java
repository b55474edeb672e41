// Stand-in for the rebate centre's detail service: the reports over the rebate details, and the
// commodity scopes plans already hold (remote in the original platform).
package cn.com.cyroza.rebate.dubbo.service.man;

import cn.com.cyroza.rebate.model.ItemDetailDto;
import cn.com.cyroza.rebate.model.RebateItemDto;
import cn.com.cyroza.rebate.model.rebatedetail.ItemReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserDetailResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserResDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopResDto;
import cn.com.cyroza.rebate.model.rebatedetail.UserReqDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IDubboRebateDetailService {
    /** {level: commodity id} of the platform plans of the type and flow whose validity meets the span (type > 0: that level only). */
    List<Map<Integer, String>> getPlatGoodsScopes(Integer planType, Integer flow, Date start, Date end, Integer type);

    /** {level: commodity id} of the merchant's plans on the template. */
    List<Map<Integer, String>> getMerchantGoodsScopes(int templateId, String merchantId);

    CommonPagedList<OrderResDto> getOrderList(OrderReqDto req);

    CommonPagedList<ShopResDto> getShopList(ShopReqDto req);

    CommonPagedList<ItemDetailDto> getRebateItemById(ItemReqDto req);

    PagedList<RebateItemDto> getItemLst(ItemReqDto req);

    CommonPagedList<RebateUserResDto> getUserLst(UserReqDto req);

    CommonPagedList<RebateUserDetailResDto> getUserById(UserReqDto req);
}
