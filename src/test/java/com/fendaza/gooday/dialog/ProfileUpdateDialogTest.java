/*
 * Shows ProfileUpdateDialog over a bare AppCompatActivity with a CURRENT_LOCALE argument, after
 * signing in the user whose record is entry 2 of the server's users list. The first test submits
 * with a mandatory field empty, expects an error, a scroll to the field and no save, then fills
 * the field and expects the dialog to close, a success toast and the stored values. The second
 * signs in with a token the server refuses, so the profile never loads, and checks that submit
 * then leaves the dialog open and saves nothing.
 */
package com.fendaza.gooday.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendaza.gooday.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** The mandatory-fields popup, shown with the argument its caller gives it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateDialogTest {

    @Test
    public void emptyMandatoryFieldIsShownAndScrolledToThenFilledFormIsSaved() {
        Backend.start();
        String mobile = "+919876500003";
        TestSession.signIn(mobile, Backend.server().tokenFor(mobile), "");
        ProfileUpdateDialog dialog = new ProfileUpdateDialog();
        Bundle args = new Bundle();
        args.putString("CURRENT_LOCALE", "en");
        dialog.setArguments(args);
        // show only queues the fragment transaction, and the idle runs it so that getView returns
        // the dialog's view.
        dialog.show(Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager(), "ProfileUpdate");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        RecyclerView rows = root.findViewById(R.id.recycler_profile);
        // The field rows arrive from the server after the dialog opens, so the test waits until
        // more than one row is bound.
        Wait.until(() -> rows.getChildCount() > 1);
        ((EditText) root.findViewById(R.id.edtInputProfile)).setText("Meera");
        ((Spinner) rows.getChildAt(1).findViewById(R.id.spnProfile)).setSelection(1);

        // Submits with the city row still empty; the name and the spinner choice are already
        // filled.
        root.findViewById(R.id.btnReportSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View city = rows.getChildAt(0);
        assertEquals(View.VISIBLE, city.findViewById(R.id.txtFieldError).getVisibility());
        // The expected scroll is the list's y plus the city row's y, minus 150, truncated to an
        // int. For example, a list at y 400 with the row at y 0 gives a scroll of 250.
        assertEquals((int) (rows.getY() + city.getY() - 150),
                ((NestedScrollView) root.findViewById(R.id.nestedScrollProfile)).getScrollY());
        // The name on the server is still empty, which shows the failed check stopped the save.
        assertEquals("", Backend.server().list("users").get(2).getAsJsonObject().get("name").getAsString());

        ((EditText) city.findViewById(R.id.edtInputProfile)).setText("Pune");
        root.findViewById(R.id.btnReportSubmit).performClick();
        // The dialog removes itself after a successful save, so the test waits for it to be
        // detached.
        Wait.until(() -> !dialog.isAdded());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JsonObject user = Backend.server().list("users").get(2).getAsJsonObject();
        assertEquals("Meera", user.get("name").getAsString());
        // Key 1 holds the typed city and key 2 the choice at spinner position 1.
        assertEquals("{\"1\":\"Pune\",\"2\":\"Sales\"}", user.get("custom_values").toString());
    }

    @Test
    public void submitAfterARefusedProfileLoadDoesNothing() {
        Backend.start();
        // The server never issued the token "stale", so it refuses the profile load.
        TestSession.signIn("+919876500003", "stale", "");
        ProfileUpdateDialog dialog = new ProfileUpdateDialog();
        Bundle args = new Bundle();
        args.putString("CURRENT_LOCALE", "en");
        dialog.setArguments(args);
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        dialog.show(activity.getSupportFragmentManager(), "ProfileUpdate");
        shadowOf(Looper.getMainLooper()).idle();
        // The load is over once the progress fragment with this tag is gone; only after that is a
        // click meaningful.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog") == null);

        dialog.getView().findViewById(R.id.btnReportSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stays open and the server's name stays empty: with no profile loaded, submit
        // does nothing.
        assertTrue(dialog.isAdded());
        assertEquals("", Backend.server().list("users").get(2).getAsJsonObject().get("name").getAsString());
    }
}
