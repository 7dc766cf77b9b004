/*
 * Shows one non-cancelable, title-less progress dialog over an AppCompatActivity and hides it from
 * anywhere through static calls. show() queues removal of any fragment under the same tag in the
 * transaction that then shows a fresh instance. It stores that instance in the static field, so
 * dismissProgress() can close it later without a reference being passed around.
 */
package com.vellaza.baselib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vellaza.baselib.R2;

public class ProgressDialogFragment extends DialogFragment {
    private static ProgressDialogFragment sf;

    /**
     * The Context must be an AppCompatActivity, because it is cast directly to reach the support
     * FragmentManager.
     */
    public static void show(Context mActivity) {
        AppCompatActivity activity = (AppCompatActivity) mActivity;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog");
        // Queues removal of a dialog already shown under the same tag. This transaction is
        // committed by the show call below.
        if (prev != null) {
            ft.remove(prev);
        }
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        sf = new ProgressDialogFragment();
        if (sf.isAdded())
            return;
        sf.show(ft, "Progress_Dailog");
    }

    public static void dismissProgress() {
        if (sf != null) {
            // Allowing state loss lets this run after the activity has saved its state, where a
            // plain dismiss would throw. The field keeps its value, so later calls reach the same
            // instance.
            sf.dismissAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R2.layout.dialog_progress_layout, container, false);
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        d.setAlpha(90);
        getDialog().getWindow().setBackgroundDrawable(d);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

}
