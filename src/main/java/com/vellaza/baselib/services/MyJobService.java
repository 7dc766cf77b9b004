package com.vellaza.baselib.services;

import com.a.a.a.j.a_2;
import com.a.a.a.k_2;
import com.vellaza.baselib.BaseApplication;

/**
 * Job service that hands back the app-wide job manager.
 */
public class MyJobService extends a_2 {
    @Override
    protected k_2 a() {
        // Every call returns the one manager held by the application object.
        return BaseApplication.getInstance().getJobManager();
    }
}
