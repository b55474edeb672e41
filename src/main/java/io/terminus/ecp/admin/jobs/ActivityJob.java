/*
 * Runs two hourly maintenance jobs that ask the marketing services to refresh activity and coupon
 * statuses, logging each run's wall-clock duration in milliseconds.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Stopwatch;

import io.terminus.ecp.marketing.service.MarketingActivityWriteService;
import io.terminus.ecp.marketing.service.coupon.CouponService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 活动
 */
@Component
public class ActivityJob {

    private static final Logger log = LoggerFactory.getLogger(ActivityJob.class);

    @Autowired
    private MarketingActivityWriteService marketingActivityWriteService;

    @Autowired
    private CouponService couponService;

    /**
     * 自动更新活动状态
     */
    @Scheduled(cron = "0 0 * * * *")
    public void updateStatus() {
        // Spring cron fields are second, minute, hour, day, month and weekday, so this job fires
        // at minute zero of every hour.
        log.info("[CRON-JOB] activity update status job begin");
        Stopwatch watch = Stopwatch.createStarted();

        marketingActivityWriteService.autoUpdateStatus();

        // If the service call throws, these lines are skipped and the exception goes to the
        // scheduler, so no end log is written for that run.
        watch.stop();
        log.info("[CRON-JOB] activity update status job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }

    /**
     * 自动更新优惠券状态
     */
    @Scheduled(cron = "0 0 * * * *")
    public void updateCouponStatus() {
        log.info("[CRON-JOB] coupon update status job begin");
        Stopwatch watch = Stopwatch.createStarted();

        // Uses the same hourly trigger as updateStatus, but neither job reads the other's result.
        couponService.autoUpdateCouponStatus();

        watch.stop();
        log.info("[CRON-JOB] coupon update status job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }
}
