/*
 * Static helpers that show the given message as a toast, short or long. The private constructor
 * keeps the class from being instantiated.
 */
package com.vellaza.taskallocationlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts of the task screens.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
