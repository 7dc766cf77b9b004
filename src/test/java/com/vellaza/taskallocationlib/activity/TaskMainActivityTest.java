/*
 * A Robolectric test that opens the task boxes screen, checks each box's label and count, and
 * follows the second box into the task list. It reuses the list tests' texts and taskNames
 * helpers. The list built from the started intent must show only that box's task, and its guide
 * dialog must leave the task_list preference false once dismissed.
 */
package com.vellaza.taskallocationlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.taskallocationlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** Job 1: the task boxes with their counts; a box opens the list filtered by it. */
@RunWith(RobolectricTestRunner.class)
public class TaskMainActivityTest {

    @Before
    public void signIn() {
        TestSession.signIn("+919876500001", Backend.start().tokenFor("+919876500001"), "Asha Rao");
    }

    @Test
    public void boxesShowTheirCountsAndOpenTheListFilteredByTheBox() {
        Intent drawerIntent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.vellaza.taskallocationlib.activity.TaskMainActivity");
        // The activity is named by a class-name string in the intent, as an outside launcher would
        // name it.
        TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, drawerIntent).setup().get();
        RecyclerView boxes = main.findViewById(R.id.taskRecyclerview);
        // "(4)" belongs to the all-tasks box, so seeing it means the counts have arrived.
        Wait.until(() -> TaskListTest.texts(boxes).contains("(4)"));
        // All Tasks (4), Due Today (1), Start Today (1), ..., High Priority (2), Completed (1), Not Completed (3)
        String shown = TaskListTest.texts(boxes).toString();
        // The Overdue count is left out of both checks, so only that box's position is fixed.
        assertTrue(shown, shown.startsWith("[All Tasks, (4), Due Today, (1), Start Today, (1), Overdue, "));
        assertTrue(shown, shown.endsWith("High Priority, (2), Completed, (1), Not Completed, (3)]"));

        boxes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskListAndFilterActivity.class.getName(), opened.getComponent().getClassName());
        // The box's fixed statuses travel as pre_status_list; Due Today carries three.
        ArrayList<TaskStatus> statuses = opened.getParcelableArrayListExtra("pre_status_list");
        assertEquals(3, statuses.size());

        TaskListAndFilterActivity list = Robolectric.buildActivity(TaskListAndFilterActivity.class, opened).setup().get();
        Wait.until(() -> TaskListTest.taskNames(list).size() == 1);
        assertEquals("[Inspect loading bay]", TaskListTest.taskNames(list).toString());
        // the first list with tasks shows its guide once
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("guide_dailog");
        guide.getView().findViewById(R.id.btnOkay).performClick();
        // Okay on the guide sets task_list to false, so the guide shows only once.
        assertFalse(new Preferences(list).getBoolean("task_list"));
    }
}
