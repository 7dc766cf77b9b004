/*
 * Checks that Preferences stores flags and the login session in persistent storage shared across
 * instances.
 */
package com.vellaza.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * One instance for the whole test; a second instance is built at one point to show that values
     * outlive the object.
     */
    private final Preferences session = new Preferences(RuntimeEnvironment.getApplication());

    @Test
    public void guidesShowUntilConfirmedAndOtherFlagsStartOff() {
        // Guide keys such as broadcast_list read true until set false, while getFlag reads false
        // for an unset key.
        assertTrue(session.getBoolean("broadcast_list"));
        session.setBoolean("broadcast_list", false);
        assertFalse(new Preferences(RuntimeEnvironment.getApplication()).getBoolean("broadcast_list"));

        assertFalse(session.getFlag("isSingleLanguage"));
        session.putBoolean("isSingleLanguage", true);
        // Both putBoolean and setBoolean2 write values that getFlag reads back.
        session.setBoolean2("CHECK_GRID_OR_LIST", true);
        assertTrue(session.getFlag("isSingleLanguage"));
        assertTrue(session.getFlag("CHECK_GRID_OR_LIST"));
    }

    @Test
    public void signInFillsTheSessionAndClearAllEndsIt() {
        assertFalse(session.isLoggedIn());
        assertNull(session.getLanguage());
        session.saveLanguage(true, "1");
        // Arguments are token, mobile number, then name, matching what getAuthToken and
        // getUserInfo return.
        session.saveLoginDetails("t1", "+919876500001", "Asha");

        assertTrue(session.isLoggedIn());
        // True after both the language and the login details have been saved.
        assertTrue(session.isOnboardingCompleted());
        assertEquals("t1", session.getAuthToken());
        assertEquals("Asha", session.getUserInfo().get("name"));
        assertEquals("+919876500001", session.getUserInfo().get("mobileNumber"));

        session.clearAll();
        assertFalse(session.isLoggedIn());
        // clearAll removes the auth key as well as the login state.
        assertNull(session.getAuthKey());
    }
}
