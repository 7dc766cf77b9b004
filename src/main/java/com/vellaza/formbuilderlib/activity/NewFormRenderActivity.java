/*
 * Renders one server-defined form as a paged list of questions. It gathers answers from inline
 * fields, pickers, camera, gallery, barcode and signature screens, keeps drafts in a local
 * database and shows the outcome of a submission. On the first onResume the form is fetched
 * through the API service and the response is reposted as a FormFieldsEvent. That event's handler
 * prepares prapatraList (defaults applied, end_message pulled out, needed permissions collected),
 * restores saved drafts, appends a SUBMIT placeholder and hands the same list to both the paging
 * FormAdapter and the side QuestionListAdapter. Results from other screens come back through
 * onActivityResult and the picker callbacks, which write into the list entry named by a stored
 * position and notify the form adapter. bindViews2 must run in onCreate before any event arrives,
 * and EventBus subscribers receive events only between onStart and onStop.
 */
package com.vellaza.formbuilderlib.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PagerSnapHelper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.dialog.DatePickerFragment;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.adapter.FormAdapter;
import com.vellaza.formbuilderlib.adapter.QuestionListAdapter;
import com.vellaza.formbuilderlib.model.PrapatraAnswer;
import com.vellaza.formbuilderlib.barcode.BarcodeCaptureActivity;
import com.vellaza.formbuilderlib.database.DatabaseHelper;
import com.vellaza.formbuilderlib.decoration.FormFieldsEvent;
import com.vellaza.formbuilderlib.decoration.DividerItemDecoration;
import com.vellaza.formbuilderlib.decoration.QuestionFocusListener;
import com.vellaza.formbuilderlib.decoration.SubmitFormEvent;
import com.vellaza.formbuilderlib.decoration.UploadAttachmentEvent;
import com.vellaza.formbuilderlib.dialog.SaveDraftDialogFragment;
import com.vellaza.formbuilderlib.dialog.TimePickerDialogFragment;
import com.vellaza.formbuilderlib.signature.SignatureCaptureActivity;
import com.vellaza.formbuilderlib.upload.UploadFilesTask;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the callback target for the date picker, time picker, draft dialog and question focus,
 * and also handles clicks on the expand card, draft button and end-message image. Every picker
 * callback indexes prapatraList with the item position that was put into the dialog's arguments
 * when it was opened.
 */
public class NewFormRenderActivity extends BaseActivity implements View.OnClickListener,
        DatePickerFragment.DateChosenListener, QuestionFocusListener,
        SaveDraftDialogFragment.SaveDraftListener, TimePickerDialogFragment.TimeSetListener {

    /**
     * Request code for the file picker; onActivityResult reads the "result_file_path" extra for it
     * and stores that path on the question at focusedPosition, not at pendingPosition.
     */
    private static int FILE_PICK_REQUEST = 44;
    private static final String TAG = AppLog.tagOf(NewFormRenderActivity.class);
    /**
     * Created once per activity instance and used in onResume to fetch the rendered form.
     */
    private BaseApi apiService = RetrofitClient.createApiService();
    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout webLinksLayout, interlinkLayout, saveDraftLayout, linkLayout, buttonContainer, errorLayout;
    private RecyclerView deeplinkRecycler, questionListRecycler;
    private ImageView expandCollapseImage, saveDraftImage, responseStatusImage, successImage, endMessageImage;
    private ImageButton prevButton, nextButton;
    private ApplicationButton goBackButton, allFormsButton;
    private ApplicationTextView linkNameText, responseMessageText;
    private CardView expandCardView;
    private QuestionListAdapter questionAdapter;
    private RelativeLayout bottomLayout, contentLayout, questionListLayout;
    private Context context;
    /**
     * Both maps start empty in bindViews2 and are only handed to the upload job by submitForm.
     */
    private Map<Integer, HashMap<String, String>> answerMap;
    private Map<Integer, String> textAnswerMap;
    /**
     * Live question list shared by reference with both adapters, so edits made here show up after
     * a notify call. After loading, its last entry is always the SUBMIT placeholder, which
     * validateMandatory and saveDraft skip.
     */
    private List<Prapatra> prapatraList;
    private LinearLayoutManager formLayoutManager, questionLayoutManager;
    /**
     * Starts true, but bindViews2 calls performClick on the expand card, which flips it to false
     * and shows the question list. The list is therefore visible when the screen first appears.
     */
    boolean isExpanded = true;
    private RecyclerView formRecycler;
    private PagerSnapHelper snapHelper;
    private FormAdapter formAdapter;
    /**
     * Taken in onCreate from the "prapatra_id" string extra or the "id" int extra. When that
     * yields 0, onResume falls back to the value stored in the session.
     */
    private int prapatraId;
    /**
     * Adapter position of the question page currently snapped into view.
     */
    int currentPosition;
    private DatabaseHelper formStore;
    private String endMessageImageUrl, thankYouMessage, sourceScreen;
    private RenderPrapatraModel renderModel;
    /**
     * Set by launchSignatureCapture so that the request-code 301 result knows which question gets
     * the signature image.
     */
    private int sourceId, signaturePosition;
    /**
     * Question positions remembered across a round trip to another screen. focusedPosition comes
     * from onQuestionFocused, pendingPosition from the image and video launchers, and
     * barcodePosition from launchBarcodeScanner. onActivityResult reads whichever one matches the
     * request code.
     */
    int focusedPosition, pendingPosition, barcodePosition;
    private InputMethodManager inputMethodManager;
    private boolean isInterlinkScreen;
    private List<Interlink> interlinks = new ArrayList<>();
    /**
     * JobManager from the application, assigned in bindViews2; submitForm queues the upload job on
     * it.
     */
    JobManager requestQueue;
    /**
     * Set true in bindViews2, so each new instance, including one made by recreate(), fetches the
     * form once on its first onResume.
     */
    Boolean firstResume;
    /**
     * While userScrolling is true, the form layout manager refuses vertical scrolling. A touch on
     * the list, the prev and next buttons, and handleExit all reset it to false. submitted becomes
     * true after a successful submission.
     */
    boolean userScrolling, submitted = false;
    int progressPercent;
    private String source = null;
    /**
     * Set by answer callbacks and results, and cleared after a load, a draft save from the button,
     * or a successful submission. handleExit decides between the draft dialog and leaving based on
     * it.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * Stays -1 until a successful submission reports its id; handleExit returns it to the caller
     * as "form_submission_id".
     */
    private int submissionId = -1;
    /**
     * Rebuilt for each loaded form from the field types it contains. checkPermissions asks only
     * for permissions listed here.
     */
    private List<String> requiredPermissions = new ArrayList<>();
    /**
     * Set when the fetch returns 404, so that getLayoutResId switches to the not-found layout.
     */
    private boolean formNotFound = false;

    /**
     * Shared by the buttons on the result screen. A view tagged "RELOAD_ACTIVITY" opens
     * FetchFormsActivity and finishes this one. Any other tag, including "SUCCESSFUL" or none,
     * goes through handleExit, which may show the draft dialog.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag().equals("RELOAD_ACTIVITY")) {
                Intent intent = new Intent(NewFormRenderActivity.this, FetchFormsActivity.class);
                startActivity(intent);
                finish();
            } else {
                handleExit();
            }
        }
    };

    /**
     * Turns a file path into a MediaStore image content URI. It first looks for an existing row
     * whose DATA column equals the absolute path and builds the URI from that row's _ID. If no row
     * matches but the file exists, it inserts a new row with that path and returns the inserted
     * URI. It returns null when neither applies.
     */
    public static Uri getUriFromFile(Context context, File IMAGE_DESTINATION) {

        String realPath = IMAGE_DESTINATION.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{realPath}, null);

        Uri fileUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageID + "");
            cursor.close();

        } else if (IMAGE_DESTINATION.exists()) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, realPath);
            fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return fileUri;
    }

    /**
     * The location-specific text is chosen only when the list holds exactly the two location
     * permissions; any other mix gets the generic text. Both buttons share one listener, which
     * tells them apart by the which argument.
     */
    private void showPermissionRationale(DialogInterface.OnClickListener listener) {

        String msg;

        if (requiredPermissions.size() == 2 && requiredPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION) && requiredPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            msg = getResources().getString(R2.string.permission_reason_location);
        } else {
            msg = getResources().getString(R2.string.permission_readon_mulitple);
        }

        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R2.string.ok,
                        listener)
                .setNegativeButton(R2.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Returns false only when a rule is broken; a null validationType or an unrecognised one
     * passes. Length rules compare the character count against charCount. For "min" and the
     * exact-length case an empty answer passes, so emptiness is left to validateMandatory. With a
     * limit of 10, for example, "max" rejects 11 characters, "min" rejects 4 but accepts 0, and
     * the exact-length case accepts only 0 or 10.
     */
    private boolean validateAnswer(Prapatra prapatra, String fieldType, String answer, int charCount, String validationType) {

        boolean validationStatus = true;

        int answerCharCount = answer == null ? 0 : answer.length();

        // The rule type alone selects the check; the field type is not consulted here.
        if (validationType != null) {
            switch (validationType) {

                case "max":

                    if (answerCharCount > charCount)
                        validationStatus = false;
                    break;

                case "min":

                    if (answerCharCount < charCount && answerCharCount != 0)
                        validationStatus = false;
                    break;

                case "fix":

                    if (answerCharCount != charCount && answerCharCount != 0)
                        validationStatus = false;
                    break;

                // The answer is parsed as a double and must lie within number_range[0] to
                // number_range[1] inclusive. For a range 1 to 10, "10" passes and "10.5" fails. A
                // parse error or a missing range entry throws, and the catch turns that into a
                // failure.
                case "range":
                    try {
                        if (!TextUtils.isEmpty(answer)) {
                            double enteredInt = Double.parseDouble(answer);
                            double rangeFrom = prapatra.getNumber_range().get(0);
                            double rangeTo = prapatra.getNumber_range().get(1);
                            if (!(enteredInt >= rangeFrom && enteredInt <= rangeTo)) {
                                validationStatus = false;
                            }

                        }
                    } catch (Exception e) {
                        validationStatus = false;
                    }

                    break;
                case "free":
                    break;

            }
        }
        return validationStatus;
    }

    /**
     * Html.fromHtml(String) was deprecated on API 24, so the flag-taking overload is used from
     * that level up.
     */
    public static Spanned htmlToSpanned(String text) {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }

    /**
     * Applies saved draft rows to the freshly loaded questions, matched by index. Rows are used
     * only when their count equals the question count. It runs before the SUBMIT placeholder is
     * appended, and saveDraft also skips that placeholder, so both counts cover real questions
     * only. Any row whose question id differs from the question at the same index is skipped. A
     * count mismatch or no rows at all deletes the drafts for this form.
     */
    private void restoreSavedAnswers() {

        List<PrapatraAnswer> answerList = formStore.getAnswersByPrapatra(prapatraId);
        if (answerList != null && answerList.size() > 0) {
            if (prapatraList != null && prapatraList.size() == answerList.size()) {
                for (int i = 0; i < answerList.size(); i++) {
                    PrapatraAnswer draftAnswer = answerList.get(i);
                    int questionId = draftAnswer.getQuestionId();
                    Prapatra question = prapatraList.get(i);
                    if (question != null && question.getId() != questionId) {
                        continue;
                    }
                    setAnswerFromCache(question, draftAnswer, i);
                }
            } else {
                formStore.deleteAnswersByPrapatra(prapatraId);
            }
        } else {
            formStore.deleteAnswersByPrapatra(prapatraId);
        }
    }

    /**
     * A "file" scheme URI is first swapped for a MediaStore content URI through getUriFromFile,
     * because only a content URI can be queried for the DATA column. The CursorLoader is called
     * directly, so the query runs on the calling thread.
     */
    public String getRealPathFromUri(Uri contentUri) {

        if (contentUri.toString().startsWith("file")) {

            File imgFile = new File(contentUri.getPath());
            contentUri = getUriFromFile(context, imgFile);

        }

        String[] proj = {MediaStore.Images.Media.DATA};
        android.support.v4.content.CursorLoader loader = new android.support.v4.content.CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // Returns null when the provider has no DATA column or no row.
        String result = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Because && binds tighter than ||, number fields are always checked, while text and paragraph
     * fields are checked only when their character limit is above 0. The result of each check is
     * stored on the question as its min-max flag, and the side list is then redrawn.
     */
    public ArrayList<Prapatra> validateLimits(ArrayList<Prapatra> prapatraList) {

        for (int i = 0; i < prapatraList.size(); i++) {

            Prapatra prapatra = prapatraList.get(i);
            String fieldType = prapatra.getField_type();

            if ((fieldType.equals("text") || fieldType.equals("paragraph") || fieldType.equals("number"))
                    && prapatra.getCharacter_limit() > 0 || fieldType.equals("number")) {
                validateMinMax(prapatra);
            }
        }
        questionAdapter.notifyDataSetChanged();
        return prapatraList;
    }

    /**
     * month arrives zero-based, so 1 is added. No zero padding is applied, so single-digit months
     * and days stay one digit in the stored text.
     */
    @Override
    public void onDateSelected(int day, int month, int year, int itemId) {
        Prapatra prapatra = prapatraList.get(itemId);
        String date =  year + "-" + (month + 1) + "-" + day;

        // With a default value, the form counts as changed only when the picked date differs from
        // it. Without one, any non-empty date counts, and the built string is never empty.
        if (!TextUtils.isEmpty(prapatra.getDefault_value()) ? !prapatra.getDefault_value().equals(date) : !TextUtils.isEmpty(date)) {
        ((NewFormRenderActivity)context).setHasUnsavedChanges(true);
        }

        prapatra.setAnswer(date);
        prapatraList.set(itemId, prapatra);

        formAdapter.notifyDataSetChanged();
    }

    /**
     * The time is stored as zero-padded 24-column text plus the meridian; for example hour 9,
     * minute 5 and "AM" give "09:05 AM". Whether the form counts as changed is decided the same
     * way as for dates.
     */
    @Override
    public void onTimeSelected(int hour, int minute, String meridian, int itemId) {
        Prapatra prapatra = prapatraList.get(itemId);

        String selectedTime =
                String.format("%02d:%02d", hour, minute) + " " + meridian;

        if (!TextUtils.isEmpty(prapatra.getDefault_value()) ? !prapatra.getDefault_value().equals(selectedTime) : !TextUtils.isEmpty(selectedTime)) {
            ((NewFormRenderActivity)context).setHasUnsavedChanges(true);
        }

        prapatra.setAnswer(selectedTime);
        prapatraList.set(itemId, prapatra);
        formAdapter.notifyItemChanged(itemId);
        formAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the keyboard only when the view carries a tag. The passed context is used only in the
     * null check; the service comes from this activity.
     */
    public void hideKeyboard(Context context, View view) {
        if (context != null && view != null && view.getTag() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Records the last focused question so that a later file-pick result can find the question it
     * belongs to.
     */
    @Override
    public void onQuestionFocused(View view, int position) {
        focusedPosition = position;
    }

    /**
     * The min-max flag is the inverse of the result, so true marks a question that breaks its
     * limit.
     */
    public void validateMinMax(Prapatra prapatra) {
        boolean validated = validateAnswer(prapatra, prapatra.getField_type(), prapatra.getAnswer(), prapatra.getCharacter_limit(), prapatra.getCharacter_limit_type());
        prapatra.setIs_minmax_check(!validated);
    }

    /**
     * Decodes one stored draft string back onto a question, following the same encoding per field
     * type that saveDraft uses. An empty stored answer is written straight back as the text
     * answer, whatever the field type.
     */
    public void setAnswerFromCache(Prapatra question, PrapatraAnswer draftAnswer, int index) {


        List<String> choiceTypeFields = new ArrayList<>(Arrays.asList("single_choice",
                "single_choice_image", "multiple_choice", "multiple_choice_image", "radio", "dropdown", "checkbox"));
        if (!TextUtils.isEmpty(draftAnswer.getAnswer())) {
            // Choice answers were saved as option ids joined by commas. The split tolerates spaces
            // around commas, and each option is marked selected only if its id is in that list, so
            // stale selections are cleared.
            if (choiceTypeFields.contains(draftAnswer.getFieldType())) {

                List<String> cachedAnswerIds = Arrays.asList(draftAnswer.getAnswer().split("\\s*,\\s*"));
                List<ChoiceOptions> choiceOptions = question.getOptions();
                for (ChoiceOptions option : choiceOptions
                ) {
                    if (cachedAnswerIds.contains(option.getId())) {
                        option.setIs_default(true);
                    } else {
                        option.setIs_default(false);

                    }

                }

            } else if (draftAnswer.getFieldType().equals("image_upload") ||
                    draftAnswer.getFieldType().equals("image_capture") ||
                    draftAnswer.getFieldType().equals("canvas_signature")) {

                question.setUpload_image(new File(draftAnswer.getAnswer()));

            } else if (draftAnswer.getFieldType().equals("video_upload") || draftAnswer.getFieldType().equals("video_capture")) {

                question.setUpload_File(draftAnswer.getAnswer());
            } else if (draftAnswer.getFieldType().equals("file_upload")) {
                // Sizes are counted in whole megabytes by integer division. A 52,428,799-byte file
                // gives 49 and is restored, while 52,428,800 bytes gives 50 and the method returns
                // before the path is set. saveDraft uses the same 50 MB limit when storing.
                long fileSize = new File(draftAnswer.getAnswer()).length() / (1024 * 1024);

                if (fileSize >= 50) return;

                question.setUpload_File(draftAnswer.getAnswer());
            } else if (draftAnswer.getFieldType().equals("number_range")) {

                // Range drafts are stored as "from - to". A value without a hyphen is ignored by
                // returning early. An empty pair saved as " - " splits into two blanks, which trim
                // to empty strings.
                if( !draftAnswer.getAnswer().contains("-")){
                    return;
                }
                String[] rangeAnswerArray = draftAnswer.getAnswer().split("-");

                question.setNumberRangeFromText(rangeAnswerArray[0].trim());
                question.setNumberRangeToText(rangeAnswerArray[1].trim());

            } else {
                question.setAnswer(draftAnswer.getAnswer());
            }
        } else {
            question.setAnswer(draftAnswer.getAnswer());
        }
        prapatraList.set(index, question);
    }


    /**
     * Builds the side question list over the same list object that FormAdapter receives, so a
     * notify on either adapter reflects the same answers.
     */
    public void setupQuestionList(List<Prapatra> prapatraList) {

        questionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionListRecycler.setLayoutManager(questionLayoutManager);
        questionListRecycler.setItemAnimator(new DefaultItemAnimator());

        questionAdapter = new QuestionListAdapter(context, prapatraList);
        questionListRecycler.setAdapter(questionAdapter);
        questionAdapter.notifyDataSetChanged();

    }


    /**
     * Queues the upload as a background job carrying the session credentials, both answer maps,
     * the launch source and its id.
     */
    public void submitForm(Map<Integer, HashMap<String, String>> answerMap, Map<Integer, String> textAnswerMap) {

        requestQueue.addJobInBackground(new UploadFilesTask(prapatraId, session.getAuthKey(), session.getMobileNumber(), answerMap, textAnswerMap,source,sourceId));

    }

    public void setUserScrolling(boolean userScrolling) {
        this.userScrolling = userScrolling;
    }

    /**
     * Called by SaveDraftDialogFragment. Saving takes precedence over removing, and when neither
     * is requested nothing happens.
     */
    @Override
    public void onDraftAction(boolean saveDraft, boolean remove) {

        if (saveDraft) {
            saveDraft();
        } else if (remove) {
            formStore.deleteAnswersByPrapatra(prapatraId);

        }

    }


    /**
     * Collects the text of every selected option. When an unselected option has the same text as
     * an earlier selected one, that text is removed again; for example, options A selected and
     * then A unselected give an empty list.
     */
    public ArrayList<String> getDefaultOptions(Prapatra prapatra) {
        List<String> selectedIds = new ArrayList<>();
        for (ChoiceOptions option : prapatra.getOptions()
                ) {
            if (option.isIs_default()) {
                selectedIds.add(option.getText());
            } else {
                if (selectedIds.contains(option.getText())) {
                    selectedIds.remove(option.getText());
                }
            }
        }
        return (ArrayList) selectedIds;
    }


    /**
     * Marks each required question as failing first and clears the mark only when an answer is
     * present, so required types with no matching branch and no text answer stay marked. Questions
     * that are not required keep whatever flag they already had.
     */
    public ArrayList<Prapatra> validateMandatory(ArrayList<Prapatra> prapatraList) {

        // The last item is the submit page, so it is skipped
        for (int i = 0; i < prapatraList.size() - 1; i++) {

            Prapatra prapatra = prapatraList.get(i);
            if (prapatra.getRequired() != null && prapatra.getRequired()) {
                prapatra.setIs_mandatory_check(true);

                // A non-empty text answer decides the result on its own; the media and choice
                // branches below are reached when getAnswer is empty.
                if (!TextUtils.isEmpty(prapatra.getAnswer())) {

                    if (!TextUtils.isEmpty(prapatra.getAnswer())) {
                        prapatra.setIs_mandatory_check(false);
                        continue;

                    } else {

                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("image_upload") || prapatra.getField_type().equals("image_capture")) {
                    if (prapatra.getUpload_image() != null) {
                        prapatra.setIs_mandatory_check(false);
                        continue;

                    } else {
                        prapatra.setIs_mandatory_check(true);

                    }
                } else if (prapatra.getField_type().equals("video_upload") || prapatra.getField_type().equals("video_capture")) {
                    if (prapatra.getUpload_File() != null) {
                        prapatra.setIs_mandatory_check(false);
                        continue;

                    } else {
                        prapatra.setIs_mandatory_check(true);

                    }
                } else if (prapatra.getField_type().equals("canvas_signature")) {
                    if (prapatra.getUpload_image() != null) {
                        prapatra.setIs_mandatory_check(false);
                        continue;

                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }

                } else if (prapatra.getField_type().equals("file_upload")) {
                    if (prapatra.getUpload_File() != null) {
                        prapatra.setIs_mandatory_check(false);
                        continue;

                    } else {
                        prapatra.setIs_mandatory_check(true);

                    }

                } else if (prapatra.getField_type().equals("number_range")) {

                    String rangeFrom = "";
                    String rangeTo = "";
                    if (prapatra.getNumberRangeFromText() != null && !TextUtils.isEmpty(prapatra.getNumberRangeFromText())) {
                        rangeFrom = prapatra.getNumberRangeFromText();
                    }
                    if (prapatra.getNumberRangeToText() != null && !TextUtils.isEmpty(prapatra.getNumberRangeToText())) {
                        rangeTo = prapatra.getNumberRangeToText();
                    }
                    if (!TextUtils.isEmpty(rangeFrom.trim()) && !TextUtils.isEmpty(rangeTo.trim()))
                        prapatra.setIs_mandatory_check(false);
                    else {
                        prapatra.setIs_mandatory_check(true);
                    }


                } else if (prapatra.getField_type().equals("single_choice") ||
                        prapatra.getField_type().equals("single_choice_image") ||
                        prapatra.getField_type().equals("multiple_choice") ||
                        prapatra.getField_type().equals("multiple_choice_image") ||
                        prapatra.getField_type().equals("checkbox") ||
                        prapatra.getField_type().equals("radio") ||
                        prapatra.getField_type().equals("dropdown")) {
                    // getSelectedOptionsText returns null when nothing is selected, which leaves
                    // the mandatory mark set.
                    String options = getSelectedOptionsText(prapatra);

                    if (options != null && !TextUtils.isEmpty(options)) {
                        prapatra.setIs_mandatory_check(false);
                        continue;
                    }
                }

            }


        }
        questionAdapter.notifyDataSetChanged();

        return prapatraList;
    }


    /**
     * The item index travels in "item_id" and comes back as itemId in onDateSelected. The current
     * answer is passed so the picker can open on it.
     */
    public void showDatePicker(View view, int itemId) {
        DialogFragment datePicker = new DatePickerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("answer", prapatraList.get(itemId).getAnswer());
        bundle.putInt("item_id", itemId);

        datePicker.setArguments(bundle);
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }


    /**
     * Joins the text, not the id, of each selected option with commas, and returns null rather
     * than an empty string when nothing is selected.
     */
    public String getSelectedOptionsText(Prapatra prapatra) {

        List<String> selectedIds = new ArrayList<>();
        for (ChoiceOptions option : prapatra.getOptions()
                ) {
            if (option.isIs_default()) {
                selectedIds.add(option.getText());
            }
        }
        if (selectedIds.size() > 0) {
            return TextUtils.join(",", selectedIds);
        } else {
            return null;
        }

    }


    /**
     * Remembers the question before opening the chooser, because the camera result (100) and the
     * gallery result (200) both come back through onActivityResult. The clicked entry is
     * identified by comparing its text with the three labels.
     */
    public void showImageSourceDialog(int itemId) {
        pendingPosition = itemId;
        String captureImageText = getResources().getString(R2.string.image_option_camera);
        String openGalleryText = getResources().getString(R2.string.image_option_gallery);
        String cancelText = getResources().getString(R2.string.image_option_cancel);
        String dialogTitle = getResources().getString(R2.string.image_option_builder);
        String cameraGalleryChooser = getResources().getString(R2.string.gallery_option);
        final CharSequence[] items = {captureImageText,
                openGalleryText, cancelText};


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(captureImageText)) {
                    launchCamera(pendingPosition);
                } else if (items[which].equals(openGalleryText)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, cameraGalleryChooser), 200);
                } else if (items[which].equals(cancelText)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * The index goes in "time_item_id" and returns as itemId in onTimeSelected. The default value
     * is passed as well so the picker can start from it when there is no answer yet.
     */
    public void showTimePicker(View view, int itemId) {
        DialogFragment datePicker = new TimePickerDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("answer", prapatraList.get(itemId).getAnswer());
        bundle.putString("default_value", prapatraList.get(itemId).getDefault_value());
        bundle.putInt("time_item_id", itemId);

        datePicker.setArguments(bundle);
        datePicker.show(getSupportFragmentManager(), "timepicker");
    }

    public void setHasUnsavedChanges(boolean hasUnsavedChanges) {
        this.hasUnsavedChanges = hasUnsavedChanges;
    }


    /**
     * Path of the file the camera or video recorder is asked to write into. onActivityResult reads
     * it for request codes 100 and 101, so only one capture can be pending at a time.
     */
    String capturedFilePath = "";

    /**
     * Builds a new file named from the current time in milliseconds inside the public Pictures
     * folder, under a subfolder named from the app name with all whitespace removed. The camera is
     * told to write there through EXTRA_OUTPUT.
     */
    public void launchCamera(int itemId) {
        pendingPosition = itemId;

        String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R2.string.app_name);
        //Replace all white space present into between string
        mFilePath = mFilePath.replaceAll("\\s+", "");
        final String IMAGE_NAME = System.currentTimeMillis() + ".jpg";
        File file = new File(mFilePath, IMAGE_NAME);
        // The new file never exists yet, so mkdirs runs on every call; it has no effect when the
        // folder is already there.
        if (!file.exists()) {
            //File directory not exists, first create the directory
            File directory = new File(mFilePath);
            directory.mkdirs();
        }
        capturedFilePath = file.getAbsolutePath();

        // Launch camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 100);

    }

    /**
     * Same flow as the image chooser, but the recorder result comes back as 101 and a gallery pick
     * as 201. The picker intent carries a size-limit extra.
     */
    public void showVideoSourceDialog(int itemId) {

        pendingPosition = itemId;

        String recordVideoText = getResources().getString(R2.string.video_option_camera);
        String openGalleryText = getResources().getString(R2.string.image_option_gallery);
        String cancelText = getResources().getString(R2.string.image_option_cancel);
        String dialogTitle = getResources().getString(R2.string.video_option_builder);
        String cameraGalleryChooser = getResources().getString(R2.string.gallery_option);
        final CharSequence[] items = {recordVideoText,
                openGalleryText, cancelText};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(recordVideoText)) {
                    launchVideoCapture(pendingPosition);
                } else if (items[which].equals(openGalleryText)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, cameraGalleryChooser), 201);
                } else if (items[which].equals(cancelText)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Writes an .mp4 named from the current time in milliseconds into the same folder as photos.
     * The recorder is asked for a size limit, a 120-second duration limit and quality 0, the
     * lowest MediaStore video quality.
     */
    public void launchVideoCapture(int itemId) {

        pendingPosition = itemId;

        String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R2.string.app_name);
        //Replace all white space present into between string
        mFilePath = mFilePath.replaceAll("\\s+", "");

        final String VIDEO_NAME = System.currentTimeMillis() + ".mp4";
        File file = new File(mFilePath, VIDEO_NAME);
        if (!file.exists()) {
            //File directory not exists, first create the directory
            File directory = new File(mFilePath);
            directory.mkdirs();
        }
        capturedFilePath = file.getAbsolutePath();
        Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        recordIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
        recordIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 120); //in seconds
        recordIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(recordIntent, 101);
    }


    /**
     * The scanned value comes back with request code 205 and is written as the text answer of the
     * question at barcodePosition.
     */
    public void launchBarcodeScanner(int itemId) {
        barcodePosition = itemId;
        Intent intent = new Intent(context, BarcodeCaptureActivity.class);
        startActivityForResult(intent, 205);
    }

    /**
     * The signature comes back with request code 301 as PNG-encodable bytes in "signature_bytes".
     */
    public void launchSignatureCapture(int itemId) {
        signaturePosition = itemId;
        Intent signatureIntent = new Intent(context, SignatureCaptureActivity.class);
        startActivityForResult(signatureIntent, 301);
    }


    /**
     * The guide cannot be dismissed by tapping outside. Its confirm callback calls
     * checkPermissions, so permissions are requested only after the guide is confirmed.
     */
    public void showGuide() {

        GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
        guideDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putInt("LAYOUT", R2.layout.form_render_guide_screen_layout);
        bundle.putString("guide_for", "form_render");
        guideDialogFragment.setArguments(bundle);
        guideDialogFragment.show(getSupportFragmentManager(), "guide_dailog");

        guideDialogFragment.setOnConfirmListener(new GuideDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                checkPermissions();
            }
        });
    }


    /**
     * Does nothing until formAdapter exists. Progress is position*100 divided by (item count - 1)
     * using integer division, capped at 100. With 4 questions plus the submit page, position 1
     * shows 25 and position 4 shows 100. If the only item is the submit page, the earlier
     * percentage is kept.
     */
    public void updateProgress(int position) {

        if (formAdapter != null) {
            questionListRecycler.scrollToPosition(position);
            questionAdapter.setSelectedPosition(position);
            questionAdapter.notifyDataSetChanged();
            // Both buttons are first reset, prev to disabled and next to enabled. The checks below
            // then enable prev past the first page and disable next on the last page.
            prevButton.setClickable(false);
            prevButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R2.color.secondary_color_three));
            nextButton.setClickable(true);
            StateListDrawable nextDrawable = DrawableFactory.createSimpleStateDrawable(getResources().getColor(R2.color.background_tertiary));
            nextButton.setBackground(nextDrawable);
            if (formAdapter != null) {
                int totalCount = formAdapter.getItemCount() - 1;
                if (totalCount > 0) {
                    progressPercent = ((position) * 100) / totalCount;
                    if (progressPercent > 100) {
                        progressPercent = 100;
                    }
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(100);
                    progressBar.setProgress(progressPercent);

                }
            });

            progressText.setText(progressPercent + " % ");
            if (position > 0) {
                prevButton.setClickable(true);
                StateListDrawable nextDrawable1 = DrawableFactory.createSimpleStateDrawable(getResources().getColor(R2.color.background_tertiary));
                prevButton.setBackground(nextDrawable1);

            } else {

                prevButton.setClickable(false);
                prevButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R2.color.secondary_color_three));
            }
            if (position == formAdapter.getItemCount() - 1) {

                nextButton.setClickable(false);
                nextButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R2.color.secondary_color_three));
            }
        }
    }

    /**
     * Chooses between the form layout and the not-found layout; the 404 handler sets formNotFound
     * and then calls setContentView with this value.
     */
    @Override
    protected int getLayoutResId() {
        if (formNotFound) {
            return R2.layout.activity_not_found;
        } else
            return R2.layout.activity_form_render;
    }

    /**
     * The scroll is posted so that it runs after any pending layout of the form list. The progress
     * and highlight update runs separately on the UI thread.
     */
    public void scrollToQuestion(int itemId) {

        formRecycler.post(new Runnable() {
            @Override
            public void run() {
                formRecycler.scrollToPosition(itemId);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress(itemId);
                formAdapter.notifyDataSetChanged();
                questionAdapter.setSelectedPosition(itemId);
                questionAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Finds the views and wires up paging, progress, the prev and next buttons and the draft
     * button. It also sets firstResume and creates the answer maps, so it has to run in onCreate
     * before onResume and before any event handler.
     */
    public void bindViews2() {
        webLinksLayout = (LinearLayout) findViewById(R2.id.llWebLinks);
        linkLayout = (LinearLayout) findViewById(R2.id.llLinkLayout);
        linkNameText = (ApplicationTextView) findViewById(R2.id.txtLinkName);
        successImage = (ImageView) findViewById(R2.id.ivSuccess);
        responseStatusImage = (ImageView) findViewById(R2.id.icResponseStatus);
        endMessageImage = (ImageView) findViewById(R2.id.icEndMessageImage);
        endMessageImage.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R2.id.forbuilderlib_form_render_content);
        errorLayout = (LinearLayout) findViewById(R2.id.llErrorLayout);
        responseMessageText = (ApplicationTextView) findViewById(R2.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) findViewById(R2.id.btnAllForms);
        goBackButton = (ApplicationButton) findViewById(R2.id.btnGoBack);
        goBackButton.setOnClickListener(retryClickListener);
        buttonContainer = (LinearLayout) findViewById(R2.id.llButtonContainer);
        buttonContainer.setVisibility(View.GONE);
        buttonContainer.setBackgroundColor(DrawableFactory.lightenColor(getResources().getColor(R2.color.primary_color_one)));
        interlinkLayout = (LinearLayout) findViewById(R2.id.interlinking_list);
        deeplinkRecycler = (RecyclerView) findViewById(R2.id.deeplinkRecycler);
        formRecycler = (RecyclerView) findViewById(R2.id.recyclerFormRender);
        // Vertical scrolling is blocked while userScrolling is true; a touch, the prev and next
        // buttons or handleExit set it back to false.
        formLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return userScrolling ? false : true;
            }
        };
        // PagerSnapHelper snaps the vertical list to one question per page, which is how the
        // current question is found from the snapped view.
        snapHelper = new PagerSnapHelper();
        formRecycler.setLayoutManager(formLayoutManager);
        snapHelper.attachToRecyclerView(formRecycler);
        formRecycler.setHasFixedSize(true);
        saveDraftLayout = (LinearLayout) findViewById(R2.id.llSaveIntoDraft);
        StateListDrawable draftDrawable = DrawableFactory.createOvalStateDrawable(getResources().getColor(R2.color.primary_color_one));
        saveDraftLayout.setBackground(draftDrawable);
        saveDraftImage = (ImageView) findViewById(R2.id.imgSaveIntoDraft);
        saveDraftLayout.setOnClickListener(this);
        questionListRecycler = (RecyclerView) findViewById(R2.id.recyclerFormQuestionList);
        questionListLayout = (RelativeLayout) findViewById(R2.id.llRecyclerviewQuestion);
        bottomLayout = (RelativeLayout) findViewById(R2.id.llBottomLayout);
        expandCollapseImage = (ImageView) findViewById(R2.id.imgExpandAndCollapse);
        expandCardView = (CardView) findViewById(R2.id.cardExpandAndCollapse);
        expandCardView.setOnClickListener(this);
        // Runs the expand toggle once at start-up, which turns isExpanded from true to false and
        // shows the question list.
        expandCardView.performClick();
        progressBar = (ProgressBar) findViewById(R2.id.pbProgress);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        progressBar.getProgressDrawable().setAlpha(127);
        progressText = (TextView) findViewById(R2.id.forbuilderlib_form_progress);
        prevButton = (ImageButton) findViewById(R2.id.forbuilderlib_form_prev);
        StateListDrawable prevDrawable = DrawableFactory.createSimpleStateDrawable(getResources().getColor(R2.color.background_tertiary));
        prevButton.setBackground(prevDrawable);
        nextButton = (ImageButton) findViewById(R2.id.forbuilderlib_form_next);
        StateListDrawable nextDrawable = DrawableFactory.createSimpleStateDrawable(getResources().getColor(R2.color.background_tertiary));
        nextButton.setBackground(nextDrawable);


        formRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Progress is updated only when scrolling settles. If no view is snapped at that
                // moment, position 0 is used.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(formLayoutManager);
                    if (centerView != null) {
                        currentPosition = formLayoutManager.getPosition(centerView);
                    } else {
                        currentPosition = 0;
                    }
                    updateProgress(currentPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Returning false leaves the touch to the RecyclerView itself. Clearing the flag here lets
        // a finger drag scroll again.
        formRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(userScrolling){
                    userScrolling = false;
                }

                return false;
            }
        });

        // Steps one page back from the snapped position. The jump is not animated, so progress is
        // updated here directly instead of waiting for the scroll listener. Nothing happens when
        // no view is snapped.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userScrolling = false;
                View centerView = snapHelper.findSnapView(formLayoutManager);
                if (centerView != null) {
                    currentPosition = formLayoutManager.getPosition(centerView);
                    formLayoutManager.scrollToPosition(currentPosition - 1);
                    updateProgress(currentPosition - 1);

                }

            }
        });

        // Steps one page forward from the snapped position, mirroring the prev button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userScrolling = false;
                View centerView = snapHelper.findSnapView(formLayoutManager);
                if (centerView != null) {
                    currentPosition = formLayoutManager.getPosition(centerView);
                    formLayoutManager.scrollToPosition(currentPosition + 1);
                    updateProgress(currentPosition + 1);
                }
            }
        });

        // Taken from the application so that upload jobs are not tied to this activity.
        requestQueue = BaseApplication.getInstance().getJobManager();

        firstResume = true;
        answerMap = new HashMap<>();
        textAnswerMap = new HashMap<>();
    }

    /**
     * Tints the background layer of the link list, then flattens the items of every interlink into
     * one list for InterlinkAdapter2. With no interlinks, the all-forms button is shown instead of
     * the link area.
     */
    public void setupInterlinks() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deeplinkRecycler.setLayoutManager(linearLayoutManager);
        deeplinkRecycler.setHasFixedSize(true);
        deeplinkRecycler.setItemAnimator(new DefaultItemAnimator());
        LayerDrawable backgroundShape = (LayerDrawable) context.getResources().getDrawable(R2.drawable.deeplink_backround_primary_light);
        GradientDrawable bgShape = (GradientDrawable) backgroundShape.findDrawableByLayerId(R2.id.bg_item);
        bgShape.setColor(DrawableFactory.lightenColor(context.getResources().getColor(R2.color.primary_color_one)));
        deeplinkRecycler.setBackground(backgroundShape);
        if (interlinks != null && interlinks.size() > 0) {
            interlinkLayout.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            allFormsButton.setVisibility(View.GONE);
            ArrayList<Item> interlinkList = new ArrayList<>();

            for (Interlink interlinkModel : interlinks
                    ) {
                interlinkList.addAll(interlinkModel.getItems());
            }
            InterlinkAdapter2 interlinkAdapter = new InterlinkAdapter2(this, interlinkList, false);
            deeplinkRecycler.setAdapter(interlinkAdapter);
        } else {
            allFormsButton.setVisibility(View.VISIBLE);
            interlinkLayout.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Requests only permissions that are both listed for this form and not yet granted, using
     * request code 1, which onRequestPermissionsResult checks. It returns false while a request is
     * in flight and true when nothing is missing.
     */
    public boolean checkPermissions() {


        int fineLocationResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int writeResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fineLocationResult != PackageManager.PERMISSION_GRANTED && requiredPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationResult != PackageManager.PERMISSION_GRANTED && requiredPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (writeResult != PackageManager.PERMISSION_GRANTED && requiredPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readResult != PackageManager.PERMISSION_GRANTED && requiredPermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraResult != PackageManager.PERMISSION_GRANTED && requiredPermissions.contains(android.Manifest.permission.CAMERA)) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {

            android.support.v4.app.ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Only RESULT_OK results are processed by the first branch. File picks go to the focused
     * question, while camera and gallery results go to pendingPosition. The signature (301)
     * matches none of the inner codes and is handled after that chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Prapatra question;
        if (resultCode == RESULT_OK) {

            if (requestCode == FILE_PICK_REQUEST) {
                // A missing path still reaches the question as null, but the form is marked
                // changed only when a path came back.
                String path = data.getStringExtra("result_file_path");
                if (path != null) {
                    setHasUnsavedChanges(true);
                }
                if (prapatraList.get(focusedPosition) != null) {
                    question = prapatraList.get(focusedPosition);
                    question.setUpload_File(path);
                    prapatraList.set(focusedPosition, question);
                    formAdapter.notifyItemChanged(focusedPosition);
                }


            } else {
                if (requestCode == 100) {

                    // The camera wrote into the file chosen in launchCamera, so that stored path
                    // is used instead of the returned intent.
                    File mImageFile = new File(capturedFilePath);
                    setHasUnsavedChanges(true);
                    if (prapatraList.get(pendingPosition) != null) {
                        question = prapatraList.get(pendingPosition);
                        question.setUpload_image(mImageFile);
                        prapatraList.set(pendingPosition, question);
                        formAdapter.notifyItemChanged(pendingPosition);
                    }

                } else if (requestCode == 200) {
                    // Gallery URIs are resolved to a real path. When that fails, the method
                    // returns before marking any change.
                    Uri selectedImage = data.getData();
                    String imagePath = getRealPathFromUri(selectedImage);
                    if (imagePath == null) return;
                    File mImageFile = new File(imagePath);
                    setHasUnsavedChanges(true);
                    if (prapatraList.get(pendingPosition) != null) {
                        question = prapatraList.get(pendingPosition);
                        question.setUpload_image(mImageFile);
                        prapatraList.set(pendingPosition, question);
                        formAdapter.notifyItemChanged(pendingPosition);
                    }

                } else if (requestCode == 101) {
                    File mVideoFile = new File(capturedFilePath);

                    // Creating MediaPlayer instance with video Uri
                    MediaPlayer mp = MediaPlayer.create(context, Uri.parse(capturedFilePath));

                    // Finding out the duration of the video
                    if (mp != null) {
                        mp.getDuration();
                    }

                    setHasUnsavedChanges(true);
                    if (prapatraList.get(pendingPosition) != null) {
                        question = prapatraList.get(pendingPosition);
                        question.setUpload_File(mVideoFile.getPath());
                        prapatraList.set(pendingPosition, question);
                        formAdapter.notifyItemChanged(pendingPosition);
                    }
                } else if (requestCode == 201) {// Checking the request generated from Gallery
                    Uri selectedVideo = data.getData();
                    String videoPath = getRealPathFromUri(selectedVideo);
                    if (videoPath == null) return;
                    File mVideoFile = new File(videoPath);
                    setHasUnsavedChanges(true);
                    if (prapatraList.get(pendingPosition) != null) {
                        question = prapatraList.get(pendingPosition);
                        question.setUpload_File(mVideoFile.getPath());
                        prapatraList.set(pendingPosition, question);
                        formAdapter.notifyItemChanged(pendingPosition);
                    }
                }
            }

            // The signature bytes are decoded and written as a PNG, at a quality of 100 that PNG
            // ignores, into a new file in the Pictures subfolder. That file is then set as the
            // image of the question at signaturePosition.
            if (requestCode == 301 && data != null) {

                byte[] byteArray = data.getByteArrayExtra("signature_bytes");
                if (byteArray != null) {
                    setHasUnsavedChanges(true);
                    String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R2.string.app_name);
                    //Replace all white space present into between string
                    mFilePath = mFilePath.replaceAll("\\s+", "");
                    final String IMAGE_NAME = System.currentTimeMillis() + ".jpg";
                    final File IMAGE_DESTINATION = new File(mFilePath, IMAGE_NAME);
                    if (!IMAGE_DESTINATION.exists()) {
                        //File directory not exists, first create the directory
                        File directory = new File(mFilePath);
                        directory.mkdirs();
                    }
                    try {
                        FileOutputStream mOutputStream = new FileOutputStream(IMAGE_DESTINATION);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
                        question = prapatraList.get(signaturePosition);
                        question.setUpload_image(IMAGE_DESTINATION);
                        formAdapter.notifyItemChanged(signaturePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        } else if (requestCode == 205 && resultCode == 0 && data != null) {
            // The scanner result is read when resultCode is 0 and data is present. Its "Barcode"
            // parcelable's displayValue becomes the question's text answer.
            setHasUnsavedChanges(true);
            com.google.android.gms.vision.barcode.Barcode barcode = data.getParcelableExtra("Barcode");
            String barcodeContent = barcode.displayValue;
            prapatraList.get(barcodePosition).setAnswer(barcodeContent);

            formAdapter.notifyItemChanged(barcodePosition);
        }
    }

    /**
     * Routes the system back key through handleExit so that unsaved answers trigger the draft
     * dialog.
     */
    @Override
    public void onBackPressed() {

        handleExit();
    }

    @Override
    public void onClick(View view) {
        // Each tap flips isExpanded, turns the arrow to 180 or 360 degrees, and shows or hides the
        // question list.
        if (view.getId() == R2.id.cardExpandAndCollapse) {
            if (isExpanded) {
                isExpanded = false;
                expandCollapseImage.animate().rotation(180f).start();
                questionListLayout.setVisibility(View.VISIBLE);
            } else {
                isExpanded = true;
                expandCollapseImage.animate().rotation(360f).start();
                questionListLayout.setVisibility(View.GONE);
            }
        } else if (view.getId() == R2.id.llSaveIntoDraft) {
            // Saves only when something changed and then clears the flag, so a second tap shows
            // the no-changes toast.
            if (getHasUnsavedChanges()) {
                saveDraft();
                setHasUnsavedChanges(false);
            } else {
                    Toast.makeText(getBaseContext(),getResources().getString(R2.string.no_changes_to_save),Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R2.id.icEndMessageImage) {
            // Opens the end-message image full screen as a one-item slideshow starting at position
            // 0.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(endMessageImageUrl);


            Bundle bundle = new Bundle();
            bundle.putSerializable("imageUrlList", imageUrls);
            bundle.putInt("position", 0);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


            SlideshowFragment fragment = SlideshowFragment.newInstance(context);
            fragment.setArguments(bundle);
            fragment.show(transaction, "slideshow");
        }

    }


    /**
     * Reads launch extras, sets up the toolbar with an up arrow instead of the drawer icon, and
     * binds the views. The form itself is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        context = this;
        // "prapatra_id" is a string extra parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException. Without it, the "id" int extra is used, defaulting to 0.
        prapatraId = intent.hasExtra("prapatra_id") ? Integer.parseInt(intent.getStringExtra("prapatra_id")) : getIntent().getIntExtra("id", 0);

        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        }

        sourceId = getIntent().getIntExtra("source_id", 0);
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);
        sourceScreen = getIntent().getStringExtra("sourceScreen");

        session = new Preferences(context);


        formStore = new DatabaseHelper(context);

        String name = getIntent().getStringExtra("form_name");
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        bindViews2();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is added only when no source screen was given. Its first item's action view is
        // replaced by a text button that opens the list of previous submissions for this form.
        if (sourceScreen == null) {
            getMenuInflater().inflate(R2.menu.menu_form_render, menu);
            ApplicationTextView applicationTextView = new ApplicationTextView(this);
            applicationTextView.setText(getResources().getString(R2.string.previous_submissions));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 5;
            applicationTextView.setTextSize(12);
            applicationTextView.setLayoutParams(params);

            Drawable previousFormDrawable = getResources().getDrawable(R2.drawable.toolbar_history_background);
            applicationTextView.setBackground(previousFormDrawable);
            applicationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent listIntent = new Intent(getApplicationContext(), ListSubmissionsActivity.class);
                    listIntent.putExtra("id", prapatraId);
                    startActivity(listIntent);
                }
            });

            menu.getItem(0).setActionView(applicationTextView);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the fetch result posted from onResume. On 200 it prepares the list and adapters. On
     * 401 it hands over to handleUnauthorized, on 404 it switches to the not-found layout, on 0 (a
     * network failure) it shows a persistent snackbar whose action recreates the activity, and any
     * other code gets a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFormFieldsEvent(FormFieldsEvent event) {
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK) {
            requiredPermissions = new ArrayList<>();
            renderModel = event.getModel();
            interlinks = renderModel.getInterlinks();
            prapatraList = renderModel.getPrapatraList();
            for (int i = 0; i < prapatraList.size(); i++) {

                Prapatra prapatra = prapatraList.get(i);
                String defaultValue = prapatra.getDefault_value();

                // A default value becomes the initial answer. For number_range the default is also
                // split on the hyphen into its two ends, for example "10-20" into "10" and "20".
                if (!TextUtils.isEmpty(defaultValue)) {
                    if (prapatra.getField_type().equals("number_range")) {
                        String[] rangeArray = defaultValue.split("-");

                        prapatra.setNumberRangeFromText(rangeArray[0].trim());
                        prapatra.setNumberRangeToText(rangeArray[1].trim());
                    }
                    prapatra.setAnswer(prapatra.getDefault_value());
                }

                // The end_message item is not a question. Its image and text are kept for the
                // result screen and it is removed from the list.
                if (prapatra.getField_type().equals("end_message")) {

                    endMessageImageUrl = prapatra.getQuestion_image();
                    thankYouMessage = prapatra.getQuestion();
                    // Removing from the list while iterating by index shifts the next item into
                    // slot i, so i is stepped back to visit it.
                    prapatraList.remove(prapatra);
                    i--;

                }
                // Collects the permissions implied by the field types, without duplicates: camera
                // for barcode scanning; camera and storage for capture and upload fields; fine and
                // coarse location for location fields; storage for signatures.
                if(prapatra.getField_type().equalsIgnoreCase("barcode_scanner")){
                    if(!requiredPermissions.contains(android.Manifest.permission.CAMERA)){
                        requiredPermissions.add(android.Manifest.permission.CAMERA);
                    }
                }else if(prapatra.getField_type().equalsIgnoreCase("video_capture") || prapatra.getField_type().equalsIgnoreCase("image_capture") || prapatra.getField_type().equalsIgnoreCase("file_upload") || prapatra.getField_type().equalsIgnoreCase("image_upload") || prapatra.getField_type().equalsIgnoreCase("video_upload")){
                    if(!requiredPermissions.contains(android.Manifest.permission.CAMERA)){
                        requiredPermissions.add(android.Manifest.permission.CAMERA);
                    }
                    if(!requiredPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        requiredPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if(!requiredPermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                        requiredPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }else if(prapatra.getField_type().equalsIgnoreCase("location")){
                    if(!requiredPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)){
                        requiredPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if(!requiredPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                        requiredPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }else if(prapatra.getField_type().equalsIgnoreCase("canvas_signature")){
                    if(!requiredPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        requiredPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if(!requiredPermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                        requiredPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }

            }
            // Defaults are not user edits, so the change flag is cleared before drafts are
            // restored. Restoring must also come before the placeholder is added, because
            // restoreSavedAnswers compares list sizes.
            setHasUnsavedChanges(false);
            restoreSavedAnswers();

            //Placeholder item for the submit page
            Prapatra prapatra = new Prapatra();

            // Placeholder item that FormAdapter renders as the submit page. The loops that check
            // and save answers skip it by stopping one short of the end.
            prapatra.setId(9999);
            prapatra.setField_type("SUBMIT");
            prapatraList.add(prapatraList.size(), prapatra);


            //Adding Question List
            setupQuestionList(prapatraList);

            //Adding Forms
            formAdapter = new FormAdapter(this, this, prapatraList);
            formRecycler.addItemDecoration(new DividerItemDecoration(context));
            formRecycler.setAdapter(formAdapter);
            formAdapter.notifyDataSetChanged();
            // Before the first layout, findFirstVisibleItemPosition returns -1, so this call shows
            // position 0.
            updateProgress(formLayoutManager.findFirstVisibleItemPosition() + 1);

            // When the session's "form_render" flag is set, the guide is shown first and its
            // confirm button triggers the permission check.
            if(session.getBoolean("form_render")){
                showGuide();
            }
            else{
                checkPermissions();
            }


        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized();
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            formNotFound = true;
            setContentView(getLayoutResId());
            // The new layout replaces every bound view, so only the back button is set up again.
            setupBackButton();

        } else if (event.getStatusCode() == 0) {
            AppLog.logInfo(TAG, "Network Failure");

            Snackbar snackbar = Snackbar
                    .make(bottomLayout, getString(R2.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R2.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // recreate builds a new instance, and bindViews2 resets firstResume in
                            // it, so the form is fetched again.
                            recreate();
                        }
                    });

            snackbar.setActionTextColor(android.support.v4.content.ContextCompat.getColor(context, R2.color.snackbar_icon));

            TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R2.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R2.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The event's position indexes prapatraList directly. A null address leaves the question
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(final AddressEvent event) {
        final Prapatra question = prapatraList.get(event.getPosition());

        if (event.getAddress() != null) {
            question.setAddress(event.getAddress());
            prapatraList.set(event.getPosition(), question);
            formAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == R2.id.forbuilderlib_action_show_my_submission) {
            Intent listIntent = new Intent(getApplicationContext(), ListSubmissionsActivity.class);
            listIntent.putExtra("id", prapatraId);
            startActivity(listIntent);
        } else if (menuItemId == android.R.id.home) {
            // The toolbar up arrow takes the same exit path as the back key.
            handleExit();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog so it is not left open while the activity is paused.
        ProgressDialogFragment.dismissProgress();
    }

    /**
     * Every permission in the map starts as 0, which equals PERMISSION_GRANTED, so permissions
     * that were not part of this request count as granted. When all five are granted, the activity
     * is recreated. An empty result array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        if (permsRequestCode == 1) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, 0);
            perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, 0);
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            perms.put(android.Manifest.permission.CAMERA, 0);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        ) {
                    recreate();
                } else {
                    // If any permission can still show a rationale, a dialog offers to ask again
                    // or finish. Otherwise the user is told to use settings and the activity
                    // finishes.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        finish();
                                        break;
                                }
                            }
                        };
                        showPermissionRationale(listener);
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                .show();

                        finish();
                    }
                }
            }
        }
    }

    /**
     * Runs the form fetch only on the first resume of this instance. The progress dialog stays up
     * until the callback dismisses it, and both outcomes are reposted as a FormFieldsEvent, with
     * code 0 on failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateDrawerItem(9L);
        // A missing launch id falls back to the id kept in the session, parsed as an integer.
        if (prapatraId == 0 && session.getString("prapatra_id") != null) {
            prapatraId = Integer.parseInt(session.getString("prapatra_id"));

        }
        AppHelper.trackEvent(this, "FormRender", String.valueOf(prapatraId), null);
        if (firstResume) {
            firstResume = false;

            ProgressDialogFragment.show(this);

            // The auth header combines the session key and mobile number as "Token
            // token=<key>,mobile_number=<number>".
            String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
            apiService.getRenderedForm(authToken, locale, prapatraId).enqueue(new Callback<RenderPrapatraModel>() {
                @Override
                public void onFailure(Call<RenderPrapatraModel> call, Throwable t) {
                    ProgressDialogFragment.dismissProgress();

                    org.greenrobot.eventbus.EventBus.getDefault().post(new
                            FormFieldsEvent(null,
                            0));
                }

                @Override
                public void onResponse(Call<RenderPrapatraModel> call, Response<RenderPrapatraModel> response) {
                    ProgressDialogFragment.dismissProgress();
                    List<Prapatra> prapatraList = new ArrayList<>();
                    RenderPrapatraModel model = response.body();

                    if (response.isSuccessful()) {
                        prapatraList = model.getPrapatraList();
                    }

                    // The event carries the body together with the HTTP code. On an error response
                    // the body may be null, so the handler branches on the code before touching
                    // the model.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FormFieldsEvent(model,
                            response.code()));


                }
            });
        }
    }

    /**
     * Registering in onStart and unregistering in onStop limits event delivery to while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * On 200 or 201 it deletes the drafts, clears the change flag and shows the result screen with
     * the thank-you text and either the end-message image or the success icon. Button labels
     * depend on sourceScreen. Both the success and the 504 offline paths go on to setupInterlinks,
     * while 401 and other failures return first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitFormEventEvent(SubmitFormEvent submitFormEvent) {
        ProgressDialogFragment.dismissProgress();
        if (submitFormEvent.getStatusCode() == HttpURLConnection.HTTP_CREATED || submitFormEvent.getStatusCode() == HttpURLConnection.HTTP_OK) {
            submissionId = submitFormEvent.getSubmissionId();
            formStore.deleteAnswersByPrapatra(prapatraId);
            setHasUnsavedChanges(false);

            submitted = true;
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            if (thankYouMessage != null && !TextUtils.isEmpty(thankYouMessage)) {
                responseMessageText.setText(thankYouMessage);
            } else {
                responseMessageText.setText(getResources().getString(R2.string.thank_u_for_your_response));
            }

            if (!TextUtils.isEmpty(endMessageImageUrl)) {
                responseStatusImage.setVisibility(View.GONE);
                endMessageImage.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(endMessageImageUrl)
                        .error(R2.drawable.ic_default_product_image)       // optional
                        .placeholder(R2.drawable.ic_default_product_image)       // optional
                        .into(endMessageImage);//to load image
            } else {
                responseStatusImage.setVisibility(View.GONE);
                successImage.setVisibility(View.VISIBLE);
                endMessageImage.setVisibility(View.GONE);
            }
            // The "SUCCESSFUL" tag sends these buttons through handleExit in retryClickListener
            // rather than reloading.
            allFormsButton.setTag("SUCCESSFUL");
            goBackButton.setTag("SUCCESSFUL");

            if (sourceScreen != null && sourceScreen.equalsIgnoreCase("task")) {
                allFormsButton.setText(getResources().getString(R2.string.back_to_task));
                goBackButton.setText(getResources().getString(R2.string.back_to_task));
            } else if (sourceScreen != null && sourceScreen.equalsIgnoreCase("booking")) {
                allFormsButton.setText(getResources().getString(R2.string.continue_booking));
                goBackButton.setText(getResources().getString(R2.string.continue_booking));
            } else {
                allFormsButton.setText(getResources().getString(R2.string.back));
                goBackButton.setText(getResources().getString(R2.string.back));
            }
            allFormsButton.setOnClickListener(retryClickListener);

            // The link is shown only for a non-empty URL. It is stored as the tag of linkLayout,
            // because openUrl reads the URL from the clicked view's tag.
            if (renderModel.getUrl() != null && !renderModel.getUrl().equals("")) {
                webLinksLayout.setVisibility(View.VISIBLE);
                linkNameText.setText(renderModel.getUrl_title());
                linkLayout.setTag(renderModel.getUrl());
            } else {
                webLinksLayout.setVisibility(View.GONE);


            }


        } else if (submitFormEvent.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized();
            return;
        } else if (submitFormEvent.getStatusCode() == 504) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusImage.setImageResource(R2.drawable.ic_saved_offline);
            responseMessageText.setText(getResources().getString(R2.string.form_saved_offline));
            allFormsButton.setVisibility(View.GONE);
            allFormsButton.setOnClickListener(retryClickListener);


        } else {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            responseMessageText.setText(getResources().getString(R2.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R2.string.try_again));
            goBackButton.setText(getResources().getString(R2.string.try_again));
            // "RELOAD_ACTIVITY" makes retryClickListener restart from FetchFormsActivity.
            allFormsButton.setTag("RELOAD_ACTIVITY");
            goBackButton.setTag("RELOAD_ACTIVITY");
            responseStatusImage.setImageResource(R2.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(retryClickListener);
            goBackButton.setOnClickListener(retryClickListener);
            return;
        }
        setupInterlinks();
    }

    /**
     * Reports the outcome of the attachment upload. Success is only logged, 504 shows the offline
     * screen, and any other code shows the retry screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAttachmentEventEvent(UploadAttachmentEvent submitFormEvent) {
        ProgressDialogFragment.dismissProgress();
        if (submitFormEvent.getStatusCode() == 200 || submitFormEvent.getStatusCode() == 201) {
            AppLog.logInfo(TAG, "Image uploaded or no attacments");
        } else if (submitFormEvent.getStatusCode() == 504) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageText.setText(getResources().getString(R2.string.form_saved_offline));
            responseStatusImage.setImageResource(R2.drawable.ic_saved_offline);
            allFormsButton.setVisibility(View.GONE);

        } else {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageText.setText(getResources().getString(R2.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R2.string.try_again));
            allFormsButton.setTag("RELOAD_ACTIVITY");
            responseStatusImage.setImageResource(R2.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(retryClickListener);
        }

    }


    /**
     * Opens the URL from the view's tag in a custom tab coloured with the primary colour.
     * CustomTabsFallbackHandler covers devices without custom tab support.
     */
    public void openUrl(View v) {

        String url = (String) v.getTag();

        android.support.customtabs.CustomTabsIntent.Builder customTabsIntent = new android.support.customtabs.CustomTabsIntent.Builder();
        customTabsIntent.setToolbarColor(getResources().getColor(R2.color.primary_color_one));
        customTabsIntent.setShowTitle(true);

        CustomTabsHelper.launchUrl(this, customTabsIntent.build(), Uri.parse(url), renderModel.getUrl_title(),
                new CustomTabsFallbackHandler());
    }

    public void refreshForm() {
        if (formAdapter != null) {
            formAdapter.notifyDataSetChanged();
        }
    }


    /**
     * With unsaved changes, the draft dialog is shown and its choice comes back through
     * onDraftAction without leaving. Otherwise the submission id and form id are returned as the
     * result.
     */
    public void handleExit() {
        if (getHasUnsavedChanges()) {
            SaveDraftDialogFragment dateFragment = new SaveDraftDialogFragment();
            dateFragment.show(getSupportFragmentManager(), "datePicker");

        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("form_submission_id", submissionId);
            returnIntent.putExtra("prapatra_id", prapatraId);
            setResult(RESULT_OK, returnIntent);
            // super.onBackPressed is used because this.onBackPressed is overridden to call
            // handleExit again.
            super.onBackPressed();
        }
        userScrolling = false;
    }


    /**
     * Writes one row per question, skipping the SUBMIT placeholder, and only when something
     * changed. Each field type is encoded in the form setAnswerFromCache reads back. The closing
     * toast reflects only the last saveAnswer call, because each iteration overwrites
     * saveAnswerStatus.
     */
    public void saveDraft() {

        List<String> choiceTypeFields = new ArrayList<>(Arrays.asList("single_choice",
                "single_choice_image", "multiple_choice", "multiple_choice_image", "radio", "dropdown", "checkbox"));
        boolean saveAnswerStatus = false;
        if (getHasUnsavedChanges()) {

            // The last item is the submit page, so it is skipped
            for (int j = 0; j < prapatraList.size() - 1; j++) {
                Prapatra prapatra = prapatraList.get(j);

                PrapatraAnswer prapatraAnswer = new PrapatraAnswer();
                prapatraAnswer.setQuestionId(prapatra.getId());
                prapatraAnswer.setPrapatraId(prapatraId);

                prapatraAnswer.setFieldType(prapatra.getField_type());

                // Selected option ids are joined with commas, for example "3,7". A selected option
                // without an id adds an empty entry, and no selection stores "".
                if (choiceTypeFields.contains(prapatra.getField_type())) {

                    ArrayList<String> dummyOptions = new ArrayList<>();

                    for (ChoiceOptions option : prapatra.getOptions()
                            ) {
                        if (option.isIs_default()) {
                            if (!TextUtils.isEmpty(option.getId()))
                                dummyOptions.add(option.getId());
                            else dummyOptions.add("");
                        }
                    }
                    if (dummyOptions.size() <= 0) {
                        prapatraAnswer.setAnswer("");
                    } else {
                        prapatraAnswer.setAnswer(TextUtils
                                .join(","
                                        , dummyOptions).toString());
                    }
                } else if (prapatra.getField_type().equals("file_upload")) {
                    if (prapatra.getUpload_File() != null) {
                        long fileSize = new File(prapatra.getUpload_File()).length() / (1024 * 1024);

                        if (fileSize < 50)
                            prapatraAnswer.setAnswer(prapatra.getUpload_File());


                    }

                } else if (prapatra.getField_type().equals("image_upload") || prapatra.getField_type().equals("image_capture") || prapatra.getField_type().equals("canvas_signature")) {
                    if (prapatra.getUpload_image() != null) {
                        prapatraAnswer.setAnswer(prapatra.getUpload_image().getPath());

                    }

                } else if (prapatra.getField_type().equals("video_upload") || prapatra.getField_type().equals("video_capture")) {
                    if (prapatra.getUpload_File() != null) {
                        long fileSize = new File(prapatra.getUpload_File()).length() / (1024 * 1024);

                        if (fileSize < 50)
                            prapatraAnswer.setAnswer(prapatra.getUpload_File());
                    }
                } else if (prapatra.getField_type().equals("number_range")) {
                    // The range is stored as "from - to" even when both ends are empty, giving " -
                    // ". Restoring splits that on the hyphen and trims each part.
                    String rangeFrom = "";
                    String rangeTo = "";
                    if (!TextUtils.isEmpty(prapatra.getNumberRangeFromText())) {
                        rangeFrom = prapatra.getNumberRangeFromText();
                    }
                    if (!TextUtils.isEmpty(prapatra.getNumberRangeToText())) {
                        rangeTo = prapatra.getNumberRangeToText();
                    }
                    //Answer set here

                    rangeFrom = rangeFrom == null ? "" : rangeFrom;
                    rangeTo = rangeTo == null ? "" : rangeTo;

                    prapatraAnswer.setAnswer(rangeFrom + " - " + rangeTo);
                } else {
                    prapatraAnswer.setAnswer(prapatra.getAnswer());

                }


                // A failed write shows an error toast but does not stop the loop, so the remaining
                // questions are still saved.
                if (formStore.saveAnswer(prapatraAnswer)) {
                    saveAnswerStatus = true;

                } else {
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R2.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    saveAnswerStatus = false;
                }

            }
            if (saveAnswerStatus) {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R2.string.form_save_as_draft), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R2.string.no_changes_to_save), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Read by handleExit and the draft button to decide whether there is anything to save.
     */
    public boolean getHasUnsavedChanges() {
        return hasUnsavedChanges;
    }
}
