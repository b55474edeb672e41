// Stand-in implementation of the member centre's address and region services over the
// UserTradeInfo and Address records.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;

import com.gomeo2o.common.entity.CommonResultEntity;
import io.terminus.ecp.user.model.Address;
import io.terminus.ecp.user.model.UserTradeInfo;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class MemberAddressFacadeImpl implements MemberAddressFacade, MemberProvinceFacade {
    private final Store<UserTradeInfo> addresses;
    private final Store<Address> regions;

    public MemberAddressFacadeImpl(Records records) {
        addresses = records.of(UserTradeInfo.class);
        regions = records.of(Address.class);
    }

    @Override
    public CommonResultEntity<List<UserTradeInfo>> getAddressByUserId(Long userId) {
        return userId == null ? fail(2001, "会员ID为空") : ok(addresses.find(a -> userId.equals(a.getUserId())));
    }

    @Override
    public CommonResultEntity<Void> deleteMemberAddress(Long userId, Long addressId) {
        UserTradeInfo address = addresses.get(addressId);
        if (address == null || !Objects.equals(userId, address.getUserId())) {
            return fail(2002, "收货地址不存在");
        }
        addresses.delete(addressId);
        return ok(null);
    }

    @Override
    public CommonResultEntity<Void> updateMemberAddress(UserTradeInfo address) {
        UserTradeInfo stored = addresses.get(address.getId());
        if (stored == null || !Objects.equals(address.getUserId(), stored.getUserId())) {
            return fail(2002, "收货地址不存在");
        }
        addresses.update(address);
        return ok(null);
    }

    @Override
    public CommonResultEntity<List<Address>> queryByParentId(Integer parentId) {
        return ok(regions.find(r -> Objects.equals(parentId == null ? 0 : parentId, r.getPid())));
    }
}
