/*
 * Holds shared int values for job parameters as mutable, non-final statics.
 */
package com.vellaza.baselib.job;

public class DelayConstants {
    public static int shortDelay = 500,
            longDelay = 1_000, noDelay = 0;
}
