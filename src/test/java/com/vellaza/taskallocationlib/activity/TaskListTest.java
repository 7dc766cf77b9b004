/*
 * Robolectric tests for the task list screen, reached through the task boxes screen and run
 * against the test backend with its four seeded tasks. Most tests open a box with openBox, which
 * drives the boxes screen, takes the intent it started and builds the list from it. They then act
 * through sort tabs, the search field, the filter dialog and row status chips, waiting for each
 * server answer before reading the rows. The static helpers here are also used by the detail and
 * boxes tests, so changing how they match rows changes those tests too. The list adapter's last
 * position is a footer, which taskNames leaves out.
 */
package com.vellaza.taskallocationlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellaza.baselib.util.Preferences;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.adapter.PriorityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** Job 2: the task list of a box, with sort tabs, search, the filter dialog and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TaskListTest {

    @Before
    public void signIn() {
        TestSession.signIn("+919876500001", Backend.start().tokenFor("+919876500001"), "Asha Rao", true);
        // Keeps the list guide from appearing over the rows, as in the detail tests.
        new Preferences(RuntimeEnvironment.getApplication()).setBoolean("task_list", false);
    }

    /** Opens a box from the task boxes screen, as a tap does; 0 = all tasks ... 5 = completed. */
    static TaskListAndFilterActivity openBox(int box) {
        // Waits for the all-tasks count "(4)" so the box rows are bound, taps the chosen box, and
        // builds the list from the very intent the boxes screen started so the box's extras carry
        // over. It returns once the first answer has arrived, shown either as the empty message or
        // as at least one named row.
        TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        RecyclerView boxes = main.findViewById(R.id.taskRecyclerview);
        Wait.until(() -> texts(boxes).contains("(4)"));
        boxes.findViewHolderForAdapterPosition(box).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        TaskListAndFilterActivity list = Robolectric.buildActivity(TaskListAndFilterActivity.class, opened).setup().get();
        Wait.until(() -> list.findViewById(R.id.txtNoTasks).getVisibility() == View.VISIBLE || !taskNames(list).isEmpty());
        return list;
    }

    @Test
    public void sortTabsAndSearchSendTheirParametersAndAnEmptyAnswerShowsNothingToShow() {
        TaskListAndFilterActivity list = openBox(0);
        // Default order from the server; row 3, Pack office files, is the one shown as Done.
        assertEquals("[Label boxes, Inspect loading bay, Deliver safety kits, Pack office files]", taskNames(list).toString());
        assertTrue(texts(row(list, 3)).contains("Done"));

        RecyclerView tabs = list.findViewById(R.id.recyclerSortTabs);
        // Tab 3 sorts by name, and a second tap on the same tab flips the direction.
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick(); // name, ascending
        Wait.until(() -> taskNames(list).get(0).equals("Deliver safety kits"));
        assertEquals("[Deliver safety kits, Inspect loading bay, Label boxes, Pack office files]", taskNames(list).toString());
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick(); // name, descending
        Wait.until(() -> taskNames(list).get(0).equals("Pack office files"));
        // Priority ascending puts the Low task, Pack office files, first and Deliver safety kits
        // second.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick(); // priority, ascending
        Wait.until(() -> taskNames(list).get(0).equals("Pack office files") && taskNames(list).get(1).equals("Deliver safety kits"));

        // Search is run by the editor action, and the query's case does not matter: "BOXES" finds
        // only Label boxes.
        search(list, "BOXES");
        Wait.until(() -> taskNames(list).size() == 1);
        assertEquals("Label boxes", taskNames(list).get(0));

        // An empty answer shows txtNoTasks together with the owner header reading "No tasks yet".
        // Searching "" brings back all four tasks and hides both again.
        search(list, "no such task");
        Wait.until(() -> list.findViewById(R.id.txtNoTasks).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.ownerLayout.getVisibility());
        assertEquals("No tasks yet", list.headerText.getText().toString());
        search(list, "");
        Wait.until(() -> taskNames(list).size() == 4);
        assertEquals(View.GONE, list.findViewById(R.id.txtNoTasks).getVisibility());
        assertEquals(View.GONE, list.ownerLayout.getVisibility());
    }

    @Test
    public void filterDialogSendsPrioritiesProjectsAndDays() {
        // Choosing High marks priorities index 2 in the activity's own list; with Office move
        // added, only Label boxes is left.
        TaskListAndFilterActivity list = openBox(0);
        View dialog = openFilter(list);
        clickRow(dialog, R.id.recyclerFilterPriority, "High");
        Wait.until(() -> list.priorities.get(2).isSelected());
        clickRow(dialog, R.id.recyclerFilterProject, "Office move");
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        Wait.until(() -> taskNames(list).size() == 1);
        assertEquals("Label boxes", taskNames(list).get(0));

        // Each reopened dialog keeps the earlier choices, so tapping a chosen row again removes
        // it.
        dialog = openFilter(list);
        clickRow(dialog, R.id.recyclerFilterProject, "Office move"); // off again
        clickRow(dialog, R.id.recyclerStartDate, "Today");
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        Wait.until(() -> taskNames(list).size() == 1 && taskNames(list).get(0).equals("Inspect loading bay"));

        // High was chosen in the first round, so tapping it here toggles that choice while the due
        // day is set to Yesterday.
        dialog = openFilter(list);
        clickRow(dialog, R.id.recyclerStartDate, "Today"); // a second tap clears the day
        clickRow(dialog, R.id.recyclerDueDate, "Yesterday");
        clickRow(dialog, R.id.recyclerFilterPriority, "High");
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        Wait.until(() -> taskNames(list).size() == 1 && taskNames(list).get(0).equals("Deliver safety kits"));
    }

    @Test
    public void boxesFixTheirPartOfTheFilter() {
        // Box 5 fixes the status, so the filter's first status row is disabled.
        TaskListAndFilterActivity completed = openBox(5);
        assertEquals("[Pack office files]", taskNames(completed).toString());
        View dialog = openFilter(completed);
        RecyclerView statuses = dialog.findViewById(R.id.recyclerFilterStatus);
        assertFalse(statuses.findViewHolderForAdapterPosition(0).itemView.isEnabled());

        // Box 3 fixes the due day, so the day button at due position 1 is disabled; the list holds
        // Deliver safety kits but not the Low or the Done task.
        TaskListAndFilterActivity overdue = openBox(3);
        assertTrue(taskNames(overdue).contains("Deliver safety kits"));
        assertFalse(taskNames(overdue).contains("Label boxes") || taskNames(overdue).contains("Pack office files"));
        dialog = openFilter(overdue);
        RecyclerView dueDays = dialog.findViewById(R.id.recyclerDueDate);
        assertFalse(dueDays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDateTime).isEnabled());
    }

    @Test
    public void pagesLoadAsTheFooterComesIntoView() {
        // With one task per page, each poll scrolls to the last adapter position, the footer,
        // which brings the next page. The loop stops when all four tasks are named.
        Backend.server().setPageSize(1);
        TaskListAndFilterActivity list = openBox(0);
        RecyclerView tasks = list.findViewById(R.id.recyclerTaskList);
        Wait.until(() -> {
            tasks.scrollToPosition(tasks.getAdapter().getItemCount() - 1);
            return taskNames(list).size() == 4;
        });
        // Position 4 is the footer after four tasks; its spinner is hidden once no page is left.
        View footer = tasks.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.pbFooter);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void statusChipChangesTheStatusOrShowsWhyItCannot() {
        TaskListAndFilterActivity list = openBox(0);
        row(list, 0).findViewById(R.id.llStatusClick).performClick(); // Label boxes: Open
        pickStatus(list, "Done");
        Wait.until(() -> texts(row(list, 0)).contains("Done"));
        assertEquals("Status updated successfully", ShadowToast.getTextOfLatestToast());
        // Backend index 3 holds Label boxes, and Done is stored as status id 3.
        assertEquals(3, Backend.server().list("tasks").get(3).getAsJsonObject().get("task_status_id").getAsInt());

        row(list, 1).findViewById(R.id.llStatusClick).performClick(); // Inspect loading bay: a form is due first
        pickStatus(list, "Done");
        Wait.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Submit"));
        // A refused change leaves the row's status chip unchanged.
        assertTrue(texts(row(list, 1)).contains("Open"));
    }

    @Test
    public void aRecycledPriorityRowWritesOnlyItsOwnModel() {
        // Medium (index 1) is selected first. Binding one holder to position 0 and then to
        // position 1 imitates recycling.
        TaskListAndFilterActivity list = openBox(0);
        list.priorities.get(1).setSelected(true);
        PriorityAdapter adapter = new PriorityAdapter(list, list.priorities, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1); // the holder now shows "Medium", which is checked
        // Binding alone must not copy Medium's checked state onto the model at position 0.
        assertFalse(list.priorities.get(0).isSelected());
        ((CheckBox) holder.itemView.findViewById(R.id.chChoices)).setChecked(false);
        // Unchecking the box must write to Medium's model, the row it now shows, and not to the
        // model it was bound to first.
        assertFalse(list.priorities.get(1).isSelected());
    }

    @Test
    public void anExpiredSessionEndsAndNoConnectionOffersARetry() {
        // An expired token makes the list show "Unauthorized access" and end the stored session.
        TestSession.signIn("+919876500001", "expired", "Asha Rao");
        Robolectric.buildActivity(TaskListAndFilterActivity.class, new Intent().putExtra("box_id", "all_task")).setup();
        Wait.until(() -> "Unauthorized access".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new Preferences(RuntimeEnvironment.getApplication()).isLoggedIn());

        // The API URL property now points at port 1 on the loopback address, so the connection
        // fails and the list shows its no-internet message.
        System.setProperty("gooday.api.url", "http://127.0.0.1:1/");
        TaskListAndFilterActivity list = Robolectric.buildActivity(TaskListAndFilterActivity.class,
                new Intent().putExtra("box_id", "all_task")).setup().get();
        Wait.until(() -> texts(list.findViewById(R.id.task_list_coordinateLayout)).contains("No internet connection"));
    }

    private static void pickStatus(TaskListAndFilterActivity list, String status) {
        // Idling lets the status dialog fragment attach before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("status_dailog");
        clickRow(dialog.getView(), R.id.recyclerStatusList, status);
    }

    private static View openFilter(TaskListAndFilterActivity list) {
        // Opens the filter dialog, idles to commit it, and returns its view; the caller keeps that
        // view for several taps.
        list.findViewById(R.id.rlFilter).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("filter_dialog")).getView();
    }

    private static void search(TaskListAndFilterActivity list, String text) {
        EditText search = list.findViewById(R.id.edtSearchTask);
        search.setText(text);
        // Fires the search editor action, as the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row of a dialog list that shows the text (on its button, if it has one). */
    static void clickRow(View dialog, int recyclerId, String text) {
        // Only children currently laid out are scanned, so a row outside the visible area is not
        // found. A row matches when any TextView in it has exactly that text.
        RecyclerView recycler = dialog.findViewById(recyclerId);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (texts(row).contains(text)) {
                // The click target is the date button if the row has one, otherwise the
                // checked-item layout, otherwise the popup layout.
                View button = row.findViewById(R.id.btnDateTime);
                (button != null ? button : row.findViewById(R.id.llCheckedItem) != null
                        ? row.findViewById(R.id.llCheckedItem) : row.findViewById(R.id.llPopupMain)).performClick();
                // Idling lets the click's effects reach the views before the caller checks them.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the visible texts listed, so a missing choice shows what was there instead.
        throw new AssertionError(text + " not in " + texts(recycler));
    }

    /**
     * Gives a NullPointerException when that position has no laid-out holder.
     */
    static View row(TaskListAndFilterActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerTaskList)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Loops to item count minus one to skip the footer. Positions without a holder are recorded as
     * "?", so the size still equals the number of loaded tasks.
     */
    static List<String> taskNames(TaskListAndFilterActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerTaskList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? "?" : ((TextView) holder.itemView.findViewById(R.id.txtTaskName)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first through the view tree. Buttons and EditTexts are TextViews too, so their text is
     * included, and an empty field adds an empty string.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
