/*
 * Robolectric tests of the forms list against the in-process backend. They cover draft markers
 * from the local answer store, a guide dialog that shows until confirmed, an empty state, and
 * paging. Paging is tested across recreation and across a stop that happens while a page is
 * loading. Each test signs in through signIn, which starts the backend and returns Preferences so
 * a test can set flags before the screen starts. The paging tests shrink the screen so that
 * scrolling reaches the end of the first page.
 */
package com.vellaza.formbuilderlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellaza.baselib.util.Preferences;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.database.DatabaseHelper;
import com.vellaza.formbuilderlib.model.PrapatraAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class FetchFormsActivityTest {

    /**
     * Starts the backend before asking it for a token, since the token must be one it accepts.
     */
    static Preferences signIn(String mobile) {
        Backend.start();
        TestSession.signIn(mobile, Backend.server().tokenFor(mobile), "Asha");
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    private ActivityController<FetchFormsActivity> start() {
        // as the drawer's "Forms" item starts it
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.vellaza.formbuilderlib.activity.FetchFormsActivity");
        // setup() runs create, start and resume, so loading has begun by the time the controller
        // returns.
        return Robolectric.buildActivity(FetchFormsActivity.class, intent).setup();
    }

    private static RecyclerView list(FetchFormsActivity activity) {
        return activity.findViewById(R.id.formbuilderlib_forms_recycler);
    }

    @Test
    public void listsTheFormsMarksDraftsAndShowsTheGuideOnce() {
        signIn("+919876500001");
        // A saved answer for form id 2 exists before the screen opens, and that form's row shows
        // the draft marker.
        PrapatraAnswer draft = new PrapatraAnswer();
        draft.setPrapatraId(2);
        draft.setQuestionId(211);
        draft.setFieldType("text");
        draft.setAnswer("Yes");
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        store.saveAnswer(draft);
        store.close();

        FetchFormsActivity activity = start().get();
        RecyclerView list = list(activity);
        // Also waits for the holder at position 2, so the rows read below are bound.
        Wait.until(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Site inspection", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.forbuilderlib_form_name)).getText().toString());
        // INVISIBLE rather than GONE, so a row without a draft keeps the marker's space.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDraft).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDraft).getVisibility());

        // The tag is looked up exactly as the screen spells it.
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide_dailog");
        assertNotNull(guide);
        // Confirming the guide is remembered, so a second launch shows no dialog.
        guide.getDialog().findViewById(R.id.btnOkay).performClick();
        FetchFormsActivity again = start().get();
        Wait.until(() -> list(again).getAdapter().getItemCount() == 4);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("guide_dailog"));
    }

    @Test
    public void aUserWithoutFormsSeesTheEmptyState() {
        // This number has no forms on the backend.
        signIn("+919876500003");
        FetchFormsActivity activity = start().get();
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.nts_header_forms),
                ((TextView) activity.findViewById(R.id.txtResponseMessage)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void scrollingLoadsTheNextPageAndARecreatedListLoadsAgain() {
        // Clears the form_list flag before launch, the kind of per-screen flag that starts true
        // until confirmed.
        signIn("+919876500001").setBoolean("form_list", false);
        Backend.server().setPageSize(2);
        ActivityController<FetchFormsActivity> controller = start();
        Wait.until(() -> list(controller.get()).getAdapter().getItemCount() == 3);
        list(controller.get()).scrollBy(0, 300);
        Wait.until(() -> list(controller.get()).getAdapter().getItemCount() == 4);

        // A recreated screen loads from the first page again, so the count drops back to the first
        // page's 3.
        controller.recreate();
        Wait.until(() -> list(controller.get()).getAdapter().getItemCount() == 3);
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void aPageArrivingWhileTheListIsStoppedIsKept() {
        signIn("+919876500001").setBoolean("form_list", false);
        Backend.server().setPageSize(2);
        ActivityController<FetchFormsActivity> controller = start();
        Wait.until(() -> list(controller.get()).getAdapter().getItemCount() == 3);
        synchronized (Backend.server()) { // the next page is answered only once the user has left the list
            list(controller.get()).scrollBy(0, 300);
            // Pause, state save and stop all happen while the server is held, so the second page
            // lands on a stopped screen.
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        Wait.until(() -> list(controller.get()).getAdapter().getItemCount() == 4);
        controller.restart().resume();
        // The page that arrived while stopped is still in the adapter after restart and resume.
        assertEquals(4, list(controller.get()).getAdapter().getItemCount());
    }
}
