/*
 * Syncs WeChat Pay bill details through PayWriteService, nightly on a schedule and on demand over
 * HTTP. The schedule covers the two previous days, while the endpoint walks an inclusive range of
 * days taken from its path. Each day goes to the service as a Date with bill type ALL, and its
 * Integer result is logged as the loaded length.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Stopwatch;

import io.terminus.ecp.pay.service.PayWriteService;
import io.terminus.ecp.pay.wechatpay.request.WxDownloadBillRequest;
import io.terminus.pampas.common.Response;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WechatpayTransJob {

    private static final Logger log = LoggerFactory.getLogger(WechatpayTransJob.class);
    @Autowired
    private PayWriteService payWriteService;

    /**
     * Eight-digit day format, year then month then day, used to parse path values and to label log
     * lines.
     */
    private DateTimeFormatter NUM_DT = DateTimeFormat.forPattern("YYYYMMdd");

    /**
     * Runs daily at 01:00:00.
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void loadByDay() {

        log.info("[CRON-JOB][wechatpay bill detail download] loadByDay job begin");
        Stopwatch watch = Stopwatch.createStarted();
        DateTime now = DateTime.now();


        String yesterday = NUM_DT.print(now.minusDays(1));
        Response<Integer> loaded = payWriteService.syncWechatpayAccountDetails(now.minusDays(1).toDate(),
                WxDownloadBillRequest.BillType.ALL);
        log.info("[Northwind wechatpay account load job] finish date:[{}], length:[{}]", yesterday,
                loaded.getResult());
        // The day before yesterday is synced again, so each day is fetched on two consecutive
        // nights.
        String beforeYesterday = NUM_DT.print(now.minusDays(2));
        loaded = payWriteService.syncWechatpayAccountDetails(now.minusDays(2).toDate(),
                WxDownloadBillRequest.BillType.ALL);
        log.info("[Northwind wechatpay account load job] finish date:[{}], length:[{}]", beforeYesterday,
                loaded.getResult());
        watch.stop();
        log.info("[CRON-JOB][wechatpay bill detail download] job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }

    @RequestMapping("/api/wechatpayTrans/sync/{date}")
    @ResponseBody
    public void loadByDateManually(@PathVariable("date") String date, @RequestParam(value = "company", required = false) String company) {
        // The path holds one day, or two days joined by a hyphen; with more than two parts only
        // the first day is loaded.
        String[] dateRange = date.split("-");
        DateTime start = NUM_DT.parseDateTime(dateRange[0]);
        DateTime end = dateRange.length == 2 ? NUM_DT.parseDateTime(dateRange[1]) : start;
        // A reversed range returns without syncing anything.
        if (end.compareTo(start) < 0) {
            return;
        }
        // Inclusive of the end day: a three-day span makes three sync calls in ascending order,
        // and a single day makes one.
        while (end.compareTo(start) >= 0) {
            String dateToLoad = NUM_DT.print(start);
            Response<Integer> loaded = payWriteService.syncWechatpayAccountDetails(start.toDate(),
                    WxDownloadBillRequest.BillType.ALL);
            log.info("[Northwind wechatpay account load job] finish date:[{}], length:[{}]",
                    dateToLoad, loaded.getResult());
            start = start.plusDays(1);
        }
    }
}
