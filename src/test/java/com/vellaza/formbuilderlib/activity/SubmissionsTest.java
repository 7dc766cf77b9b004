/*
 * Robolectric tests for the submissions list and a submission's detail screen. The list test sets
 * the server to pages of one, scrolls to load more, checks a row's date and that a click opens the
 * detail with the right ids. The detail test opens a submission from push extras, checks its
 * reference, answers, rating and comment count, then posts a comment and checks the server
 * received it.
 */
package com.vellaza.formbuilderlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vellaza.formbuilderlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SubmissionsTest {

    @Before
    public void signIn() {
        // The server must run before a token can be issued for the signed-in mobile.
        Backend.start();
        TestSession.signIn("+919876500001", Backend.server().tokenFor("+919876500001"), "Asha");
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void listsTheUsersSubmissionsNewestFirstPageByPage() {
        // One submission per page, so each loaded page adds a single row.
        Backend.server().setPageSize(1);
        // as the form screen's "previous submissions" action opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSubmissionsActivity.class).putExtra("id", 1);
        ListSubmissionsActivity activity = Robolectric.buildActivity(ListSubmissionsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerListSubmissions);
        // Scrolling by 100 px after the first rows appear must load one more page, giving exactly
        // three items.
        Wait.until(() -> list.getAdapter().getItemCount() >= 2);
        list.scrollBy(0, 100);
        Wait.until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // The expected date is computed from the current clock as yesterday in dd/MM/yy.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(yesterday.getTime()),
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtDate)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llListSubmission).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmissionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking row 1 starts the detail for submission 3 of form 1.
        assertEquals(3, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("prapatra_id", 0));
    }

    @Test
    public void showsASubmissionFromAPushAndAddsAComment() {
        // as the push notification of a new comment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmissionDetailActivity.class)
                .putExtra("gcm_prapatra_id", "1").putExtra("gcm_prapatra_data_id", "1");
        SubmissionDetailActivity activity = Robolectric.buildActivity(SubmissionDetailActivity.class, intent).setup().get();
        RecyclerView answers = activity.findViewById(R.id.recycler_Submission_Details);
        Wait.until(() -> answers.getAdapter() != null && answers.findViewHolderForAdapterPosition(0) != null);
        assertEquals(":  FRM-0001", ((TextView) activity.findViewById(R.id.txtReferenceID)).getText().toString());
        // Thirteen answer rows, of which row 0 holds the text answer.
        assertEquals(13, answers.getAdapter().getItemCount());
        assertEquals("Asha Rao", ((TextView) answers.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtFormText)).getText().toString());
        // Only bound holders can be found, so row 10 is scrolled into view before reading its
        // rating.
        answers.scrollToPosition(10);
        Wait.until(() -> answers.findViewHolderForAdapterPosition(10) != null);
        assertEquals(4f, ((AppCompatRatingBar) answers.findViewHolderForAdapterPosition(10).itemView
                .findViewById(R.id.rbRatingBar)).getRating(), 0f);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvCommentsCount)).getText().toString());

        ((EditText) activity.findViewById(R.id.edtEnterComments)).setText("Photos added.");
        activity.findViewById(R.id.btnComment).performClick();
        // The count rising from 1 to 2 shows the comment was posted; the server's last comment
        // must hold the text, and the input is cleared afterwards.
        Wait.until(() -> "2".equals(((TextView) activity.findViewById(R.id.tvCommentsCount)).getText().toString()));
        JsonArray comments = Backend.server().comments();
        assertEquals("Photos added.", comments.get(comments.size() - 1).getAsJsonObject().get("text").getAsString());
        assertTrue(((EditText) activity.findViewById(R.id.edtEnterComments)).getText().toString().isEmpty());
    }
}
