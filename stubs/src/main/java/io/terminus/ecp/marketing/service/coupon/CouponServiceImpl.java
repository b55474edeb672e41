// Stand-in implementation of the coupon and coupon definition services over the CouponDefinition
// and CouponGrant records; the users are the User records.
package io.terminus.ecp.marketing.service.coupon;

import io.terminus.common.model.Paging;
import io.terminus.ecp.marketing.dto.coupon.RichCouponDto;
import io.terminus.ecp.marketing.model.coupon.Coupon;
import io.terminus.ecp.marketing.model.coupon.CouponDefinition;
import io.terminus.ecp.marketing.model.coupon.CouponDefinition.Status;
import io.terminus.ecp.marketing.model.coupon.CouponGrant;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class CouponServiceImpl implements CouponService {
    private final Store<CouponDefinition> definitions;
    private final Store<CouponGrant> grants;
    private final Store<User> users;

    public CouponServiceImpl(Records records) {
        definitions = records.of(CouponDefinition.class);
        grants = records.of(CouponGrant.class);
        users = records.of(User.class);
    }

    private static boolean is(CouponDefinition definition, Status status) {
        return Objects.equals(definition.getStatus(), status.toNumber());
    }

    @Override
    public Response<Long> createCouponDefinition(CouponDefinition definition) {
        definition.setId(null);
        definition.setStatus(Status.INIT.toNumber());
        definition.setReceiveQuantity(0);
        definition.setUsedQuantity(0);
        definition.setGivenQuantity(0);
        definition.setCreatedAt(new Date());
        definition.setUpdatedAt(definition.getCreatedAt());
        return Response.ok((Long) definitions.create(definition));
    }

    @Override
    public Response<List<Long>> batchCreateCouponDefinitions(List<CouponDefinition> list) {
        List<Long> ids = new ArrayList<>();
        for (CouponDefinition definition : list) {
            ids.add(createCouponDefinition(definition).getResult());
        }
        return Response.ok(ids);
    }

    /** The stored definition if the user may change it and it is in the given status, else the failure. */
    private Response<CouponDefinition> changeable(Long id, BaseUser user, Status status) {
        CouponDefinition stored = definitions.get(id);
        if (stored == null) {
            return Response.fail("coupon.def.not.found");
        }
        if (!Objects.equals(stored.getCreatorId(), user.getId()) && !Objects.equals(user.getType(), User.TYPE.ADMIN.toNumber())) {
            return Response.fail("coupon.creator.notBelow");
        }
        return status == null || is(stored, status) ? Response.ok(stored) : Response.fail("coupon.def.status.invalid");
    }

    @Override
    public Response<Boolean> updateCouponDefinition(CouponDefinition definition, BaseUser user) {
        Response<CouponDefinition> stored = changeable(definition.getId(), user, Status.INIT);
        if (!stored.isSuccess()) {
            return Response.fail(stored.getError());
        }
        definition.setStatus(null);
        definition.setCreatorId(null);
        definition.setReceiveQuantity(null);
        definition.setUsedQuantity(null);
        definition.setGivenQuantity(null);
        definition.setUpdatedAt(new Date());
        return Response.ok(definitions.update(definition));
    }

    @Override
    public Response<CouponDefinition> findCouponDefinitionById(Long id) {
        CouponDefinition definition = definitions.get(id);
        return definition == null ? Response.fail("coupon.def.not.found") : Response.ok(definition);
    }

    @Override
    public Response<CouponDefinition> findEffectiveItemCouponDefinition(Long itemId, Long excludedId) {
        Date now = new Date();
        return Response.ok(definitions.findOne(d -> Objects.equals(d.getItemId(), itemId) && !Objects.equals(d.getId(), excludedId)
                && (is(d, Status.INIT) || is(d, Status.RELEASE)) && (d.getEndAt() == null || d.getEndAt().after(now))));
    }

    @Override
    public Response<Boolean> deleteCouponDefinition(Long id, BaseUser user) {
        Response<CouponDefinition> stored = changeable(id, user, null);
        if (!stored.isSuccess()) {
            return Response.fail(stored.getError());
        }
        if (is(stored.getResult(), Status.RELEASE)) {
            return Response.fail("coupon.def.status.invalid");
        }
        return Response.ok(definitions.delete(id));
    }

    private Response<Boolean> move(Long id, BaseUser user, Status from, Status to) {
        Response<CouponDefinition> stored = changeable(id, user, from);
        if (!stored.isSuccess()) {
            return Response.fail(stored.getError());
        }
        stored.getResult().setStatus(to.toNumber());
        stored.getResult().setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> releaseCouponDefinition(Long id, BaseUser user) {
        return move(id, user, Status.INIT, Status.RELEASE);
    }

    @Override
    public Response<Boolean> stopCouponDefinition(Long id, BaseUser user) {
        return move(id, user, Status.RELEASE, Status.STOP);
    }

    @Override
    public Response<Boolean> sendCouponToAllUsers(Coupon coupon) {
        List<Long> userIds = users.find(u -> !Objects.equals(u.getType(), User.TYPE.ADMIN.toNumber())
                && !Objects.equals(u.getType(), User.TYPE.OPERATOR.toNumber())).stream().map(User::getId).collect(Collectors.toList());
        return sendCouponToUsers(coupon, userIds);
    }

    @Override
    public Response<Boolean> sendCouponToUsers(Coupon coupon, List<Long> userIds) {
        Response<List<Long>> failed = batchSendCoupon(coupon, userIds);
        return failed.isSuccess() ? Response.ok(failed.getResult().size() < userIds.size()) : Response.fail(failed.getError());
    }

    @Override
    public synchronized Response<List<Long>> batchSendCoupon(Coupon coupon, List<Long> userIds) {
        CouponDefinition definition = coupon == null ? null : definitions.get(coupon.getCouponDefId());
        if (definition == null) {
            return Response.fail("coupon.def.not.found");
        }
        if (!is(definition, Status.RELEASE) || definition.getEndAt() != null && definition.getEndAt().before(new Date())) {
            return Response.fail("coupon.def.not.release");
        }
        List<Long> failed = new ArrayList<>();
        List<Long> receivers = new ArrayList<>();
        for (Long userId : userIds) {
            long held = grants.find(g -> Objects.equals(g.getCouponDefId(), definition.getId()) && Objects.equals(g.getUserId(), userId)).size();
            if (users.get(userId) == null || definition.getLimitReceive() != null && held >= definition.getLimitReceive()) {
                failed.add(userId);
            } else {
                receivers.add(userId);
            }
        }
        long sent = grants.find(g -> Objects.equals(g.getCouponDefId(), definition.getId())).size();
        if (definition.getAllQuantity() != null && sent + receivers.size() > definition.getAllQuantity()) {
            return Response.fail("coupon.quantity.not.enough");
        }
        for (Long userId : receivers) {
            CouponGrant grant = new CouponGrant();
            grant.setCouponDefId(definition.getId());
            grant.setUserId(userId);
            grant.setStatus(CouponGrant.UNUSED);
            grant.setReceiveType(CouponGrant.GIVEN);
            grant.setCreatedAt(new Date());
            grants.create(grant);
        }
        definition.setGivenQuantity((definition.getGivenQuantity() == null ? 0 : definition.getGivenQuantity()) + receivers.size());
        return Response.ok(failed);
    }

    private Map<String, Integer> counts(Predicate<CouponDefinition> which) {
        List<CouponDefinition> defs = definitions.find(which);
        List<Long> ids = defs.stream().map(CouponDefinition::getId).collect(Collectors.toList());
        List<CouponGrant> held = grants.find(g -> ids.contains(g.getCouponDefId()));
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("definitions", defs.size());
        counts.put("allQuantity", defs.stream().mapToInt(d -> d.getAllQuantity() == null ? 0 : d.getAllQuantity()).sum());
        counts.put("givenQuantity", (int) held.stream().filter(g -> Objects.equals(g.getReceiveType(), CouponGrant.GIVEN)).count());
        counts.put("receiveQuantity", (int) held.stream().filter(g -> Objects.equals(g.getReceiveType(), CouponGrant.RECEIVED)).count());
        counts.put("usedQuantity", (int) held.stream().filter(g -> Objects.equals(g.getStatus(), CouponGrant.USED)).count());
        return counts;
    }

    @Override
    public Response<Map<String, Integer>> totalCount() {
        return Response.ok(counts(d -> true));
    }

    @Override
    public Response<List<Map<String, Integer>>> totalCountByType() {
        List<Map<String, Integer>> list = new ArrayList<>();
        for (CouponDefinition.Type type : CouponDefinition.Type.values()) {
            Map<String, Integer> counts = counts(d -> Objects.equals(d.getType(), type.toNumber()));
            counts.put("type", type.toNumber());
            list.add(counts);
        }
        return Response.ok(list);
    }

    private Response<Map<String, Object>> daily(String date, Integer type) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String wanted = date == null || date.isEmpty() ? day.format(new Date()) : date;
        try {
            day.setLenient(false);
            day.parse(wanted);
        } catch (ParseException e) {
            return Response.fail("coupon.date.invalid");
        }
        List<Long> ids = definitions.find(d -> type == null || Objects.equals(d.getType(), type)).stream()
                .map(CouponDefinition::getId).collect(Collectors.toList());
        List<CouponGrant> held = grants.find(g -> ids.contains(g.getCouponDefId()));
        Predicate<Date> onDay = at -> at != null && wanted.equals(day.format(at));
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("date", wanted);
        if (type != null) {
            counts.put("type", type);
        }
        counts.put("givenQuantity", held.stream().filter(g -> Objects.equals(g.getReceiveType(), CouponGrant.GIVEN) && onDay.test(g.getCreatedAt())).count());
        counts.put("receiveQuantity", held.stream().filter(g -> Objects.equals(g.getReceiveType(), CouponGrant.RECEIVED) && onDay.test(g.getCreatedAt())).count());
        counts.put("usedQuantity", held.stream().filter(g -> Objects.equals(g.getStatus(), CouponGrant.USED) && onDay.test(g.getUsedAt())).count());
        return Response.ok(counts);
    }

    @Override
    public Response<Map<String, Object>> dailyCount(String date) {
        return daily(date, null);
    }

    @Override
    public Response<List<Map<String, Object>>> dailyCountByType(String date) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CouponDefinition.Type type : CouponDefinition.Type.values()) {
            Response<Map<String, Object>> counts = daily(date, type.toNumber());
            if (!counts.isSuccess()) {
                return Response.fail(counts.getError());
            }
            list.add(counts.getResult());
        }
        return Response.ok(list);
    }

    @Override
    public Response<Paging<CouponGrant>> pagingCouponGrants(Long couponDefId, Integer status, Integer receiveType, Integer pageNo, Integer pageSize) {
        if (definitions.get(couponDefId) == null) {
            return Response.fail("coupon.def.not.found");
        }
        return Response.ok(Store.page(grants.find(g -> Objects.equals(g.getCouponDefId(), couponDefId)
                && (status == null || Objects.equals(g.getStatus(), status))
                && (receiveType == null || Objects.equals(g.getReceiveType(), receiveType))), pageNo, pageSize));
    }

    @Override
    public Response<Paging<RichCouponDto>> pagingCoupon(User user, Integer pageNo, Integer pageSize) {
        List<RichCouponDto> coupons = grants.find(g -> Objects.equals(g.getUserId(), user.getId())).stream()
                .sorted(Comparator.comparing(CouponGrant::getId).reversed()).map(g -> {
                    RichCouponDto dto = new RichCouponDto();
                    dto.setId(g.getId());
                    dto.setCouponDefId(g.getCouponDefId());
                    dto.setStatus(g.getStatus());
                    dto.setReceiveType(g.getReceiveType());
                    dto.setCreatedAt(g.getCreatedAt());
                    CouponDefinition d = definitions.get(g.getCouponDefId());
                    if (d != null) {
                        dto.setName(d.getName());
                        dto.setDiscount(d.getDiscount());
                        dto.setBaseMoney(d.getBaseMoney());
                        dto.setShopName(d.getShopName());
                        dto.setStartAt(d.getStartAt());
                        dto.setEndAt(d.getEndAt());
                    }
                    return dto;
                }).collect(Collectors.toList());
        return Response.ok(Store.page(coupons, pageNo, pageSize));
    }

    @Override
    public Response<Integer> autoUpdateCouponStatus() {
        Date now = new Date();
        int changed = 0;
        for (CouponDefinition d : definitions.find(d -> is(d, Status.RELEASE) && d.getEndAt() != null && d.getEndAt().before(now))) {
            d.setStatus(Status.EXPIRED.toNumber());
            d.setUpdatedAt(now);
            grants.find(g -> Objects.equals(g.getCouponDefId(), d.getId()) && Objects.equals(g.getStatus(), CouponGrant.UNUSED))
                    .forEach(g -> g.setStatus(CouponGrant.EXPIRED));
            changed++;
        }
        return Response.ok(changed);
    }
}
