/*
 * Application subclass that gives global access to itself and to one background job manager. The
 * constructor stores the instance in a static field, and onCreate creates the job manager at once
 * so activities can take it later through getInstance().getJobManager().
 */
package com.vellaza.baselib;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.services.MyJobService;

public class BaseApplication extends Application {

    /**
     * Set when the framework constructs the application, so it stays null until then.
     */
    private static BaseApplication instance;
    private JobManager jobManager;

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Consumers scale from 1 to 3 and stay alive 120 seconds when idle; the load factor of 3 is
     * the number of pending jobs per consumer before another consumer is added.
     */
    private void initJobManager() {

        com.birbit.android.jobqueue.config.Configuration.Builder builder = new com.birbit.android.jobqueue.config.Configuration.Builder(this)
                .customLogger(new com.birbit.android.jobqueue.log.CustomLogger() {

                    @Override
                    public boolean isDebugEnabled() {
                        // Debug messages are always enabled, so every d call reaches logcat under
                        // the JOBS tag; verbose messages are dropped.
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d("JOBS", String.format(text, args));
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e("JOBS", String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e("JOBS", String.format(text, args), t);
                    }

                    @Override
                    public void v(String text, Object... args) {

                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120);


        // On API 21 and later, a framework scheduler backed by MyJobService is attached, with
        // batching turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
        }

        this.jobManager = new JobManager(builder.build());


    }

    /**
     * Synchronized lazy creation, so parallel callers share one manager and initJobManager runs
     * once.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            initJobManager();
        }
        return jobManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the jobManager
        getJobManager();
    }
}
