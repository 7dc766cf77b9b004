/*
 * Collects the package of every activity that can view a generic http link, then lets
 * CustomTabsClient choose one of them that supports Custom Tabs.
 */
package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds an installed browser that supports Custom Tabs.
 */
public class CustomTabsPackages {

    /** The package of a browser that handles web links and supports Custom Tabs, or null if none. */
    public static String findPackageName(Activity activity) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<String> packages = new ArrayList<>();
        // Flags 0 applies no extra match filter. A package with several matching activities is
        // added once per activity.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(viewIntent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        // Returns null when no listed package supports Custom Tabs, which leaves the caller to use
        // its fallback.
        return CustomTabsClient.getPackageName(activity, packages);
    }
}
