/*
 * Runs a callback as a Runnable, logging when it starts and timing it with a Guava Stopwatch. On
 * success it logs the elapsed milliseconds. If the callback throws an Exception, it stops the
 * clock and logs the failure with the exception instead of rethrowing it.
 */
package io.terminus.ecp.admin.util;

import com.google.common.base.Stopwatch;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class DumpRunner implements Runnable {

    private final Logger log;

    private final String jobName;    //任务名称

    private final CallBack callBack; //回调

    private final Stopwatch stopwatch;

    public DumpRunner(Logger log, String jobName, CallBack callBack) {
        this.log = log;
        this.jobName = jobName;
        this.callBack = callBack;
        // Created unstarted and never reset, so a second run() of one instance reports the time
        // of both runs.
        this.stopwatch = Stopwatch.createUnstarted();
    }

    @Override
    public void run(){
        log.info("[{}] Job started", jobName);
        stopwatch.start();
        try{
            callBack.apply();
        } catch(Exception e) {
            // Stopped before logging so the reported time covers only the callback.
            stopwatch.stop();
            log.error("[{}] Job failed, cost {}ms, cause:{}", jobName,
                    stopwatch.elapsed(TimeUnit.MILLISECONDS), e);
            // Returning here skips the "finished" log, so each run logs exactly one outcome line.
            return;
        }
        stopwatch.stop();
        log.info("[{}] Job finished, cost {}ms", jobName, stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    public interface CallBack {

        void apply();
    }
}
