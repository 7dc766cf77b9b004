/*
 * Static, mutable job settings; both jobs pass intervalMillis to Params.
 */
package com.vellaza.reportlib.jobs;

public class JobConfig {

    public static int backoffMillis = 500;
    public static int retryCount = 0;
    public static int intervalMillis = 1000;
}
