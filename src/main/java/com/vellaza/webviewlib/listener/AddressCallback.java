/*
 * Callback that receives an address string together with the prapatraId and list position it
 * belongs to.
 */
package com.vellaza.webviewlib.listener;

/**
 * Receives the address found for a location answer.
 */
public interface AddressCallback {
    void saveAddress(String address, int prapatraId, int position);
}
