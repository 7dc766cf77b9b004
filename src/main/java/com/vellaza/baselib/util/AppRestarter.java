/*
 * Looks up the package's launcher intent through the application context and starts it in a fresh
 * task.
 */
package com.vellaza.baselib.util;

import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app at its launcher activity in a cleared task, so a new session or locale
 * applies to every screen.
 */
public final class AppRestarter {

    private AppRestarter() {
    }

    public static void restart() {
        Context context = AppHelper.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required when starting an activity from a non-activity context, and
        // CLEAR_TASK, which only takes effect together with it, finishes every activity already in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
