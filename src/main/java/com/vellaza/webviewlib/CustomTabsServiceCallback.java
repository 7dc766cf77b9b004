package com.vellaza.webviewlib;

import android.support.customtabs.CustomTabsClient;

/**
 * Receives Custom Tabs service connection events.
 *
 */
public interface CustomTabsServiceCallback {
	void onServiceDisconnected();
	void onServiceConnected(CustomTabsClient client);
}
