/*
 * Holds network timeouts and a retry limit as mutable statics.
 */
package com.fendaza.gooday.registration;

public class NetworkConfig {

    public static int connectTimeout = 500;
    public static int readTimeout = 1000;

    public static int retryLimit;
}
