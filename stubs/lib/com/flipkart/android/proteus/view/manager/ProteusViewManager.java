/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.view.manager;

/** What a ProteusView is managed by (the app only stores and returns it). */
public interface ProteusViewManager {
}
