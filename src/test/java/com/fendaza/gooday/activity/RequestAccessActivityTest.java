/*
 * Tests the request-access form by filling its three fields and clicking the request button, then
 * checking the inline error texts, the response panel and the requests the backend server
 * recorded. setUp starts the backend before the first activity is built. open() can be called
 * again to get a fresh form against the same server, so requests recorded earlier in the test stay
 * in place and the duplicate case can be checked.
 */
package com.fendaza.gooday.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaza.gooday.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.Wait;

/** The request-access form, opened as the mobile-number page opens it. */
@RunWith(RobolectricTestRunner.class)
public class RequestAccessActivityTest {

    /**
     * Started once per test, so the recorded requests persist across the activities that open()
     * builds.
     */
    private BackendServer backend;
    private RequestAccessActivity activity;

    @Before
    public void setUp() {
        backend = Backend.start();
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(RequestAccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestAccessActivity.class)).setup().get();
    }

    @Test
    public void validRequestIsSentOnceThenReportedAsAlreadyRequested() {
        // A ten-digit number is typed, and the recorded request stores it with the +91 prefix
        // added.
        send("Meera", "9123456789", "meera@example.com");
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.payment_request_sent_successfully), text(R.id.txtResponseMessage));
        assertEquals(1, backend.requests().size());
        assertEquals("+919123456789", backend.requests().get(0).getAsJsonObject().get("mobile_number").getAsString());

        // A new form with the same number gets the already-requested message, and the request
        // count stays at 1, so nothing new was stored.
        open();
        send("Meera", "9123456789", "meera@example.com");
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.requested_already), text(R.id.txtResponseMessage));
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void invalidFieldsShowTheirMessagesAndSendNothing() {
        // All fields empty: both error views appear, and the email error uses the enter-email
        // string rather than the invalid-email text.
        send("", "", "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtInvalidEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtInvalidNumber).getVisibility());
        assertEquals(activity.getString(R.string.login_enter_email), text(R.id.txtInvalidEmail));

        // A two-digit number and an email without a domain get the literal invalid messages.
        send("Meera", "12", "meera@");
        assertEquals("Email is invalid", text(R.id.txtInvalidEmail));
        assertEquals("Number is invalid", text(R.id.txtInvalidNumber));

        // The valid number hides its error while the email is still invalid. No request is sent at
        // this point, so get(0) below is the first request.
        send("Meera", "9123456789", "meera@");
        assertEquals(View.GONE, activity.findViewById(R.id.txtInvalidNumber).getVisibility());
        send("Meera", "9123456789", "meera@example.com");
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.payment_request_sent_successfully), text(R.id.txtResponseMessage));
        assertEquals("meera@example.com", backend.requests().get(0).getAsJsonObject().get("email").getAsString());
    }

    /**
     * setText replaces whatever an earlier call typed, so every call sends exactly these three
     * values.
     */
    private void send(String name, String mobile, String email) {
        ((EditText) activity.findViewById(R.id.edtRequestName)).setText(name);
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtRequestEmail)).setText(email);
        activity.findViewById(R.id.btnRequesAccess).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
