/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.toolbox;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/** Named styles: style name to its attributes, applied before a layout's own attributes. */
public class Styles extends HashMap<String, Map<String, JsonElement>> {
}
