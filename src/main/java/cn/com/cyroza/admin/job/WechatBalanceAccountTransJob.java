/*
 * Loads WeChat SDK balance bills into the payment service, one bill date per call to
 * PaymentFacadeService.balanceAccountList, either on a nightly schedule or through a manual HTTP
 * endpoint. Both paths build the same request map: the channel name, the merchant type ALL, and a
 * bill date in compact yyyyMMdd form. Each path reuses its map across dates, overwriting only the
 * bill-date key before each call. It logs the integer business object returned for each date. Each
 * path wraps its service calls in a try that logs any exception instead of rethrowing it, so a
 * failed date stops the dates after it.
 */
package cn.com.cyroza.admin.job;

import cn.com.cyroza.pay.service.payment.PaymentFacadeService;
import cn.com.cyroza.pay.util.CommonBillTypeEnum;
import cn.com.cyroza.pay.util.PayChannelEnum;
import cn.com.cyroza.pay.util.WechatBlanceAccountColumnEnum;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.google.common.base.Stopwatch;

import java.util.HashMap;
import java.util.Map;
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
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 微信余额账单流水抓取Job
 */
@Controller
public class WechatBalanceAccountTransJob {

    private static final Logger log = LoggerFactory.getLogger(WechatBalanceAccountTransJob.class);

    /**
     * With required = false the context can start without this bean; the field then stays null,
     * and the first balanceAccountList call throws inside the caller's try, where the exception is
     * logged.
     */
    @Autowired(required = false)
    private PaymentFacadeService paymentFacadeService;

    /**
     * Compact form, e.g. 20240105. It parses the manual path segment and prints the bill dates of
     * both entry points.
     */
    private DateTimeFormatter NUM_DT = DateTimeFormat.forPattern("YYYYMMdd");
    /**
     * Dashed form, e.g. 2024-01-05.
     */
    private DateTimeFormatter DT = DateTimeFormat.forPattern("YYYY-MM-dd");

    /**
     * 每日抓取昨天和前天的对账单
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void loadByDay(){
        log.info("[CRON-JOB]wechatBalanceAccountTransJob.loadByDay.job.begin");

        Stopwatch watch = null;

        try {
            // The stopwatch is started inside the try, so the finally block must null-check it
            // before touching it.
            watch = Stopwatch.createStarted();

            // One map serves both dates: the channel and merchant-type entries are set once, and
            // only BILL_DATE is replaced before each call.
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put(PayChannelEnum.CHANNEL_NAME.value, PayChannelEnum.WECHAT_SDK.value);
            reqMap.put(WechatBlanceAccountColumnEnum.MCHTYPE.value, CommonBillTypeEnum.ALL.value);

            CommonResultEntity<Integer> loadedResp = null;

            /** 抓取前一天的条目*/
            DateTime now = DateTime.now();
            // Both dates come from the same captured now, so a run on the 5th loads the 4th here
            // and then the 3rd, even if the first call runs past midnight.
            String yesterday = NUM_DT.print(now.minusDays(1));
            reqMap.put(WechatBlanceAccountColumnEnum.BILL_DATE.value, yesterday);
            // The Integer business object of the response is logged as the loaded length; the
            // response itself is not checked for success.
            loadedResp = paymentFacadeService.balanceAccountList(reqMap);
            log.info("[CRON-JOB]wechatBalanceAccountTransJob.loadByDay.job.yesterday.date:[{}].length:[{}]", yesterday, loadedResp.getBusinessObj());
            /** 再抓取前天的条目*/
            String beforeYesterday = NUM_DT.print(now.minusDays(2));
            reqMap.put(WechatBlanceAccountColumnEnum.BILL_DATE.value, beforeYesterday);
            // This second call runs only if the first returned without throwing, because both
            // share one try block.
            loadedResp = paymentFacadeService.balanceAccountList(reqMap);
            log.info("[CRON-JOB]wechatBalanceAccountTransJob.loadByDay.job.beforeYesterday.date:[{}].length:[{}]", beforeYesterday, loadedResp.getBusinessObj());

            // Stopping here records the elapsed time of both loads; on an exception the finally
            // block stops the watch instead.
            watch.stop();

            log.info("[CRON-JOB]wechatBalanceAccountTransJob.loadByDay.job.end:{} ms", watch.elapsed(TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            log.error("[CRON-JOB]wechatBalanceAccountTransJob.loadByDay.job.is.error:{}", e);
        } finally {
            // The watch is stopped here only when an exception skipped the normal stop, because
            // isRunning is false after a successful run.
            if (null != watch) {
                if(watch.isRunning()){
                    watch.stop();
                }
            }
        }
    }

    /**
     * 同步指定日期的微信余额账单
     *
     * @param date
     * 单天：yyyyMMdd
     * 区间：yyyyMMdd-yyyyMMdd
     */
    @RequestMapping(value = "/api/wetchatBalanceAccount/sync/{date}")
    @ResponseBody
    public void loadByDateManually( @PathVariable("date") String date ){

        //日期区间
        String[] dateRange = date.split("-");
        // Splitting on "-" gives one part for a single day, so end = start, or two parts for a
        // range, e.g. "20240101-20240103". Any other part count also falls back to end = start. An
        // unparsable segment throws here, before the try, so the exception leaves the handler.
        DateTime start = NUM_DT.parseDateTime(dateRange[0]),
                end = dateRange.length == 2 ? NUM_DT.parseDateTime(dateRange[1]) : start;

        // A reversed range is logged and rejected before any service call is made.
        if(end.compareTo(start) < 0) {
            log.error("wechatBalanceAccountTransJob.loadByDateManually.sync.time.is.wrong");
            return;
        }

        // The map is built once, and only its BILL_DATE entry changes on each pass of the loop
        // below.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put(PayChannelEnum.CHANNEL_NAME.value, PayChannelEnum.WECHAT_SDK.value);
        reqMap.put(WechatBlanceAccountColumnEnum.MCHTYPE.value, CommonBillTypeEnum.ALL.value);
        CommonResultEntity<Integer> loadedResp = null;

        //按天抓取
        try {
            // The loop is inclusive of both ends: a range from the 1st to the 3rd makes three
            // calls, and a single day makes one.
            while(end.compareTo(start) >= 0) {
                String dateToLoad = NUM_DT.print(start);
                reqMap.put(WechatBlanceAccountColumnEnum.BILL_DATE.value, dateToLoad);
                loadedResp = paymentFacadeService.balanceAccountList(reqMap);
                log.info("wechatBalanceAccountTransJob.loadByDateManually.date:[{}].length:[{}]", dateToLoad, loadedResp.getBusinessObj());
                //下一天
                start = start.plusDays(1);
            }
        } catch (Exception e) {
            // One try wraps the whole loop, so an exception on one day is logged and the remaining
            // days are not loaded.
            log.error("wechatBalanceAccountTransJob.loadByDateManually.is.error:{}", e);
        }
    }
}
