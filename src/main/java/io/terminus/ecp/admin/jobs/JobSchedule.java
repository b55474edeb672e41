/*
 * Scheduled order comment dumps guarded by host leadership. A full dump runs every Sunday at
 * midnight and a delta dump every midnight, so on Sundays both fire at 00:00.
 */
package io.terminus.ecp.admin.jobs;

import io.terminus.ecp.trade.service.OrderWriteService;
import io.terminus.zookeeper.leader.HostLeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class JobSchedule {
    private static final Logger log = LoggerFactory.getLogger(JobSchedule.class);

    @Autowired
    private OrderWriteService orderWriteService;

    /**
     * Optional injection, yet both jobs call isLeader without a null check, so they need a
     * HostLeader bean.
     */
    @Autowired(required = false)
    private HostLeader hostLeader;

    @Scheduled(cron = "0 0 0 * * SUN")
    public void fullDump(){
        // Non-leader hosts log the current leader and skip, so only the leader runs the dump.
        if (!hostLeader.isLeader()) {
            log.info("current admin lead is:{}, return direct", hostLeader.currentLeaderId());
            return;
        } 
        log.info("FULL DUMP SHOP SCORE JOB START");
        orderWriteService.forDumpOrderComment();
        log.info("FULL DUMP SHOP SCORE JOB END");
    }

    @Scheduled(cron = "0 0 0 * * *")
    public void deltaDump(){
        if (!hostLeader.isLeader()) {
            log.info("current admin lead is:{}, return direct", hostLeader.currentLeaderId());
            return;
        }
        log.info("DELTA DUMP SHOP SCORE JOB START");
        orderWriteService.forDeltaDumpOrderComment();
        log.info("DELTA DUMP SHOP SCORE JOB END");
    }
}
