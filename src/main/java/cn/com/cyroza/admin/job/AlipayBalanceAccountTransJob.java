/*
 * Loads Alipay WAP balance-account records by asking PaymentFacadeService.balanceAccountList for
 * one time window at a time, page by page. Paging stops when a page comes back short or with a
 * non-zero code. Two scheduled triggers build a window ending now, covering the last three hours
 * or the last day, and hand it to job, which adds channel and paging keys to the same request map.
 * The sync endpoint takes a caller's range of less than two days and walks it in one-day slices
 * with the same paging loop. Every path logs exceptions and swallows them, so a failed run returns
 * normally.
 */
package cn.com.cyroza.admin.job;

import static cn.com.cyroza.pay.util.AliBlanceAccountColumnEnum.END_TIME;
import static cn.com.cyroza.pay.util.AliBlanceAccountColumnEnum.PAGE_NO;
import static cn.com.cyroza.pay.util.AliBlanceAccountColumnEnum.PAGE_SIZE;
import static cn.com.cyroza.pay.util.AliBlanceAccountColumnEnum.START_TIME;
import static cn.com.cyroza.pay.util.PayChannelEnum.ALIPAY_WAP;
import static cn.com.cyroza.pay.util.PayChannelEnum.CHANNEL_NAME;

import cn.com.cyroza.pay.service.payment.PaymentFacadeService;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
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
 * Marked as a controller so that the sync endpoint is mapped; the scheduled methods run on the
 * same bean.
 */
@Controller
public class AlipayBalanceAccountTransJob {
    private static final Logger               log                    = LoggerFactory.getLogger(AlipayBalanceAccountTransJob.class);
    @Autowired(required = false)
    private PaymentFacadeService paymentFacadeService;
    /**
     * Window bounds are sent to the payment service as text in this pattern, and the sync endpoint
     * parses its start and end with it.
     */
    final DateTimeFormatter DT = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");
    private static final int HOURS_BACK = 3;

    //获取3个小时内的数据
    @Scheduled(cron = "0 0 */3 * * *")
    public void loadByHoursInterval() {
        // The Spring cron fires at second 0, minute 0 of every third hour, so each run covers the
        // three hours just before it.
        DateTime now = DateTime.now();
        Date start = now.minusHours(HOURS_BACK).toDate();
        Date end = now.toDate();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put(START_TIME.value, new DateTime(start.getTime()).toString(DT));
        reqMap.put(END_TIME.value, new DateTime(end.getTime()).toString(DT));
        job(reqMap, "loadByHoursInterval");
    }

    /**
     * Pages through balanceAccountList with a fixed size of 1000. The loop stops once the code is
     * non-zero or the returned count is below 1000. So 2500 records take pages of 1000, 1000 and
     * 500, and exactly 2000 records need a third call that returns fewer.
     */
    private void job(Map<String, Object> reqMap, String method) {

        int pageNo = 1;
        int pageSize = 1000;
        Stopwatch watch = null;
        try {
            log.info("[CRON-JOB]alipayBalanceAccountTransJob.job.begin:{}", method);
            log.info("[CRON-JOB]alipayBalanceAccountTransJob.job.time:{}-{}", method);
            CommonResultEntity<Integer> loadedResp = null;
            watch = Stopwatch.createStarted();
            // Channel and page size are written once. Only the page number changes between calls,
            // and it goes into the same map the caller filled with the window.
            reqMap.put(CHANNEL_NAME.value, ALIPAY_WAP.value);
            reqMap.put(PAGE_SIZE.value, pageSize);
            do {
                reqMap.put(PAGE_NO.value, pageNo);
                loadedResp = paymentFacadeService.balanceAccountList(reqMap);
                pageNo++;
            } while (loadedResp.getCode() ==0 && loadedResp.getBusinessObj() >= pageSize);
            watch.stop();
            log.info("[CRON-JOB]alipayBalanceAccountTransJob.job.end:{},ms:{}", method,watch.elapsed(TimeUnit.MILLISECONDS));
        } catch(Exception e) {
            // The error is logged and not rethrown, so the scheduler sees a normal return and the
            // next trigger runs as usual.
            log.error(String.format("[CRON-JOB]alipayBalanceAccountTransJob.job.is.error:%s", method), e);
        } finally {
            if(null != watch &&  watch.isRunning()){
                watch.stop();
            }
        }
    }

    /**
     * Fires daily at midnight and covers the preceding 24 hours, a window that overlaps the ones
     * the three-hour trigger already loaded.
     */
    @Scheduled(cron = "0 0 0 * * *")
    public void loadByDay() {
        DateTime now = DateTime.now();
        Date start = now.minusDays(1).toDate();
        Date end = now.toDate();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put(START_TIME.value, new DateTime(start.getTime()).toString(DT));
        reqMap.put(END_TIME.value, new DateTime(end.getTime()).toString(DT));
        job(reqMap, "loadByDay");
    }

    /**
     * No HTTP method is given, so any method reaches this, and the response body is empty whatever
     * the outcome.
     */
    @RequestMapping(value = "/api/aliBalanceAccount/sync")
    @ResponseBody
    public void loadByDateRange( @RequestParam(value="start", required = false) String startIn
            , @RequestParam(value="end", required = false) String endIn){

        int pageSize = 1000;
        DateTime now = DateTime.now();
        // Missing bounds default to the last 24 hours. Given bounds must match DT's pattern, or
        // parseDateTime throws before the try block and the error leaves the request unlogged
        // here.
        DateTime start = (Strings.isNullOrEmpty(startIn))? now.minusDays(1):DT.parseDateTime(startIn);
        DateTime end = (Strings.isNullOrEmpty(endIn))? now:DT.parseDateTime(endIn);
        if(end.compareTo(start) <=0 ) {
            log.error("alipayBalanceAccountTransJob.loadByDateRange.sync.time.is.wrong");
            return;
        }
        // A period in days counts only whole days, so a 47-hour range gives 1 and is allowed,
        // while 48 hours gives 2 and is refused.
        Period p = new Period(start, end, PeriodType.days());
        if(p.getDays() > 1){
            log.error("alipayBalanceAccountTransJob.loadByDateRange.sync.time.too.long");
            return;
        }
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put(START_TIME.value, start.toString(DT));
        reqMap.put(END_TIME.value, end.toString(DT));
        reqMap.put(PAGE_SIZE.value, pageSize);
        reqMap.put(CHANNEL_NAME.value, ALIPAY_WAP.value);
        Stopwatch watch = null;
        try {
            log.info("alipayBalanceAccountTransJob.loadByDateRange.sync.begin");
            watch = Stopwatch.createStarted();
            Integer pageNo;
            CommonResultEntity<Integer> loadedResp = null;
            // Steps through the range one day at a time: each step asks for [start, limit].
            while(end.compareTo(start) > 0){
                pageNo = 1;
                // limit is the end of the current day-slice.
                DateTime limit = (start.plusDays(1).compareTo(end) < 0)? start.plusDays(1):end;
                do {
                    reqMap.put(PAGE_NO.value, pageNo);
                    // Start and end are rewritten for every page because they change per slice,
                    // replacing the whole-range values set before the loop.
                    reqMap.put(START_TIME.value, start.toString(DT));
                    reqMap.put(END_TIME.value, limit.toString(DT));
                    loadedResp = paymentFacadeService.balanceAccountList(reqMap);
                    pageNo++;
                    log.info("alipayBalanceAccountTransJob.loadByDateRange.date:[{}~{}].length:[{}]"
                            , new Object[]{DT.print(start),DT.print(limit), loadedResp.getBusinessObj()});
                } while (loadedResp.getCode()==0 && loadedResp.getBusinessObj() >= pageSize);
                // Advancing by a full day can step past end; the while test then ends the loop.
                start = start.plusDays(1);
            }
            watch.stop();
            log.info("alipayBalanceAccountTransJob.loadByDateRanger.sync.end.time: {} ms"
                    ,watch.elapsed(TimeUnit.MILLISECONDS));
        } catch(Exception e) {
            log.error("alipayBalanceAccountTransJob.loadByDateRanger.sync.is.error", e);
        } finally {
            if(null != watch &&  watch.isRunning()){
                watch.stop();
            }
        }

    }


}
