/*
 * Shows a time picker that starts at a stored answer or at the current time, and returns the
 * chosen time in 12-hour form to the host activity. onAttach binds the host as the
 * TimeSetListener, onCreate reads the stored answer, and onCreateDialog builds the picker.
 * onTimeSet converts the result and reports it tagged with time_item_id, so the host knows which
 * field it belongs to.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.vellaza.formbuilderlib.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private TimeSetListener listener;
    /**
     * These integers are use to check which field calling TimePickerDialog Fragment
     */
    private int timeItemId;
    String defaultValue;
    String savedAnswer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (TimeSetListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultValue = bundle.getString("default_value");
            savedAnswer = bundle.getString("answer");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set here; time_item_id is read and sent back unchanged with the
        // result.
        timeItemId = getArguments().getInt("time_item_id");
        // Current Time
        final Calendar c = Calendar.getInstance();
        // The current hour and minute are used when no answer is stored; the dialog follows the
        // device's 12- or 24-hour setting.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The stored answer is parsed as "h:mm AM" or "h:mm PM", split on the space. For example,
        // "3:45 PM" gives hour 3 % 12 + 12 = 15 and minute 45, and "9:05 AM" gives 9 and 5. An
        // answer without a space throws when dateTime[1] is read.
        if (!TextUtils.isEmpty(savedAnswer)) {
            String[] dateTime = savedAnswer.split(" ");
            String[] times = dateTime[0].split(":");
            if (dateTime[1].equals("PM")) {
                // "12:30 PM" is noon, so 12 counts as 0 before adding 12.
                hour = Integer.parseInt(times[0].trim()) % 12 + 12;
            } else {
                hour = Integer.parseInt(times[0]);
            }
            minute = Integer.parseInt(times[1]);
        }

        // Create a new instance of TimePickerDialog and return it

        return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Read the chosen time from the picker and report it in 12-hour form
        int hour = 0;
        // From API 23 the picker's getHour and getMinute are used, and on older versions
        // getCurrentHour and getCurrentMinute; in both cases the picker's values replace the
        // callback arguments.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            hour = view.getHour();
            minute = view.getMinute();
        } else {
            hour = view.getCurrentHour();
            minute = view.getCurrentMinute();
        }
        String AM_PM;
        if (hour < 12) {
            AM_PM = "AM";
        } else {
            AM_PM = "PM";
            // 13:05 becomes 1 and "PM", 12:xx stays 12 "PM" and 00:xx stays 0 "AM".
            if (hour > 12) hour = hour - 12;
        }
        if (String.valueOf(minute).trim().length() < 2) {
            minute = Integer.parseInt("0" + minute);
        }

        // The host receives an hour from 0 to 12, the minute as a number and "AM" or "PM"; for
        // example, 18:07 arrives as 6, 7, "PM".
        listener.onTimeSelected(hour, minute, AM_PM, timeItemId);
    }

    public interface TimeSetListener {
        void onTimeSelected(int hourOfDay, int minute, String AM_PM, int timeItemId);
    }
}
