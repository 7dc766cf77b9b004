/*
 * Shows a date picker dialog pre-filled from a stored answer string, then reports the chosen date
 * to the host activity together with the item id it was opened for. onAttach takes the activity as
 * the listener. onCreateDialog reads the arguments and parses the starting date, and onDateSet
 * passes the picked date on.
 */
package com.vellaza.baselib.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The month arrives as the picker's 0-based value, so an April pick arrives as 3.
     */
    public interface DateChosenListener {
        void onDateSelected(int year, int month, int dayOfMonth, int itemId);
    }

    private DateChosenListener listener;

    private int itemId;
    String answer;
    boolean isTask;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DateChosenListener, or attaching fails with a
            // ClassCastException.
            this.listener = (DateChosenListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year;
        int month;
        int day;

        Bundle args = getArguments();
        // Without arguments, itemId stays 0, answer stays null and isTask stays false, so the
        // picker opens on today.
        if (args != null) {
            itemId = args.getInt("item_id");
            answer = args.getString("answer");
            isTask = args.getBoolean("isTask");
        }

        Calendar calendar = Calendar.getInstance();

        // Task answers are stored as yyyy-MM-dd, other answers as dd-MM-yyyy
        if (!TextUtils.isEmpty(answer)) {
            if (isTask) {
                // For example, a month field of 04 and a day field of 09 give month index 3 and
                // day 9. A string with fewer than three parts, or with non-digit parts, throws
                // here.
                String date[] = answer.split("-");
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1]) - 1;
                day = Integer.parseInt(date[2]);
            } else {
                String date[] = answer.split("-");
                year = Integer.parseInt(date[2]);
                // Like the task branch, the 1-based month becomes the picker's 0-based index.
                month = Integer.parseInt(date[1]) - 1;
                day = Integer.parseInt(date[0]);
            }
        } else {
            // An empty or missing answer falls back to the device's current date.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // itemId is passed back so the caller can tell which item the date belongs to.
        listener.onDateSelected(year, month, dayOfMonth, itemId);
    }
}
