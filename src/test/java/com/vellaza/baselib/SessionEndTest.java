/*
 * Robolectric tests for the two ways a session ends: drawer logout, and BaseActivity's shared 401
 * handling. Both must clear the stored session and start the launcher activity with CLEAR_TASK.
 * The logout test also asks the backend whether the token still works, before and after. It calls
 * the API synchronously through code().
 */
package com.vellaza.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/**
 * Logout from the drawer, and the shared handling of an HTTP 401: both end the session and restart
 * the app at its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private static final String MOBILE = "+919876500001";

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() {
        // Uses a token the running backend issues, so the server's answer to it is meaningful.
        String token = Backend.start().tokenFor(MOBILE);
        TestSession.signIn(MOBILE, token, "Asha Rao");
        // Built in the form the server accepts: the check before logout returns 200 with this
        // exact header.
        final String header = "Token token=" + token + ",mobile_number=" + MOBILE;
        NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        // Proves the token is live before logout, so a later 401 can only come from the logout
        // reaching the server.
        assertEquals(200, code(header));

        // Selects drawer item 3 and fires its callback, as a user tap would; that item is the one
        // that logs out.
        activity.drawer.setSelection(3L, true);

        assertNull(new Preferences(activity).getAuthKey());
        assertRestarted();
        // the logout job reaches the server, which then refuses the token
        Wait.until(() -> code(header) == 401);
    }

    @Test
    public void unauthorizedShowsTheMessageEndsTheSessionAndRestarts() {
        // The token is never checked here, because handleUnauthorized is called directly rather
        // than through a failing request.
        TestSession.signIn(MOBILE, "stale", "Asha Rao");
        NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();

        activity.handleUnauthorized();

        assertEquals("Unauthorized access", ShadowToast.getTextOfLatestToast());
        assertNull(new Preferences(activity).getMobileNumber());
        assertRestarted();
    }

    private static int code(String header) {
        try {
            // execute() runs the call on this thread and returns the HTTP status, including 401,
            // without throwing.
            return RetrofitClient.createApiService().getCurrentAppUser(header, "en").execute().code();
        } catch (IOException e) {
            // Turns a network failure into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void assertRestarted() {
        // The restart is the next activity started on the application, not on the activity under
        // test.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fendaza.gooday.activity.OnBoardingActivity", restart.getComponent().getClassName());
        // Masks out the other flags so only the CLEAR_TASK bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
