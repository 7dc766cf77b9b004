/*
 * Static helpers that take their Context from the BaseApplication instance, so they can be called
 * from anywhere once that instance exists. trackEvent and trackScreen are the exception and use
 * the Context the caller passes. No helper keeps state, so each call reads the current network,
 * display metrics and MIME table afresh.
 */
package com.vellaza.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.vellaza.baselib.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers that need no Context from the caller: the application object is the context.
 */
public final class AppHelper {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private AppHelper() {
    }

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * False when there is no active network, where getActiveNetworkInfo returns null, and also
     * when that network is not yet connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Scales by the app's display density and rounds to the nearest pixel; at density 2.625, 4 dp
     * gives 10.5, which rounds to 11.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * MIME type from the file name's extension, null when it is unknown.
     */
    public static String getMimeType(String fileName) {
        // Takes the text after the last dot and lower-cases it, so "Report.PDF" looks up "pdf"; a
        // name with no dot gives index 0, and the whole name is used as the extension.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends an analytics event with the id and parent id of the item it is about.
     */
    public static void trackEvent(Context context, String event, String id, String parentId) {
        JSONObject properties = new JSONObject();
        // If a put fails, the error is logged under this class's tag and the event is still
        // tracked with whatever properties were already set.
        try {
            properties.put("id", id);
            properties.put("parent_id", parentId);
        } catch (JSONException e) {
            AppLog.logInfo(AppLog.tagOf(AppHelper.class), event, e);
        }
        // Each call fetches the Mixpanel instance for the given context and this token before
        // tracking.
        MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).track(event, properties);
    }

    /**
     * Screens are tracked as ordinary events named after the screen, with the same id and parent
     * id properties.
     */
    public static void trackScreen(Context context, String screen, String id, String parentId) {
        trackEvent(context, screen, id, parentId);
    }
}
