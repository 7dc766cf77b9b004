/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

/** Layout attribute names. */
public class Attributes {

    public static class Attribute {
        public final String name;

        public Attribute(String name) {
            this.name = name;
        }
    }
}
