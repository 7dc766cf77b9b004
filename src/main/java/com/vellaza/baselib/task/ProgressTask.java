/*
 * Runs a fixed-length progress sequence while locking a form. onPreExecute shows the status text
 * and progress bar and disables the form's edit fields, the buttons and the image. doInBackground
 * ticks every half second. onPostExecute or onCancelled then re-enables views and hides the
 * indicators. setViews must be called before execute(), because every callback uses the stored
 * views.
 */
package com.vellaza.baselib.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellaza.baselib.util.AppLog;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {

    private static final String logTag = AppLog.tagOf(ProgressTask.class);
    LinearLayout formLayout;
    ApplicationTextView primaryButton, secondaryButton;
    ImageView imageView;
    TextView statusText;
    ProgressBar progressBar;
    /**
     * running is set true in onPreExecute and cleared by the loop after eleven ticks or by
     * onCancelled.
     */
    boolean running;


    @Override
    protected Void doInBackground(Void... params) {

        int counter = 0;

        // A cancel that happens before the loop starts returns at once, without publishing any
        // progress.
        if (isCancelled()) {
            running = false;
            return null;
        }

        while (running) {
            try {
                // An interruption is only logged, and the loop goes on while running is true.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.i(logTag, "thread ended");
            }
            // counter is compared before it is incremented, so the eleventh pass (counter 10)
            // stops the loop after publishing 11. Values 1 through 11 are published over about 5.5
            // seconds.
            if (counter++ == 10)
                running = false;
            publishProgress(counter);
        }
        return null;
    }

    public void setViews(ProgressBar progressBar, TextView statusText, LinearLayout formLayout,ImageView imageView,ApplicationTextView primaryButton, ApplicationTextView secondaryButton) {
        this.formLayout = formLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.imageView = imageView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;

    }

    @Override
    protected void onPostExecute(Void result) {
        // Every direct child of formLayout must be an ApplicationTextInputEditText, or this cast
        // throws. onPreExecute, by contrast, filters the touchables by type.
        for (int i = 0; i < formLayout.getChildCount(); i++) {
            ApplicationTextInputEditText applicationTextInputEditText = (ApplicationTextInputEditText) formLayout.getChildAt(i);

            applicationTextInputEditText.setEnabled(true);
            applicationTextInputEditText.setFocusableInTouchMode(true);
            applicationTextInputEditText.setFocusable(true);
        }

        // Restores what onPreExecute switched off. secondaryButton gets back only enabled and
        // focusable-in-touch-mode, the same two properties that were cleared for it.
        primaryButton.setEnabled(true);
        primaryButton.setFocusable(true);
        primaryButton.setFocusableInTouchMode(true);

        secondaryButton.setEnabled(true);
        secondaryButton.setFocusableInTouchMode(true);
        imageView.setEnabled(true);

        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // getTouchables returns the touchable descendants, so only edit fields among them are
        // disabled; other views keep their state.
        for (View allViews : formLayout.getTouchables()){
            if (allViews instanceof ApplicationTextInputEditText){
                ApplicationTextInputEditText applicationTextInputEditText = (ApplicationTextInputEditText) allViews;
                applicationTextInputEditText.setEnabled(false);
                applicationTextInputEditText.setFocusable(false);
                applicationTextInputEditText.setFocusableInTouchMode(false);
            }
        }

        secondaryButton.setEnabled(false);
        secondaryButton.setFocusableInTouchMode(false);

        primaryButton.setEnabled(false);
        primaryButton.setFocusable(false);
        primaryButton.setFocusableInTouchMode(false);

        imageView.setEnabled(false);

        // Progress starts at 0, and onProgressUpdate moves it to each published tick count.
        progressBar.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        // Restores the form fields, the secondary button and the image as onPostExecute does, and
        // hides the indicators. primaryButton is left disabled and unfocusable but is set
        // clickable.
        running = false;
        for (int i = 0; i < formLayout.getChildCount(); i++) {
            ApplicationTextInputEditText applicationTextInputEditText = (ApplicationTextInputEditText) formLayout.getChildAt(i);

            applicationTextInputEditText.setEnabled(true);
            applicationTextInputEditText.setFocusableInTouchMode(true);
            applicationTextInputEditText.setFocusable(true);
        }

        primaryButton.setEnabled(false);
        primaryButton.setFocusable(false);
        primaryButton.setFocusableInTouchMode(false);
        primaryButton.setClickable(true);


        secondaryButton.setEnabled(true);
        secondaryButton.setFocusableInTouchMode(true);
        imageView.setEnabled(true);

        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
