/*
 * Pulls Alipay account transactions into the pay service for a time window, page by page, from two
 * cron jobs and one HTTP endpoint. Each pass calls syncAlipayTrans with a fixed start and end and
 * requests further pages while a page comes back full. The three-hour job and the daily job cover
 * overlapping windows, and the endpoint cuts an arbitrary range into day-long windows. Exceptions
 * inside the paging loops are logged and swallowed.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;

import io.terminus.ecp.pay.service.PayWriteService;
import io.terminus.pampas.common.Response;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Desc: 支付宝账户流水同步
 */
@Controller
public class AlipayTransLoadJob {

    private static final Logger log = LoggerFactory.getLogger(AlipayTransLoadJob.class);

    @Autowired
    private PayWriteService payWriteService;

    /**
     * Used both to print window bounds in logs and to parse the endpoint's start and end strings,
     * which must match this pattern.
     */
    final DateTimeFormatter DT = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");

    /**
     * A page with at least this many rows counts as full, so the next page is requested.
     */
    private static final int PAGE_SIZE = 1000;
    /**
     * Matches the every-three-hours cron below, so each run covers roughly the span since the
     * previous run.
     */
    private static final int HOURS_BACK = 3;

    /**
     * 总体同步, 同步最近3个小时
     */
    @Scheduled(cron = "0 0 */3 * * *")
    public void loadByHoursInterval() {
        // now is read once so start and end stay fixed across every page of this run.
        DateTime now = DateTime.now();
        Date start = now.minusHours(HOURS_BACK).toDate();
        Date end = now.toDate();
        Integer pageNo = 1;
        try {
            log.info("[CRON-JOB] loadByHoursInterval job begin");
            Stopwatch watch = Stopwatch.createStarted();
            Response<Integer> loadedResp;
            // Example: page results of 1000, 1000 and 400 mean calls for pages 1, 2 and 3,
            // stopping after the short page; an unsuccessful response stops the loop at once.
            do {
                loadedResp = payWriteService.syncAlipayTrans(start, end, pageNo++, PAGE_SIZE);
                log.info("Globex alipay trans loaded:[{}~{}] length:[{}]",
                        DT.print(start.getTime()),
                        DT.print(end.getTime()),
                        loadedResp.getResult());
            } while (loadedResp.isSuccess() && loadedResp.getResult() >= PAGE_SIZE);
            watch.stop();
            log.info("[CRON-JOB] loadByHoursInterval job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            log.error("Error raise when loadByHoursInterval", e);
        }
    }

    /**
     * 总体同步, 同步最近一天
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void loadByDay() {
        DateTime now = DateTime.now();
        // Runs daily at 01:00 over the last 24 hours, overlapping that period's three-hour runs.
        Date start = now.minusDays(1).toDate();
        Date end = now.toDate();
        Integer pageNo = 1;
        try {
            log.info("[CRON-JOB] loadByDay job begin");
            Stopwatch watch = Stopwatch.createStarted();
            Response<Integer> loadedResp;
            do {
                loadedResp = payWriteService.syncAlipayTrans(start, end, pageNo++, PAGE_SIZE);
                log.info("Acme alipay trans loaded:[{}~{}] length:[{}]",
                        DT.print(start.getTime()),
                        DT.print(end.getTime()),
                        loadedResp.getResult());
            } while (loadedResp.isSuccess() && loadedResp.getResult() >= PAGE_SIZE);
            watch.stop();
            log.info("[CRON-JOB] loadByDay job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            log.error("Error raise when loadLastDay", e);
        }
    }

    /**
     * 区间调用, 建议给定1天的区间调用
     * @param startIn 开始时间
     * @param endIn 结束时间
     * @param company 公司, 未使用
     */
    @RequestMapping("/api/alipayTrans/sync")
    @ResponseBody
    public void loadByDateRange(
            @RequestParam(value = "start", required = false) String startIn,
            @RequestParam(value = "end", required = false) String endIn,
            @RequestParam(value = "company", required = false) String company) {
        DateTime now = DateTime.now();

        // Missing parameters default to the last 24 hours; an unparsable string throws here,
        // outside the try, so the error reaches Spring MVC.
        DateTime start = Strings.isNullOrEmpty(startIn) ? now.minusDays(1) : DT.parseDateTime(startIn);
        DateTime end = Strings.isNullOrEmpty(endIn) ? now : DT.parseDateTime(endIn);

        // An empty or reversed range returns without any sync.
        if (end.compareTo(start) <= 0) {
            return;
        }

        try {
            log.info("loadByDateRange sync begin");
            Stopwatch watch = Stopwatch.createStarted();
            while (end.compareTo(start) > 0) {
                // Paging restarts at 1 for each day window.
                Integer pageNo = 1;
                // The window ends at the earlier of start plus one day and end, so a 2.5-day range
                // becomes windows of 24, 24 and 12 hours.
                DateTime limit = start.plusDays(1).compareTo(end) < 0 ? start.plusDays(1) : end;
                Response<Integer> loadedResp;

                do {
                    loadedResp = payWriteService.syncAlipayTrans(start.toDate(), limit.toDate(), pageNo++, PAGE_SIZE);
                    log.info("Alipay trans loaded:[{}~{}] length:[{}]",
                            DT.print(start),
                            DT.print(limit),
                            loadedResp.getResult());
                } while (loadedResp.isSuccess() && loadedResp.getResult() >= PAGE_SIZE);

                // Advancing by a whole day ends the loop once start reaches or passes end,
                // including after a final partial window.
                start = start.plusDays(1);
            }
            watch.stop();
            log.info("loadByDateRanger sync end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            log.error("Error raise when loadLastDayOfAcme", e);
        }
    }
}
