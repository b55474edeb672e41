// Stand-in implementation of the rebate centre's detail service: the order, shop, item and user
// reports are totals computed from the RebateDetailRecord records (amounts kept in cents; orders
// answer cents, the other reports yuan); the scope checks answer from the plans' stored scopes.
package cn.com.cyroza.rebate.dubbo.service.man;

import static cn.com.cyroza.rebate.dubbo.service.man.RebatePlanServiceImpl.holds;
import static cn.com.cyroza.rebate.dubbo.service.man.RebatePlanServiceImpl.matches;
import static cn.com.cyroza.rebate.dubbo.service.man.RebatePlanServiceImpl.overlaps;

import cn.com.cyroza.rebate.constants.RebateFlow;
import cn.com.cyroza.rebate.model.ItemDetailDto;
import cn.com.cyroza.rebate.model.PageReqDto;
import cn.com.cyroza.rebate.model.RebateItemDto;
import cn.com.cyroza.rebate.model.rebatedetail.ItemReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderResDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderSkuResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateDetailRecord;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserDetailResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserResDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopResDto;
import cn.com.cyroza.rebate.model.rebatedetail.UserReqDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class RebateDetailServiceImpl implements IDubboRebateDetailService {
    private static final int FROZEN = 1;
    private static final int PAID = 2;
    private static final int RETURNED = 3;
    private static final String[] STATUS_NAMES = {"", "冻结中", "已到账", "已取消/退款"};

    private final Store<RebateDetailRecord> details;
    private final RebatePlanServiceImpl plans;

    public RebateDetailServiceImpl(Records records, RebatePlanServiceImpl plans) {
        details = records.of(RebateDetailRecord.class);
        this.plans = plans;
    }

    @Override
    public List<Map<Integer, String>> getPlatGoodsScopes(Integer planType, Integer flow, Date start, Date end, Integer type) {
        return plans.scopes(p -> !Objects.equals(p.getPlanType(), 3) && matches(planType, p.getPlanType()) && matches(flow, p.getFlow())
                && overlaps(p.getValidStartTime(), p.getValidEndTime(), start, end)).stream()
                .filter(s -> type == null || type <= 0 || s.containsKey(type)).collect(Collectors.toList());
    }

    @Override
    public List<Map<Integer, String>> getMerchantGoodsScopes(int templateId, String merchantId) {
        return plans.scopes(p -> Objects.equals(p.getPlanType(), 3) && Objects.equals(p.getTemplateId(), templateId)
                && Objects.equals(p.getMerchantScopes(), merchantId));
    }

    private static boolean within(Date time, PageReqDto req) {
        return (req.getStartTime() == null || time != null && !time.before(req.getStartTime()))
                && (req.getEndTime() == null || time != null && !time.after(req.getEndTime()));
    }

    /** The records in the request's time span (by the given time) that pass the filter, grouped in key order or first-seen order. */
    private Map<String, List<RebateDetailRecord>> group(PageReqDto req, Function<RebateDetailRecord, Date> time,
                                                        Predicate<RebateDetailRecord> filter, Function<RebateDetailRecord, String> key, boolean sorted) {
        Map<String, List<RebateDetailRecord>> groups = sorted ? new TreeMap<>() : new LinkedHashMap<>();
        details.find(r -> within(time.apply(r), req) && filter.test(r)).stream()
                .sorted(Comparator.comparing(RebateDetailRecord::getCreateTime, Comparator.nullsLast(Comparator.reverseOrder())))
                .forEach(r -> groups.computeIfAbsent(Objects.toString(key.apply(r), ""), k -> new ArrayList<>()).add(r));
        return groups;
    }

    private static long cents(List<RebateDetailRecord> rows, Predicate<RebateDetailRecord> filter, Function<RebateDetailRecord, Long> amount) {
        return rows.stream().filter(filter).map(amount).filter(Objects::nonNull).mapToLong(Long::longValue).sum();
    }

    private static BigDecimal yuan(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    private static BigDecimal yuan(List<RebateDetailRecord> rows, Predicate<RebateDetailRecord> filter) {
        return yuan(cents(rows, filter, RebateDetailRecord::getAmount));
    }

    private static int orders(List<RebateDetailRecord> rows, Predicate<RebateDetailRecord> filter) {
        return (int) rows.stream().filter(filter).map(RebateDetailRecord::getOrderNo).distinct().count();
    }

    private static Predicate<RebateDetailRecord> status(int status) {
        return r -> Objects.equals(r.getStatus(), status);
    }

    private static final Predicate<RebateDetailRecord> KEPT = r -> !Objects.equals(r.getStatus(), RETURNED);

    private static String statusName(Integer status) {
        return status == null || status < 1 || status > 3 ? "" : STATUS_NAMES[status];
    }

    @Override
    public CommonPagedList<OrderResDto> getOrderList(OrderReqDto req) {
        List<OrderResDto> orders = new ArrayList<>();
        group(req, RebateDetailRecord::getCreateTime, r -> matches(req.getOrderNo(), r.getOrderNo()) && matches(req.getMerchantId(), r.getMerchantId()),
                RebateDetailRecord::getOrderNo, false).values().forEach(rows -> {
            RebateDetailRecord first = rows.get(0);
            OrderResDto order = new OrderResDto();
            order.setOrderNo(first.getOrderNo());
            order.setMerchantId(first.getMerchantId());
            order.setBuyerId(first.getBuyerId());
            order.setCreateTime(first.getCreateTime());
            order.setAmount(cents(rows, r -> true, RebateDetailRecord::getAmount));
            order.setPlatformAmount(cents(rows, r -> true, RebateDetailRecord::getPlatformAmount));
            order.setSkuAmountDetail(rows.stream().collect(Collectors.groupingBy(r -> Objects.toString(r.getUserId()), TreeMap::new,
                    Collectors.summingLong(r -> r.getAmount() == null ? 0 : r.getAmount()))).entrySet().stream()
                    .map(e -> e.getKey() + "(" + yuan(e.getValue()) + ")").collect(Collectors.joining(";")));
            List<OrderSkuResDto> skus = new ArrayList<>();
            rows.stream().collect(Collectors.groupingBy(r -> Objects.toString(r.getSkuId()), LinkedHashMap::new, Collectors.toList()))
                    .forEach((sku, skuRows) -> {
                        OrderSkuResDto dto = new OrderSkuResDto();
                        dto.setSkuId(sku);
                        dto.setSkuNameAndId(skuRows.get(0).getItemName() + "(" + sku + "*" + skuRows.get(0).getQuantity() + ")");
                        dto.setOrderStatusName(statusName(skuRows.get(0).getStatus()));
                        dto.setRebateDetail(skuRows.stream().map(r -> r.getUserId() + "," + yuan(r.getAmount() == null ? 0 : r.getAmount()) + ";")
                                .collect(Collectors.joining()));
                        dto.setSkuPlatformRebate(cents(skuRows, r -> true, RebateDetailRecord::getPlatformAmount));
                        dto.setRebateTime(skuRows.stream().map(RebateDetailRecord::getRebateTime).filter(Objects::nonNull)
                                .max(Comparator.naturalOrder()).orElse(null));
                        skus.add(dto);
                    });
            order.setOrderSkuResDtoList(skus);
            orders.add(order);
        });
        return CommonPagedList.of(orders, req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonPagedList<ShopResDto> getShopList(ShopReqDto req) {
        List<ShopResDto> shops = new ArrayList<>();
        group(req, RebateDetailRecord::getCreateTime, r -> matches(req.getMerchantId(), r.getMerchantId()), RebateDetailRecord::getMerchantId, true)
                .forEach((merchant, rows) -> {
                    ShopResDto shop = new ShopResDto();
                    shop.setMerchantId(merchant);
                    shop.setThawAmount(yuan(rows, status(PAID)));
                    shop.setThawCount(orders(rows, status(PAID)));
                    shop.setReturnAmount(yuan(rows, status(RETURNED)));
                    shop.setReturnCount(orders(rows, status(RETURNED)));
                    shops.add(shop);
                });
        return CommonPagedList.of(shops, req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonPagedList<ItemDetailDto> getRebateItemById(ItemReqDto req) {
        List<ItemDetailDto> items = new ArrayList<>();
        group(req, RebateDetailRecord::getCreateTime, r -> matches(req.getMerchantId(), r.getMerchantId())
                && (req.getSku() == null || req.getSku().equals(r.getSkuId()) || holds(r.getItemName(), req.getSku())),
                RebateDetailRecord::getSkuId, true).forEach((sku, rows) -> {
                    ItemDetailDto item = new ItemDetailDto();
                    item.setSku(sku);
                    item.setItemName(rows.get(0).getItemName());
                    item.setOrderCount(orders(rows, r -> true));
                    item.setRebateAmount(yuan(rows, KEPT));
                    item.setReturnAmount(yuan(rows, status(RETURNED)));
                    items.add(item);
                });
        return CommonPagedList.of(items, req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public PagedList<RebateItemDto> getItemLst(ItemReqDto req) {
        List<RebateItemDto> items = new ArrayList<>();
        group(req, Objects.equals(req.getDateType(), 1) ? RebateDetailRecord::getCreateTime : RebateDetailRecord::getRebateTime,
                r -> matches(req.getSku(), r.getSkuId()) && matches(req.getMerchantId(), r.getMerchantId())
                        && (req.getRebateOwner() == null || req.getRebateOwner() == 0 || req.getRebateOwner().equals(r.getRebateType()))
                        && (req.getRebateFlow() == null || req.getRebateFlow() == 0 || req.getRebateFlow().equals(r.getFlow())),
                r -> r.getSkuId() + "/" + r.getRebateType(), true).values().forEach(rows -> {
                    RebateItemDto item = new RebateItemDto();
                    item.setSku(rows.get(0).getSkuId());
                    item.setItemName(rows.get(0).getItemName());
                    item.setRebateType(rows.get(0).getRebateType());
                    item.setRebateCnt(orders(rows, r -> true));
                    item.setRebateNum(yuan(rows, status(PAID)));
                    item.setReturnRebateNum(yuan(rows, status(RETURNED)));
                    items.add(item);
                });
        return CommonPagedList.of(items, req.getCurrentPage(), req.getPageSize());
    }

    /** "times,amount" of the user's kept rebates in the flows. */
    private static String count(List<RebateDetailRecord> rows, Integer... flows) {
        List<RebateDetailRecord> found = rows.stream().filter(KEPT).filter(r -> Arrays.asList(flows).contains(r.getFlow()))
                .collect(Collectors.toList());
        return found.size() + "," + yuan(found, r -> true);
    }

    @Override
    public CommonPagedList<RebateUserResDto> getUserLst(UserReqDto req) {
        List<RebateUserResDto> users = new ArrayList<>();
        group(req, RebateDetailRecord::getCreateTime, r -> matches(req.getUserId(), r.getUserId()), RebateDetailRecord::getUserId, true)
                .forEach((userId, rows) -> {
                    RebateUserResDto user = new RebateUserResDto();
                    user.setUserId(userId);
                    user.setTotalRebateMoney(yuan(rows, KEPT));
                    user.setTotalFrozenMoney(yuan(rows, status(FROZEN)));
                    user.setTotalRetailRebateCnt(count(rows, 3, 15));
                    user.setTotalShareRebateCnt(count(rows, 1, 13, 17));
                    user.setTotalOfflineRebateCnt(count(rows, 2));
                    user.setTotalMerchantSettledRebateCnt(count(rows, 8, 9));
                    user.setTotalFriendRegistRatioRebateCnt(count(rows, 10));
                    user.setTotalSingleFixedRatioRebateCnt(count(rows, 11, 12));
                    users.add(user);
                });
        return CommonPagedList.of(users, req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonPagedList<RebateUserDetailResDto> getUserById(UserReqDto req) {
        Date since = req.getCycle() == null ? null : new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(req.getCycle()));
        List<RebateUserDetailResDto> found = details.find(r -> Objects.equals(r.getUserId(), req.getUserId())
                && (since == null || r.getCreateTime() != null && !r.getCreateTime().before(since))).stream()
                .sorted(Comparator.comparing(RebateDetailRecord::getCreateTime, Comparator.nullsLast(Comparator.reverseOrder()))).map(r -> {
                    RebateUserDetailResDto dto = new RebateUserDetailResDto();
                    dto.setOrderNo(r.getOrderNo());
                    dto.setSkuId(r.getSkuId());
                    dto.setItemName(r.getItemName());
                    dto.setFlowName(RebateFlow.getLabel(r.getFlow()));
                    dto.setAmount(yuan(r.getAmount() == null ? 0 : r.getAmount()));
                    dto.setStatusName(statusName(r.getStatus()));
                    dto.setCreateTime(r.getCreateTime());
                    return dto;
                }).collect(Collectors.toList());
        return CommonPagedList.of(found, req.getCurrentPage(), req.getPageSize());
    }
}
