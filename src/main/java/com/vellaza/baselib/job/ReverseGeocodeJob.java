/*
 * Turns a latitude and longitude into a printable address in a background job and posts it on the
 * default EventBus as an AddressEvent tagged with the item id and list position it was requested
 * for. The job needs network access but is not persisted, and nothing is posted when no address is
 * found.
 */
package com.vellaza.baselib.job;

import android.location.Address;
import android.location.Geocoder;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.util.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ReverseGeocodeJob extends Job {

    private static final String logTag = AppLog.tagOf(ReverseGeocodeJob.class);
    private double latitude;
    private double longitude;
    private int itemId, position;


    public ReverseGeocodeJob(double latitude, double longitude, int itemId, int position) {
        // DelayConstants.longDelay (1_000) is passed to Params, which takes it as the job
        // priority.
        super(new Params(DelayConstants.longDelay).requireNetwork());
        this.latitude = latitude;
        this.longitude = longitude;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public void onRun() throws Throwable {

        Geocoder geocoder = new Geocoder(this.getApplicationContext());
        List<Address> addresses = null;
        // At most one result is requested; a failed lookup throws and goes to
        // shouldReRunOnThrowable.
        addresses = geocoder.getFromLocation(latitude, longitude, 1);

        Address address = (addresses.isEmpty()) ? null : addresses.get(0);
        if (address != null) {
            String addressText = "";
            // Each address line ends with a newline, so two lines give "line0\nline1\n". With no
            // lines the maximum index is -1 and an empty string is posted.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressText += address.getAddressLine(i) + "\n";
            }
            EventBus.getDefault().post(new AddressEvent(addressText, itemId, position));
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public void onAdded() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Retries back off from 5 ms, doubling on each run: 5, 10, 20 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 5);
    }
}
