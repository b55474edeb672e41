// Stand-in implementation of the micro-shop centre's micro-shop service over the VshopInfo and
// VshopDistributionItem records.
package com.gomeo2o.facade.vshop.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.vshop.entity.VshopDistributionItem;
import com.gomeo2o.facade.vshop.entity.VshopInfo;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class VshopFacadeImpl implements VshopFacade {
    private final Store<VshopInfo> shops;
    private final Store<VshopDistributionItem> items;

    public VshopFacadeImpl(Records records) {
        shops = records.of(VshopInfo.class);
        items = records.of(VshopDistributionItem.class);
    }

    private static <T> CommonResultEntity<T> fail(String message) {
        return new CommonResultEntity<>(10001, message, null);
    }

    /** A copy of the shop, so that what callers change for display stays theirs. */
    private static VshopInfo copy(VshopInfo shop) {
        VshopInfo copy = new VshopInfo();
        BeanUtils.copyProperties(shop, copy);
        return copy;
    }

    private static Date day(String date, int plus) {
        return Date.from(LocalDate.parse(date).plusDays(plus).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private List<VshopInfo> find(String name, Long userId, Integer status, String start, String end) {
        Date from = start == null || start.isEmpty() ? null : day(start, 0);
        Date to = end == null || end.isEmpty() ? null : day(end, 1);
        return shops.find(s -> (name == null || s.getVshopName() != null && s.getVshopName().contains(name))
                && (userId == null || userId.equals(s.getUserId())) && (status == null || status.equals(s.getStatus()))
                && (from == null || s.getCreateTime() != null && !s.getCreateTime().before(from))
                && (to == null || s.getCreateTime() != null && s.getCreateTime().before(to)));
    }

    @Override
    public CommonResultEntity<VshopInfo> queryVshopByuserId(String userId) {
        VshopInfo shop = shops.findOne(s -> Objects.equals(userId, String.valueOf(s.getUserId())));
        return shop == null ? fail("微店不存在") : ok(copy(shop));
    }

    @Override
    public CommonResultEntity<VshopInfo> queryVshopById(Long vshopId) {
        VshopInfo shop = shops.get(vshopId);
        return shop == null ? fail("微店不存在") : ok(copy(shop));
    }

    @Override
    public CommonResultEntity<String> updateVshopStatus(List<Long> vshopIds, Integer status) {
        if (vshopIds.stream().anyMatch(id -> shops.get(id) == null)) {
            return fail("微店不存在");
        }
        vshopIds.forEach(id -> shops.get(id).setStatus(status));
        return ok(String.valueOf(vshopIds.size()));
    }

    @Override
    public CommonResultEntity<List<VshopInfo>> queryVshopInfoListByYunying(PageParam pageParam, String name, Long userId, Integer status, String start, String end) {
        return ok(Store.page(find(name, userId, status, start, end), pageParam.getPageNum(), pageParam.getNumPerPage()).getData().stream().map(VshopFacadeImpl::copy).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<Integer> queryVshopInfoCountByYunying(String name, Long userId, Integer status, String start, String end) {
        return ok(find(name, userId, status, start, end).size());
    }

    @Override
    public CommonResultEntity<Integer> queryMshopCount() {
        return ok(shops.find(s -> Objects.equals(s.getStatus(), 1)).size());
    }

    @Override
    public CommonResultEntity<Integer> queryDistributionItemCountCount(Long vshopId) {
        return ok(items.find(i -> Objects.equals(vshopId, i.getVshopId()) && Objects.equals(i.getStatus(), 1)).size());
    }
}
