/*
 * Forwards Custom Tabs service connect and disconnect events to a CustomTabsServiceCallback. The
 * callback is held only through a weak reference, so this connection does not keep it reachable.
 */
package com.vellaza.webviewlib;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Service connection that holds its callback through a weak reference.
 *
 */
public class WeakCustomTabsConnection extends CustomTabsServiceConnection {
	private WeakReference<CustomTabsServiceCallback> listenerRef;
	public WeakCustomTabsConnection(CustomTabsServiceCallback listener) {
		this.listenerRef = new WeakReference<CustomTabsServiceCallback>(listener);
	}

	@Override
	public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
		// get() returns null once the callback has been garbage-collected, and the event is then
		// dropped silently.
		CustomTabsServiceCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onServiceConnected(client);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		CustomTabsServiceCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onServiceDisconnected();
		}
	}
}
