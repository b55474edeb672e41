/*
 * Hourly scheduled trigger for the trade service's order job data processing, bracketed by start
 * and end log lines.
 */
package io.terminus.ecp.admin.jobs;

import io.terminus.ecp.trade.service.TradeWriteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class JobDataSchedule {

    private static final Logger log = LoggerFactory.getLogger(JobDataSchedule.class);

    @Autowired
    private TradeWriteService tradeWriteService;

    /**
     * Fires at minute zero of every hour with no leader check, so each instance running this bean
     * fires it.
     */
    @Scheduled(cron = "0 0 * * * *")
    public void jobDataSchedule() {
        log.info("[job-data-schedule] job data schedule start");
        tradeWriteService.executeOrderJobDataSchedule();
        log.info("[job-data-schedule] job data schedule end");
    }

}
