// Stand-in for the rebate centre's invited-friend report (remote in the original platform).
package cn.com.cyroza.rebate.dubbo.service.man;

import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeFriendDto;
import cn.com.cyroza.rebate.page.PagedList;

public interface IDubboRebateInviteeFriendService {
    PagedList<RebateInviteeFriendDto> getRebateInviteeFriendDtoList(RebateInviteeFriendDto req);
}
