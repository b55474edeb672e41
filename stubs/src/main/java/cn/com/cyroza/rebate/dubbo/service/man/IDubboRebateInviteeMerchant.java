// Stand-in for the rebate centre's invited-merchant report (remote in the original platform).
package cn.com.cyroza.rebate.dubbo.service.man;

import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeMerchantDto;
import cn.com.cyroza.rebate.page.PagedList;

public interface IDubboRebateInviteeMerchant {
    PagedList<RebateInviteeMerchantDto> getRebateInviteeMerchantDtoList(RebateInviteeMerchantDto req);
}
