package com.vellaza.baselib;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.a.a.a.k_2;
import com.vellaza.baselib.services.MyJobService;

/**
 * The application keeps a static reference to itself, so code without a Context can reach the
 * shared job manager.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private k_2 jobManager;

    /**
     * Set in the constructor, so getInstance works before onCreate.
     */
    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The builder arguments set the worker pool sizes (1, 3, 3) and a timeout of 120. The logger
     * writes debug and error output to the "JOBS" log tag.
     */
    private void initJobManager() {

        com.a.a.a.c.a_2.a_3 builder = new com.a.a.a.c.a_2.a_3(this)
                .a(new com.a.a.a.f.a_2() {

                    @Override
                    public boolean a() {
                        return true;
                    }

                    @Override
                    public void a(String text, Object... args) {
                        // The message is always run through String.format, so a literal '%' in the
                        // text needs escaping.
                        Log.d("JOBS", String.format(text, args));
                    }

                    @Override
                    public void b(String text, Object... args) {
                        Log.e("JOBS", String.format(text, args));
                    }

                    @Override
                    public void a(Throwable t, String text, Object... args) {
                        Log.e("JOBS", String.format(text, args), t);
                    }

                    @Override
                    public void c(String text, Object... args) {

                    }
                })
                .c(1)
                .b(3)
                .d(3)
                .a(120);


        // The JobScheduler-based service is only registered on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.a(com.a.a.a.j.a_2.a(this, MyJobService.class), true);
        }

        this.jobManager = new k_2(builder.a());


    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public synchronized k_2 getJobManager() {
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
