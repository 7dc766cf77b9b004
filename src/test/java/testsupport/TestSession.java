/*
 * Writes sign-in details straight into the Robolectric application's Preferences, so a test can
 * open a screen as a signed-in user without going through the sign-in screens.
 */
package testsupport;

import com.vellaza.baselib.util.Preferences;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts a signed-in user into the app's session store, as the OTP sign-in screen saves it.
 */
public final class TestSession {

    private TestSession() {
    }

    public static void signIn(String mobileNumber, String authToken, String name) {
        // saveLoginDetails takes the token first and the mobile number second, the reverse of this
        // method's parameter order.
        new Preferences(RuntimeEnvironment.getApplication()).saveLoginDetails(authToken, mobileNumber, name);
    }

    /** The same, for a user who owns the organisation's account (as the mobile number screen saves it). */
    public static void signIn(String mobileNumber, String authToken, String name, boolean owner) {
        signIn(mobileNumber, authToken, name);
        // The owner flag is written after the login details, through a second Preferences object
        // on the same application.
        new Preferences(RuntimeEnvironment.getApplication()).setOwner(owner);
    }
}
