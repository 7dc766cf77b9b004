/*
 * Lets the platform job scheduler run queued jobs by handing it the JobManager held by the
 * BaseApplication instance.
 */
package com.vellaza.baselib.services;

import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.BaseApplication;

public class MyJobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return BaseApplication.getInstance().getJobManager();
    }
}
