/*
 * Keeps per-day order, buyer and referrer summaries in memory and serves them as filtered, merged
 * pages. Each dump queues work on a thread pool that loads orders created since a given day (or
 * all orders), groups them by creation day, drops the affected days from the matching map and puts
 * back one summarized list per day. The paging methods turn their date arguments into a
 * start-inclusive, end-exclusive window, merge the stored rows inside it and cut out one page. The
 * maps start empty, so queries return nothing until a dump has finished.
 */
package io.terminus.ecp.admin.service;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.terminus.ecp.admin.util.DumpRunner;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.trade.enums.Status;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderSummary;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.ecp.user.dto.ReferenceSummaryDto;
import io.terminus.ecp.user.dto.UserSummaryDto;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 交易相关的统计服务
 * <br>
 */
@Service
public class SummaryServiceImpl implements SummaryService {

    private static final Logger log = LoggerFactory.getLogger(SummaryServiceImpl.class);
    /**
     * Parses the startAt and endAt query values; a plain date yields that day's midnight.
     */
    private final DateTimeFormatter DFT = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Dumps run on this pool, sized to the available processors, so the dump methods return before
     * any recomputation is done.
     */
    private final ExecutorService EXECUTOR = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Order statuses that count as paid for paid counts and paid fees.
     */
    private static final List<Integer> PAID = Lists.newArrayList(Status.PAID.value(), Status.DELIVERD.value(), Status.DONE.value());

    @Autowired
    private OrderReadService orderReadService;

    @Autowired
    private UserReadService userReadService;

    /** 按天保存的汇总, 键为当天零点 */
    private final Map<DateTime, List<OrderSummary>> orderSummaries = new ConcurrentHashMap<>();
    /**
     * Per day, one row per buyer and channel pair.
     */
    private final Map<DateTime, List<UserSummaryDto>> userSummaries = new ConcurrentHashMap<>();
    /**
     * Per day, one row per referrer and order type pair.
     */
    private final Map<DateTime, List<ReferenceSummaryDto>> referenceSummaries = new ConcurrentHashMap<>();

    @Override
    public Response<List<OrderSummary>> pagingOrderSummary(BaseUser user, Integer channel,
                                                           String startAt, String endAt,
                                                           Integer pageNo, Integer size) {
        // No range is passed, so a missing startAt falls back to the seven-day default of RANGE.
        Map<String, DateTime> closure = getDateClosure(null, startAt, endAt);
        List<OrderSummary> summaries = Lists.newArrayList();
        for (List<OrderSummary> daily : inClosure(orderSummaries, closure)) {
            List<OrderSummary> ofChannel = daily.stream().filter(s -> channel == null || channel.equals(s.getChannel())).collect(Collectors.toList());
            // Rows pass through unchanged when a channel is requested; the empty check also keeps
            // get(0) below from failing.
            if (channel != null || ofChannel.isEmpty()) {
                summaries.addAll(ofChannel);
                continue;
            }
            // 未指定渠道时按天合计各渠道
            OrderSummary total = new OrderSummary();
            // Without a channel, each day collapses to one row: channel rows with 3 and 2 orders
            // become one row with 5. Its channel stays unset, and buyer counts are added, so a
            // buyer seen in two channels counts twice.
            total.setSumAt(ofChannel.get(0).getSumAt());
            total.setOrderCount(ofChannel.stream().mapToInt(OrderSummary::getOrderCount).sum());
            total.setPaidCount(ofChannel.stream().mapToInt(OrderSummary::getPaidCount).sum());
            total.setBuyerCount(ofChannel.stream().mapToInt(OrderSummary::getBuyerCount).sum());
            total.setPaidFee(ofChannel.stream().mapToLong(OrderSummary::getPaidFee).sum());
            summaries.add(total);
        }
        return Response.ok(page(summaries, pageNo, size));
    }

    @Override
    public Response<List<UserSummaryDto>> pagingUserSummary(BaseUser user,
                                                             Integer range,
                                                             String startAt, String endAt,
                                                             Integer pageNo, Integer size,
                                                             Integer channel) {
        Map<String, DateTime> closure = getDateClosure(range, startAt, endAt);
        // All stored days in the window are flattened and grouped by user, so a buyer's rows from
        // several days and, without a channel filter, from several channels merge into one.
        Map<Long, List<UserSummaryDto>> byUser = inClosure(userSummaries, closure).stream().flatMap(List::stream)
                .filter(s -> channel == null || channel.equals(s.getChannel()))
                .collect(Collectors.groupingBy(UserSummaryDto::getUserId));
        List<UserSummaryDto> summaries = Lists.newArrayList();
        byUser.forEach((userId, rows) -> {
            UserSummaryDto summary = new UserSummaryDto();
            summary.setUserId(userId);
            // The name comes from the first row; the result's channel is the filter value, which
            // is null when none was given.
            summary.setUserName(rows.get(0).getUserName());
            summary.setChannel(channel);
            summary.setOrderCount(rows.stream().mapToInt(UserSummaryDto::getOrderCount).sum());
            summary.setPaidFee(rows.stream().mapToLong(UserSummaryDto::getPaidFee).sum());
            summaries.add(summary);
        });
        // Highest paid fee comes first, with ties broken by ascending user id: fees of 800 for
        // user 5 and 500 for users 3 and 9 give the order 5, 3, 9.
        summaries.sort(Comparator.comparing(UserSummaryDto::getPaidFee).reversed().thenComparing(UserSummaryDto::getUserId));
        return Response.ok(page(summaries, pageNo, size));
    }

    @Override
    public Response<List<ReferenceSummaryDto>> pagingReferenceSummary(BaseUser user,
                                                                      Integer range,
                                                                      String startAt, String endAt,
                                                                      Integer pageNo, Integer size,
                                                                      Integer type) {
        Map<String, DateTime> closure = getDateClosure(range, startAt, endAt);
        // Same merging as for buyers, but rows are filtered by order type instead of channel.
        Map<Long, List<ReferenceSummaryDto>> byUser = inClosure(referenceSummaries, closure).stream().flatMap(List::stream)
                .filter(s -> type == null || type.equals(s.getType()))
                .collect(Collectors.groupingBy(ReferenceSummaryDto::getUserId));
        List<ReferenceSummaryDto> summaries = Lists.newArrayList();
        byUser.forEach((userId, rows) -> {
            ReferenceSummaryDto summary = new ReferenceSummaryDto();
            summary.setUserId(userId);
            summary.setUserName(rows.get(0).getUserName());
            summary.setType(type);
            summary.setOrderCount(rows.stream().mapToInt(ReferenceSummaryDto::getOrderCount).sum());
            summary.setPaidFee(rows.stream().mapToLong(ReferenceSummaryDto::getPaidFee).sum());
            summaries.add(summary);
        });
        summaries.sort(Comparator.comparing(ReferenceSummaryDto::getPaidFee).reversed().thenComparing(ReferenceSummaryDto::getUserId));
        return Response.ok(page(summaries, pageNo, size));
    }

    @Override
    public Response<Boolean> fullDumpOrderSummary() {
        // A null since reloads every order and rebuilds the whole map.
        return dump("FULL-DUMP-ORDER-SUMMARY", orderSummaries, null, this::orderSummariesOf);
    }

    @Override
    public Response<Boolean> deltaDumpOrderSummary() {
        // Delta dumps recompute from yesterday's midnight, which replaces yesterday and today and
        // keeps older days as they are.
        return dump("DELTA-DUMP-ORDER-SUMMARY", orderSummaries, yesterday(), this::orderSummariesOf);
    }

    @Override
    public Response<Boolean> fullDumpUserSummary() {
        return dump("FULL-DUMP-USER-SUMMARY", userSummaries, null, this::userSummariesOf);
    }

    @Override
    public Response<Boolean> deltaDumpUserSummary() {
        return dump("DELTA-DUMP-USER-SUMMARY", userSummaries, yesterday(), this::userSummariesOf);
    }

    @Override
    public Response<Boolean> fullDumpReferenceSummary() {
        return dump("FULL-DUMP-REFERENCE-SUMMARY", referenceSummaries, null, this::referenceSummariesOf);
    }

    @Override
    public Response<Boolean> deltaDumpReferenceSummary() {
        return dump("DELTA-DUMP-REFERENCE-SUMMARY", referenceSummaries, yesterday(), this::referenceSummariesOf);
    }

    private static DateTime yesterday() {
        return DateTime.now().withTimeAtStartOfDay().minusDays(1);
    }

    /**
     * 在线程池中重算 since 之后(为空时全部)各天的汇总
     */
    private <T> Response<Boolean> dump(String jobName, Map<DateTime, List<T>> summaries, DateTime since,
                                       Function<List<Order>, List<T>> summarize) {
        // The work is only queued here; the method returns ok at once, whatever the background run
        // later does.
        EXECUTOR.submit(new DumpRunner(log, jobName, () -> {
            // Orders are fetched before anything is removed, so if this step throws, the stored
            // summaries stay as they were.
            List<Order> orders = RespHelper.or500(orderReadService.findOrdersByCreatedAt(since == null ? null : since.toDate(), null));
            Map<DateTime, List<Order>> byDay = orders.stream()
                    .collect(Collectors.groupingBy(o -> new DateTime(o.getCreatedAt()).withTimeAtStartOfDay()));
            // Days at or after since are dropped before the new ones are put back, so a day that
            // lost all its orders does not linger; with since set to yesterday, stored days before
            // yesterday are kept. Readers running in between can see those days missing.
            summaries.keySet().removeIf(day -> since == null || !day.isBefore(since));
            byDay.forEach((day, ofDay) -> summaries.put(day, summarize.apply(ofDay)));
        }));
        return Response.ok(Boolean.TRUE);
    }

    /**
     * Sums the fees of orders in a paid status and counts a null fee as 0: a paid order of 100, a
     * done order with no fee and an unpaid order of 50 give 100.
     */
    private static long paidFee(List<Order> orders) {
        return orders.stream().filter(o -> PAID.contains(o.getStatus())).mapToLong(o -> o.getFee() == null ? 0 : o.getFee()).sum();
    }

    private String userName(Long userId) {
        Response<User> userRes = userReadService.findById(userId);
        // A failed lookup gives a null name instead of failing the dump.
        return userRes.isSuccess() ? userRes.getResult().getName() : null;
    }

    private List<OrderSummary> orderSummariesOf(List<Order> ofDay) {
        List<OrderSummary> summaries = Lists.newArrayList();
        // groupingBy rejects null keys, so the channel is turned into a string, and a null channel
        // becomes its own empty-string group.
        ofDay.stream().collect(Collectors.groupingBy(o -> Objects.toString(o.getChannel(), ""))).forEach((key, orders) -> {
            OrderSummary summary = new OrderSummary();
            summary.setSumAt(new DateTime(orders.get(0).getCreatedAt()).withTimeAtStartOfDay().toDate());
            summary.setChannel(orders.get(0).getChannel());
            summary.setOrderCount(orders.size());
            summary.setPaidCount((int) orders.stream().filter(o -> PAID.contains(o.getStatus())).count());
            summary.setBuyerCount((int) orders.stream().map(Order::getBuyerId).distinct().count());
            summary.setPaidFee(paidFee(orders));
            summaries.add(summary);
        });
        return summaries;
    }

    private List<UserSummaryDto> userSummariesOf(List<Order> ofDay) {
        List<UserSummaryDto> summaries = Lists.newArrayList();
        ofDay.stream().filter(o -> o.getBuyerId() != null)
                .collect(Collectors.groupingBy(o -> o.getBuyerId() + "/" + o.getChannel())).forEach((key, orders) -> {
            UserSummaryDto summary = new UserSummaryDto();
            summary.setUserId(orders.get(0).getBuyerId());
            summary.setUserName(userName(summary.getUserId()));
            summary.setChannel(orders.get(0).getChannel());
            summary.setOrderCount(orders.size());
            summary.setPaidFee(paidFee(orders));
            summaries.add(summary);
        });
        return summaries;
    }

    private List<ReferenceSummaryDto> referenceSummariesOf(List<Order> ofDay) {
        List<ReferenceSummaryDto> summaries = Lists.newArrayList();
        // Orders without a referrer are skipped, and rows are grouped by referrer and order type.
        ofDay.stream().filter(o -> o.getReferenceId() != null)
                .collect(Collectors.groupingBy(o -> o.getReferenceId() + "/" + o.getType())).forEach((key, orders) -> {
            ReferenceSummaryDto summary = new ReferenceSummaryDto();
            // The referrer id is stored as the row's user id, and its name is looked up the same
            // way as for buyers.
            summary.setUserId(orders.get(0).getReferenceId());
            summary.setUserName(userName(summary.getUserId()));
            summary.setType(orders.get(0).getType());
            summary.setOrderCount(orders.size());
            summary.setPaidFee(paidFee(orders));
            summaries.add(summary);
        });
        return summaries;
    }

    /**
     * 日期闭区间内各天的汇总, 按日期先后
     */
    private static <T> List<List<T>> inClosure(Map<DateTime, List<T>> summaries, Map<String, DateTime> closure) {
        // The window's start day is included and its end day excluded; results are sorted oldest
        // first.
        return summaries.entrySet().stream()
                .filter(e -> !e.getKey().isBefore(closure.get("startAt")) && e.getKey().isBefore(closure.get("endAt")))
                .sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).collect(Collectors.toList());
    }

    /**
     * Defaults to 20 rows per page, and to page 1 when the page is missing or below 1: page 3 with
     * size 10 skips 20 rows and returns up to 10.
     */
    private static <T> List<T> page(List<T> all, Integer pageNo, Integer size) {
        int pageSize = size == null || size <= 0 ? 20 : size;
        int from = ((pageNo == null || pageNo < 1 ? 1 : pageNo) - 1) * pageSize;
        return all.stream().skip(from).limit(pageSize).collect(Collectors.toList());
    }


    private Map<String, DateTime> getDateClosure(Integer range, String startAt, String endAt) {
        DateTime startAtTemp, endAtTemp;
        if (!Strings.isNullOrEmpty(startAt)) {
            startAtTemp = DFT.parseDateTime(startAt);
        } else {
            // Without startAt, the start is today minus (range minus one) days: WEEK's 7 gives six
            // days ago, and DAY's 2 gives yesterday.
            startAtTemp = DateTime.now().withTimeAtStartOfDay().minusDays(RANGE.fromValue(range).getRange() - 1);
        }

        if (!Strings.isNullOrEmpty(endAt)) {
            endAtTemp = DFT.parseDateTime(endAt);
            // An end equal to the start day is pushed to the next midnight, so a single-day query
            // covers that day.
            if (endAtTemp.withTimeAtStartOfDay().isEqual(startAtTemp)) {
                endAtTemp = startAtTemp.plusDays(1).withTimeAtStartOfDay();
            } else if (endAtTemp.isBefore(startAtTemp)){
                // An end before the start is replaced with today's midnight.
                endAtTemp = DateTime.now().withTimeAtStartOfDay();
            }
        } else {
            // The end defaults to today's midnight, which is exclusive, so today is left out; with
            // the WEEK default the window covers the six days before today.
            endAtTemp = DateTime.now().withTimeAtStartOfDay();
        }

        Map<String, DateTime> params = Maps.newHashMap();
        params.put("startAt", startAtTemp);
        params.put("endAt", endAtTemp);
        return params;
    }

    /**
     * Maps a range code to a number of days: 0 to 2, 1 to 7, 2 to 30.
     */
    private enum RANGE {
        DAY(0, 2),
        WEEK(1, 7),
        MONTH(2, 30);

        private int value;
        private int range;

        RANGE(int value, int range) {
            this.value = value;
            this.range = range;
        }

        /**
         * A null or unknown code falls back to WEEK.
         */
        public static RANGE fromValue(Integer s) {
            if (s == null) {
                return WEEK;
            }
            for(RANGE t : RANGE.values()) {
                if(t.value == s) {
                    return t;
                }
            }
            return WEEK;
        }

        public int getRange() {
            return range;
        }

        public int getValue() {
            return value;
        }
    }
}
