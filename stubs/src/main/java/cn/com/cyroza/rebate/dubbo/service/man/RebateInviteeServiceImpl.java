// Stand-in implementation of the rebate centre's invited-merchant and invited-friend reports over
// the RebateInviteeMerchantDto and RebateInviteeFriendDto records, newest rebate first; an
// invited merchant's days run from settling in to the rebate.
package cn.com.cyroza.rebate.dubbo.service.man;

import static cn.com.cyroza.rebate.dubbo.service.man.RebatePlanServiceImpl.holds;
import static cn.com.cyroza.rebate.dubbo.service.man.RebatePlanServiceImpl.matches;

import cn.com.cyroza.rebate.model.PageReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeFriendDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeMerchantDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.springframework.stereotype.Service;

@Service
public class RebateInviteeServiceImpl implements IDubboRebateInviteeMerchant, IDubboRebateInviteeFriendService {
    private final Store<RebateInviteeMerchantDto> merchants;
    private final Store<RebateInviteeFriendDto> friends;

    public RebateInviteeServiceImpl(Records records) {
        merchants = records.of(RebateInviteeMerchantDto.class);
        friends = records.of(RebateInviteeFriendDto.class);
    }

    private static boolean within(Date time, PageReqDto req) {
        return (req.getStartTime() == null || time != null && !time.before(req.getStartTime()))
                && (req.getEndTime() == null || time != null && !time.after(req.getEndTime()));
    }

    private static <T> List<T> newestFirst(List<T> rows, Function<T, Date> time) {
        rows.sort(Comparator.comparing(time, Comparator.nullsLast(Comparator.reverseOrder())));
        return rows;
    }

    @Override
    public PagedList<RebateInviteeMerchantDto> getRebateInviteeMerchantDtoList(RebateInviteeMerchantDto req) {
        List<RebateInviteeMerchantDto> found = merchants.find(m -> matches(req.getInviteMenberId(), m.getInviteMenberId())
                && matches(req.getInviteeId(), m.getInviteeId()) && holds(m.getInviteeMerchantName(), req.getInviteeMerchantName())
                && within(m.getCreateTime(), req));
        for (RebateInviteeMerchantDto m : found) {
            if (m.getCreateTime() != null && m.getCheckinTime() != null) {
                m.setDays(TimeUnit.MILLISECONDS.toDays(m.getCreateTime().getTime() - m.getCheckinTime().getTime()));
            }
            m.setRebateTradeDtos(m.getRebateTradeDtos() == null ? new ArrayList<>() : m.getRebateTradeDtos());
        }
        return CommonPagedList.of(newestFirst(found, RebateInviteeMerchantDto::getCreateTime), req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public PagedList<RebateInviteeFriendDto> getRebateInviteeFriendDtoList(RebateInviteeFriendDto req) {
        List<RebateInviteeFriendDto> found = friends.find(f -> matches(req.getInviteMemberId(), f.getInviteMemberId())
                && matches(req.getMemberId(), f.getMemberId()) && within(f.getCreateTime(), req));
        found.forEach(f -> f.setRebateTradeDtos(f.getRebateTradeDtos() == null ? new ArrayList<>() : f.getRebateTradeDtos()));
        return CommonPagedList.of(newestFirst(found, RebateInviteeFriendDto::getCreateTime), req.getCurrentPage(), req.getPageSize());
    }
}
