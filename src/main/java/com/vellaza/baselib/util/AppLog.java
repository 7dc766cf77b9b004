/*
 * Thin wrappers over android.util.Log at info level, with tags taken from a class's simple name.
 */
package com.vellaza.baselib.util;

import android.util.Log;

/**
 * Log tags and info logging shared by the libraries.
 */
public final class AppLog {

    private AppLog() {
    }

    public static String tagOf(Class<?> type) {
        return type.getSimpleName();
    }

    public static void logInfo(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log.i is never handed a
        // null message.
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }
}
