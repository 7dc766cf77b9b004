/*
 * Robolectric tests for the task detail screen, run against the test backend with a session signed
 * in before each test. Each test opens the detail either from a push-style intent or from a tapped
 * list row, and waits for the title to fill. It then acts through views and dialog fragments, and
 * checks both the screen and the task stored on the backend. The row-clicking and text-collecting
 * helpers come from the list tests, so their matching rules apply here too. The main looper is
 * idled after each click that shows a dialog fragment, because the fragment is only committed then
 * and a lookup by tag would otherwise find nothing.
 */
package com.vellaza.taskallocationlib.activity;

import static com.vellaza.taskallocationlib.activity.TaskListTest.clickRow;
import static com.vellaza.taskallocationlib.activity.TaskListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.taskallocationlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** Job 3: a task in full, opened from a list row or a push; status, priority and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TaskDetailTest {

    @Before
    public void signIn() {
        // Signs in with a token the started backend issues for the same number, so the screen's
        // requests carry a matching session.
        TestSession.signIn("+919876500001", Backend.start().tokenFor("+919876500001"), "Asha Rao");
        // Sets task_list to false, the value the list guide leaves once it is dismissed (see the
        // boxes test), so a guide dialog does not cover the rows these tests tap.
        new Preferences(RuntimeEnvironment.getApplication()).setBoolean("task_list", false);
    }

    /**
     * Builds the intent a notification tap would send: the activity named by a class-name string,
     * new-task and clear-top flags, the task id and a notification time.
     */
    private static TaskDetailActivity openFromPush(int id) {
        Intent push = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.vellaza.taskallocationlib.activity.TaskDetailActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("id", id).putExtra("notification_created_at", "2024-01-01T10:00:00");
        // setup() runs the activity through create, start and resume, so loading has begun before
        // the wait starts.
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, push).setup().get();
        // A non-empty title is the sign that the detail answer has arrived and been bound.
        Wait.until(() -> !text(detail, R.id.txttaskTitle).isEmpty());
        return detail;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushOpensTheTaskWithItsFieldsDocumentsAndComments() {
        TaskDetailActivity detail = openFromPush(3);
        assertEquals("Pack office files", text(detail, R.id.txttaskTitle));
        assertEquals("Office move", text(detail, R.id.txtProjectName));
        assertEquals("Done", text(detail, R.id.txtStatusName));
        assertEquals("Low", text(detail, R.id.txtPriority));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llTaskImagesList).getVisibility());
        // The gallery adapter is filled from the detail answer itself, but the document rows fill
        // later, so the file names are checked only after waiting for two rows.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_image_gallery)).getAdapter().getItemCount());
        Wait.until(() -> texts(detail.findViewById(R.id.recyclerFileList)).size() == 2);
        assertEquals("[handbook.pdf, holidays.xlsx]", texts(detail.findViewById(R.id.recyclerFileList)).toString());
        assertTrue(texts(detail.findViewById(R.id.recyclerCommentList)).contains("Files are in room 4."));

        ProgressDialogFragment.show(detail); // two requests overlap; one dismiss closes the dialog
        // Idling commits the first fragment transaction before the second show, so both calls
        // really overlap.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialogFragment.show(detail);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialogFragment.dismissProgress();
        shadowOf(Looper.getMainLooper()).idle();
        // A single dismiss after two shows must leave no fragment under Progress_Dailog, so the
        // dialog does not count nested shows.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));
    }

    @Test
    public void statusPriorityAndCommentsReachTheServerAndTheListOnReturn() {
        // Row 1 of the all-tasks box is Inspect loading bay; the list starts the detail for result
        // with request code 777.
        TaskListAndFilterActivity list = TaskListTest.openBox(0);
        TaskListTest.row(list, 1).performClick(); // Inspect loading bay
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(777, open.requestCode);
        // The detail is built from the exact intent the list started, so the extras it reads match
        // a real tap.
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open.intent).setup().get();
        Wait.until(() -> text(detail, R.id.txttaskTitle).equals("Inspect loading bay"));

        pick(detail, R.id.rlChangeStatus, "status_dailog", R.id.recyclerStatusList, "Done"); // its form is not submitted
        Wait.until(() -> "Submit the task's mandatory forms before completing it".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused change the status label still shows Open.
        assertEquals("Open", text(detail, R.id.txtStatusName));
        pick(detail, R.id.rlChangeStatus, "status_dailog", R.id.recyclerStatusList, "In progress");
        Wait.until(() -> "Status updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("In progress", text(detail, R.id.txtStatusName));

        pick(detail, R.id.rlChangePriority, "priority_dailog", R.id.recyclerPriorityList, "Low");
        Wait.until(() -> "Priority updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Low", text(detail, R.id.txtPriority));
        // Backend task 0 is the one edited here; In progress is stored as status id 2, and the
        // priority is stored in lower case.
        JsonObject task = Backend.server().list("tasks").get(0).getAsJsonObject();
        assertEquals(2, task.get("task_status_id").getAsInt());
        assertEquals("low", task.get("priority").getAsString());

        detail.findViewById(R.id.btnComment).performClick();
        // An empty comment is refused at once with a toast, so no wait is needed before checking
        // it.
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edtEnterComments)).setText("On my way");
        detail.findViewById(R.id.btnComment).performClick();
        Wait.until(() -> texts(detail.findViewById(R.id.recyclerCommentList)).contains("On my way"));
        // The input is cleared only after the comment appears in the list.
        assertEquals("", text(detail, R.id.edtEnterComments));

        // Back press sets RESULT_OK. Robolectric does not pass the result on by itself, so the
        // test hands the result intent to the list and idles the looper to let the list refresh
        // the row.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(TaskListTest.row(list, 1)).contains("In progress"));
    }

    @Test
    public void aFinishedDownloadIsNamedAfterItsOwnFileEvenAfterAReload() {
        // Storage permissions are granted first, so the download choice does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TaskDetailActivity detail = openFromPush(3);
        Wait.until(() -> texts(detail.findViewById(R.id.recyclerFileList)).size() == 2);
        RecyclerView files = detail.findViewById(R.id.recyclerFileList);
        // Tapping the file at position 1 (holidays.xlsx) opens a choice dialog, and item 0 queues
        // a DownloadManager request.
        files.findViewHolderForAdapterPosition(1).itemView.findViewById(com.vellaza.baselib.R.id.llFileLinearLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // download
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Request ids are not known in advance, so the loop scans upward from zero. The earlier
        // check that exactly one request exists is what makes the loop end on that download's id.
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }

        // The second tap lands before the reload's answer, so it may hit a row belonging to either
        // document list.
        detail.loadTaskDetail(); // a reload replaces the document list
        files.findViewHolderForAdapterPosition(1).itemView.findViewById(com.vellaza.baselib.R.id.llFileLinearLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // download while it reloads
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // The broadcast for 99 must not add a notification. The broadcast for the first download's
        // id must add exactly one, titled with the file tapped first, even though the list has
        // since been replaced.
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("holidays.xlsx", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        // Handling both completion broadcasts must leave the activity running.
        assertFalse(detail.isFinishing());
    }

    /**
     * Clicks the row that opens a chooser, idles so the dialog fragment is attached, then taps the
     * choice inside it. A wrong tag gives a NullPointerException.
     */
    private static void pick(TaskDetailActivity detail, int rowId, String tag, int listId, String choice) {
        detail.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag)).getView(), listId, choice);
    }
}
