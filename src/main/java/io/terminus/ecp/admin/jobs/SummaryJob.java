/*
 * Triggers the three incremental summary dumps of SummaryService every night at 01:00. Each runs
 * from its own scheduled method that logs the start, calls the service and logs the elapsed
 * milliseconds.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Stopwatch;

import io.terminus.ecp.admin.service.SummaryService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 统计汇总定时任务
 */
@Component
public class SummaryJob {
    private static final Logger log = LoggerFactory.getLogger(SummaryJob.class);

    @Autowired
    public SummaryService summaryService;

    /**
     * Fires daily at 01:00:00; the three methods share this trigger, and nothing here fixes the
     * order in which the scheduler runs them.
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void deltaDumpOrderSummary() {
        log.info("[CRON-JOB] deltaDumpOrderSummary job begin");
        Stopwatch watch = Stopwatch.createStarted();
        // With SummaryServiceImpl the dump is only queued on a thread pool and the call returns at
        // once, so the logged cost covers the hand-off, not the recomputation.
        summaryService.deltaDumpOrderSummary();
        watch.stop();
        log.info("[CRON-JOB] deltaDumpOrderSummary job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }

    @Scheduled(cron = "0 0 1 * * *")
    public void deltaDumpUserSummary() {
        log.info("[CRON-JOB] deltaDumpUserSummary job begin");
        Stopwatch watch = Stopwatch.createStarted();
        summaryService.deltaDumpUserSummary();
        watch.stop();
        log.info("[CRON-JOB] deltaDumpUserSummary job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }

    @Scheduled(cron = "0 0 1 * * *")
    public void deltaDumpReferenceSummary() {
        log.info("[CRON-JOB] deltaDumpReferenceSummary job begin");
        Stopwatch watch = Stopwatch.createStarted();
        summaryService.deltaDumpReferenceSummary();
        watch.stop();
        log.info("[CRON-JOB] deltaDumpReferenceSummary job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }
}
