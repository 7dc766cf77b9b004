package com.vellaza.webviewlib;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

/**
 * Helper for opening links in Custom Tabs.
 */

 public class CustomTabsHelper implements CustomTabsServiceCallback {
	private CustomTabsSession session;
	private CustomTabsClient client;
	private CustomTabsServiceConnection connection;
	private ServiceCallback listener;
	/**
	 * @param activity The host activity.
	 * @param uri The Uri to be opened by Custom Tabs.
	 * @param fallback In some cases Custom Tabs can not be used, this
	 *                 CustomTabsFallback will be called to open the Uri with
	 *                 alternative solution.
	 */
	public static void launchUrl(
			Activity activity,
			CustomTabsIntent customTabsIntent,
			Uri uri,
			String title,
			CustomTabsFallback fallback
	) {
		// A null package means no browser supports Custom Tabs, so the fallback opens the link;
		// with no fallback the call does nothing.
		String packageName = CustomTabsPackages.findPackageName(activity);
		if (packageName == null) {
			if (fallback != null) {
				fallback.onFallback(activity, uri, title);
			}
		} else {
			// Pinning the package sends the intent to the chosen Custom Tabs browser and skips the
			// chooser.
			customTabsIntent.intent.setPackage(packageName);
			customTabsIntent.launchUrl(activity, uri);
		}
	}

	/** To be called when <class>CustomTabsServiceConnection</class> disconnects. */
	@Override
	public void onServiceDisconnected() {
		client = null;
		session = null;
		if (this.listener != null) {
			listener.onDisconnected();
		}
	}

	public void unbindCustomTabsService(Activity activity) {
		// Safe to call more than once; nothing is unbound if no bind is active.
		if (connection == null) return;
		activity.unbindService(connection);
		client = null;
		session = null;
		connection = null;
	}

	/** To be called when <class>CustomTabsServiceConnection</class> connects. */
	@Override
	public void onServiceConnected(CustomTabsClient client) {
		this.client = client;
		// Warm-up is requested as soon as the client arrives so later launches start faster.
		this.client.warmup(0L);
		if (this.listener != null) {
			listener.onConnected();
		}
	}

	/** Binds the Activity to the Custom Tabs Service.
	 *
	 *   @param activity activity that will bind the service.
	 * */
	public void bindCustomTabsService(Activity activity) {
		// Does nothing if a client is already connected, or if no Custom Tabs browser exists.
		if (client != null) return;

		String packageName = CustomTabsPackages.findPackageName(activity);
		if (packageName == null) return;

		// The connection holds this helper only weakly, so the bound service does not keep it
		// alive.
		this.connection = new WeakCustomTabsConnection(this);
		CustomTabsClient.bindCustomTabsService(activity, packageName, this.connection);
	}

	/**
	 * A fallback should implement how a given Uri should be opened
	 * if Custom Tabs is not available in this device
	 */
	public interface CustomTabsFallback {
		/**
		 * @param activity The Activity that wants to open the Uri.
		 * @param uri The uri to be opened by the fallback.
		 */
		void onFallback(Activity activity, Uri uri, String title);
	}

	public interface ServiceCallback {
		void onConnected();
		void onDisconnected();
	}
}
