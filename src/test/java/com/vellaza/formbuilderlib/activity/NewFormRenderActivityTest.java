/*
 * Robolectric tests for filling form 1 in NewFormRenderActivity. They check that answers survive
 * moving away and back, that noon keeps its hour through the time picker, and that the submit page
 * lists failing questions and hides submit until they pass. They also check that a draft is saved,
 * restored and saved again on leaving. setUp signs in before each test, open() builds the activity
 * and waits for the first page, and show() and choose() then drive questions through the shared
 * activity and form fields.
 */
package com.vellaza.formbuilderlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.flexbox.FlexboxLayout;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.database.DatabaseHelper;
import com.vellaza.formbuilderlib.dialog.SingleChoiceDialogFragment;
import com.vellaza.formbuilderlib.model.PrapatraAnswer;
import com.vellaza.formbuilderlib.viewholder.NumberRangeViewHolder;
import com.vellaza.formbuilderlib.viewholder.ParagraphViewHolder;
import com.vellaza.formbuilderlib.viewholder.RatingViewHolder;
import com.vellaza.formbuilderlib.viewholder.SingleChoiceViewHolder;
import com.vellaza.formbuilderlib.viewholder.SubmitHolder;
import com.vellaza.formbuilderlib.viewholder.TextInputHolder;
import com.vellaza.formbuilderlib.viewholder.TimeSelectHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/**
 * Filling form 1 of the backend stand-in ("Site inspection"): 0 welcome, 1 text (required), 2
 * paragraph (min 10), 3-4 numbers, 5 number range, 6 single choice (required, dialog), 7 radio
 * (inline), 8 dropdown (dialog), 9-10 multiple choice, 11 rating, 12 date, 13 time, 14 statement,
 * 15 the submit page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFormRenderActivityTest {

    /**
     * Starts the server before asking it for the mobile's token, and returns the app's Preferences
     * so callers can adjust flags after signing in.
     */
    static Preferences signIn(String mobile) {
        Backend.start();
        TestSession.signIn(mobile, Backend.server().tokenFor(mobile), "Asha");
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    private NewFormRenderActivity activity;
    private RecyclerView form;

    @Before
    public void setUp() {
        signIn("+919876500001").setBoolean("form_render", false);
    }

    private void open(int formId) {
        // as a row of the form list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFormRenderActivity.class)
                .putExtra("id", formId).putExtra("form_name", "Site inspection");
        // setup() takes the activity through create, start and resume; open() is called twice in
        // one test to reopen the same form.
        activity = Robolectric.buildActivity(NewFormRenderActivity.class, intent).setup().get();
        form = activity.findViewById(R.id.recyclerFormRender);
        // The form arrives after the activity starts, so this waits for an adapter and a bound
        // holder at position 0.
        Wait.until(() -> form.getAdapter() != null && form.findViewHolderForAdapterPosition(0) != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends RecyclerView.ViewHolder> T show(int position) {
        // The cast is unchecked, so the caller's type must match the question at that position.
        activity.scrollToQuestion(position);
        Wait.until(() -> form.findViewHolderForAdapterPosition(position) != null);
        return (T) form.findViewHolderForAdapterPosition(position);
    }

    private void choose(int position, String title, String optionId) {
        // Opens the question's dialog and asserts its title. It picks the option by id rather than
        // by row, then presses Done. Finally it waits until the fragment is gone so the next step
        // sees a closed dialog.
        this.<SingleChoiceViewHolder>show(position).selectButton.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null);
        SingleChoiceDialogFragment dialog = (SingleChoiceDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        Wait.until(() -> dialog.getView() != null);
        assertEquals(title, ((TextView) dialog.getView().findViewById(R.id.txtFormName)).getText().toString());
        dialog.selectDefaultOption(optionId);
        dialog.getView().findViewById(R.id.btnDone).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") == null);
    }

    private String badges(FlexboxLayout layout) {
        // Joins each badge's text with spaces and trims the last one. Badges "1" and "6" give "1
        // 6", and an empty layout gives "".
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            numbers.append(((TextView) layout.getChildAt(i)).getText()).append(' ');
        }
        return numbers.toString().trim();
    }

    @Test
    public void answersShowAgainWhenRevisited() {
        open(1);
        assertEquals("Welcome to the site inspection",
                ((TextView) form.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtFormName)).getText().toString());
        this.<TextInputHolder>show(1).inputEdit.setText("Asha Rao");
        NumberRangeViewHolder range = show(5);
        range.rangeFromInput.setText("12");
        range.rangeToInput.setText("30");
        SingleChoiceViewHolder weather = show(7);
        // Position 7 is answered inline by clicking its option row 1, without a dialog.
        weather.choicesList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Option 1092's label is Evening, which the check further down reads back.
        choose(8, "Shift", "1092");
        this.<RatingViewHolder>show(11).ratingBar.setRating(3f);

        // Each answer is read again only after later questions were shown, so it must survive
        // moving away and back.
        assertEquals("Asha Rao", this.<TextInputHolder>show(1).inputEdit.getText().toString());
        range = show(5);
        assertEquals("12 30", range.rangeFromInput.getText() + " " + range.rangeToInput.getText());
        assertTrue(((android.widget.CheckBox) this.<SingleChoiceViewHolder>show(7).choicesList
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chChoices)).isChecked());
        assertEquals("Evening", this.<SingleChoiceViewHolder>show(8).showSelectedText.getText().toString());
        assertEquals(3f, this.<RatingViewHolder>show(11).ratingBar.getRating(), 0f);
    }

    @Test
    public void noonIsStoredAndReadBackAsNoon() {
        open(1);
        this.<TimeSelectHolder>show(13).timeButton.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("timepicker") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker");
        Wait.until(() -> picker.getDialog() != null);
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // Sets 12:30 and presses OK; the chosen time must read "12:30 PM".
        dialog.updateTime(12, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "12:30 PM".equals(this.<TimeSelectHolder>show(13).selectedTimeView.getText().toString()));

        this.<TimeSelectHolder>show(13).timeButton.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("timepicker") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker")).getDialog() != null);
        // The dialog's TimePicker is found by the framework id named timePicker; an hour of 12,
        // not 0, shows noon was read back as noon.
        TimePicker reopened = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker"))
                .getDialog().findViewById(android.R.id.content).getRootView().findViewById(
                        RuntimeEnvironment.getApplication().getResources().getIdentifier("timePicker", "id", "android"));
        assertEquals(12, reopened.getHour());
    }

    @Test
    public void submitWaitsUntilRequiredAndLimitedAnswersPass() {
        open(1);
        // "short" is under the paragraph's ten-character minimum.
        this.<ParagraphViewHolder>show(2).paragraphInput.setText("short");
        SubmitHolder submit = show(15);
        // questionsLayout lists the two required questions left unanswered, 1 and 6, and
        // emptyQuestionsLayout lists the paragraph that fails its minimum, 2.
        assertEquals("1 6", badges(submit.questionsLayout));
        assertEquals("2", badges(submit.emptyQuestionsLayout));
        assertEquals(View.GONE, submit.submitLayout.getVisibility());

        // Clicking a badge jumps back to that question, here position 1.
        submit.questionsLayout.getChildAt(0).performClick();
        Wait.until(() -> form.findViewHolderForAdapterPosition(1) != null);
        this.<TextInputHolder>show(1).inputEdit.setText("Asha Rao");
        this.<ParagraphViewHolder>show(2).paragraphInput.setText("Ramp needs repair");
        choose(6, "Site condition", "1071");
        submit = show(15);
        // Both layouts must now be empty, so the joined badges give "".
        assertEquals("", badges(submit.questionsLayout) + badges(submit.emptyQuestionsLayout));
        assertEquals(View.VISIBLE, submit.submitLayout.getVisibility());
    }

    @Test
    public void draftIsRestoredAndItsEmptyRequiredChoiceCanBeAnswered() {
        open(1);
        this.<TextInputHolder>show(1).inputEdit.setText("Asha Rao");
        // Saving the draft shows its toast and leaves answers for form 1 in the database.
        activity.findViewById(R.id.llSaveIntoDraft).performClick();
        assertEquals(activity.getString(R.string.form_save_as_draft), ShadowToast.getTextOfLatestToast());
        DatabaseHelper store = new DatabaseHelper(activity);
        assertTrue(store.hasAnswerForPrapatra(1));

        // Reopening the same form must restore the saved text.
        open(1);
        assertEquals("Asha Rao", this.<TextInputHolder>show(1).inputEdit.getText().toString());
        choose(6, "Site condition", "1073");
        SubmitHolder submit = show(15);
        assertEquals(View.VISIBLE, submit.submitLayout.getVisibility());

        // leaving with changes offers the draft dialog, whose Save stores them
        activity.onBackPressed();
        // The draft dialog is found by the tag datePicker once its view exists; its Okay button
        // saves and lets the activity finish.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getView() != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getView()
                .findViewById(R.id.btnOkay).performClick();
        assertTrue(activity.isFinishing());
        String choice = null;
        // Keeps the last answer stored for question 107, the choice answered through position 6,
        // so 1073 proves the leaving dialog saved the new choice.
        for (PrapatraAnswer answer : store.getAnswersByPrapatra(1)) {
            choice = answer.getQuestionId() == 107 ? answer.getAnswer() : choice;
        }
        assertEquals("1073", choice);
        // The helper is closed after reading.
        store.close();
    }
}
