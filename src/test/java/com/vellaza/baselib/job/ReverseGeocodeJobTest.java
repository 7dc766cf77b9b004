/*
 * Runs ReverseGeocodeJob on the application's job manager with a shadowed Geocoder. It then waits
 * for the AddressEvent the job posts on the default EventBus. The test instance subscribes itself,
 * so it must be registered before the job is queued and unregistered afterwards.
 */
package com.vellaza.baselib.job;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.event.AddressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import testsupport.Wait;

/**
 * The shadow replaces Geocoder.getFromLocation for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReverseGeocodeJobTest.GeocoderWithOneAddress.class)
public class ReverseGeocodeJobTest {

    /** The device's geocoder, knowing one two-line address at every place. */
    @Implements(Geocoder.class)
    public static class GeocoderWithOneAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 MG Road");
            // Echoing the coordinates shows in the event text which location reached the geocoder.
            address.setAddressLine(1, latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Written from EventBus delivery and polled by Wait.until.
     */
    private AddressEvent received;

    @Subscribe
    public void onAddress(AddressEvent event) {
        received = event;
    }

    @After
    public void unregister() {
        // Without this, the default bus would keep delivering to finished test instances.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theAppsJobManagerTurnsALocationIntoAnAddressEvent() {
        // Registered before queuing so an event posted quickly is not missed.
        EventBus.getDefault().register(this);

        // Coordinates 12.5 and 77.25 reach the geocoder; 3 comes back as the event's position.
        BaseApplication.getInstance().getJobManager().addJobInBackground(new ReverseGeocodeJob(12.5, 77.25, 40, 3));

        Wait.until(() -> received != null);
        // Each address line is followed by a newline: "12 MG Road\n" then "12.5,77.25\n".
        assertEquals("12 MG Road\n12.5,77.25\n", received.getAddress());
        assertEquals(3, received.getPosition());
    }
}
