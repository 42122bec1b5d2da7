package com.bridabex.subtemp.utilities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

public class JobUtils {

    /**
     * True when a job with that id is pending in the scheduler.
     */
    public static boolean isJobScheduled(JobScheduler jobScheduler, int jobId) {
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                return true;
            }
        }
        return false;
    }
}
