/*
 * Immutable event that carries an address back to whatever asked for it. The item id and list
 * position let the receiver find the row to update.
 */
package com.vellaza.baselib.event;

/**
 * The address found for a location, for the item (id and list position) that asked for it.
 */
public class AddressEvent {

    private final String address;
    private final int itemId;
    private final int position;

    public AddressEvent(String address, int itemId, int position) {
        this.address = address;
        this.itemId = itemId;
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPosition() {
        return position;
    }
}
