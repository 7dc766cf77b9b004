/*
 * Checks that DatePickerFragment opens on a saved answer's date and reports a picked date to its
 * host. The host activity implements the fragment's listener and records the last values it
 * received. The saved answer is given as a day-month-year string with a 1-based month.
 */
package com.vellaza.baselib.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

    /**
     * The fragment delivers the chosen date to this activity, which keeps it in chosen for the
     * assertion.
     */
    public static class Host extends FragmentActivity implements DatePickerFragment.DateChosenListener {
        int[] chosen;

        @Override
        public void onDateSelected(int year, int month, int dayOfMonth, int itemId) {
            // Stored in callback order, so the expected string reads year, month, day, item id.
            chosen = new int[]{year, month, dayOfMonth, itemId};
        }
    }

    @Test
    public void aSavedDateReopensOnItsOwnMonthAndThePickedDateGoesToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DatePickerFragment picker = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("item_id", 12);
        // Month 3 in the saved string becomes picker month 2, because DatePicker months count from
        // 0.
        args.putString("answer", "15-3-2020");
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "datePicker");
        // Idling lets show() attach the fragment and create its dialog before getDialog is called.
        shadowOf(Looper.getMainLooper()).idle();

        DatePicker datePicker = ((DatePickerDialog) picker.getDialog()).getDatePicker();
        assertEquals(2020, datePicker.getYear());
        assertEquals(2, datePicker.getMonth()); // March
        assertEquals(15, datePicker.getDayOfMonth());

        // Called directly with month 0; the host gets 0 unchanged plus the item_id 12 from the
        // arguments.
        picker.onDateSet(datePicker, 2021, 0, 9);
        assertEquals("[2021, 0, 9, 12]", java.util.Arrays.toString(host.chosen));
    }
}
