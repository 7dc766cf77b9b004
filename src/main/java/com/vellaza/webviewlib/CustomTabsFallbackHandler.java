/*
 * Implements the CustomTabsHelper fallback by starting WebViewActivity from the given activity.
 * The link goes as its string form under "target_url" and the title under "target_name".
 */
package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the link in the app's own WebViewActivity when no Custom Tabs browser is installed.
 */
public class CustomTabsFallbackHandler implements CustomTabsHelper.CustomTabsFallback {

    @Override
    public void onFallback(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("target_url", uri.toString());
        // The title is passed as it is, null included.
        intent.putExtra("target_name", title);
        activity.startActivity(intent);
    }
}
