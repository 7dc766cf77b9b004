/*
 * Helpers the info center tests share. signIn starts the backend and stores a session for OWNER.
 * texts flattens a view tree into the strings a user would see. dialogTitle and choose act on
 * whichever dialog Robolectric recorded last, so they must run right after the action that shows
 * it.
 */
package com.vellaza.infocenterlib.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;

/** What the info center tests share: a signed-in owner, the texts a view shows, dialog choices. */
final class InfoCenterScreens {
    /**
     * The mobile number that the session and the server's tokens are keyed by. Other tests pass it
     * back to sign in the same user.
     */
    static final String OWNER = "+919876500001";

    private InfoCenterScreens() {
    }

    static BackendServer signIn() {
        BackendServer server = Backend.start();
        // The token is asked of the server just started, so it matches that server's seeded users.
        TestSession.signIn(OWNER, server.tokenFor(OWNER), "Asha Rao", true);
        return server;
    }

    /** The texts of the visible text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view ends the walk, so nothing under it is collected either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup, so a TextView subclass such as a Button or EditText adds its
        // own text and is not walked further.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The title of the dialog shown last. */
    static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** Picks an item of the list dialog shown last and returns the dialog. */
    static AlertDialog choose(int item) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view, with the index used as both position and id, clicks that row of the list as
        // a tap would.
        alert.getListView().performItemClick(null, item, item);
        return alert;
    }
}
