// Stand-in for the member centre's delivery address service (remote in the original platform).
package cn.com.cyroza.user.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import io.terminus.ecp.user.model.UserTradeInfo;

import java.util.List;

public interface MemberAddressFacade {
    CommonResultEntity<List<UserTradeInfo>> getAddressByUserId(Long userId);

    CommonResultEntity<Void> deleteMemberAddress(Long userId, Long addressId);

    CommonResultEntity<Void> updateMemberAddress(UserTradeInfo address);
}
