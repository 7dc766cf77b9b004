/*
 * Robolectric tests that open a form in NewFormRenderActivity, answer its questions through their
 * view holders and through the activities those questions start for a result, then submit and
 * check the outcome. Outcomes checked include what Backend recorded, the response panel's text,
 * the job queue when offline, and sign-out on a refused token. Every test runs setUp first, then
 * open(), and only after that the helpers that read the shared activity and form fields. show()
 * scrolls to a question and waits for its bound holder. started() finds the intent a question
 * launched, and receiveResult hands each result back to the form.
 */
package com.vellaza.formbuilderlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.job.ReverseGeocodeJobTest;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.barcode.BarcodeCaptureActivity;
import com.vellaza.formbuilderlib.signature.SignatureCaptureActivity;
import com.vellaza.formbuilderlib.viewholder.FileCancelViewHolder;
import com.vellaza.formbuilderlib.viewholder.FileUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.ImageUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.SignatureViewHolder;
import com.vellaza.formbuilderlib.viewholder.SubmitHolder;
import com.vellaza.formbuilderlib.viewholder.TextInputHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/**
 * Submitting forms of the backend stand-in. Form 2 ("Incident evidence"): 2 image upload
 * (required), 6 file upload, 8 barcode, 9 signature, 10 text, 11 the submit page. Form 3: 0 text
 * (required), 1 checkbox, 2 the submit page.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FormSubmitTest {

    /** The device's media store, as the gallery hands a picked image to the form. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so pickImage can only
         * reach it through this field; it must be set before the provider is queried.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection, so any query under this authority returns
            // one row whose _data column is the picture's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, matching the bytes that picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing here: insert gives null and delete and update report zero
            // rows, so only query carries data.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Both fields are set by open(); every helper below reads them, so each test must call open()
     * first.
     */
    private NewFormRenderActivity activity;
    private RecyclerView form;

    @Before
    public void setUp() {
        // The server must be running before tokenFor can hand out a token.
        Backend.start();
        // Signs in with a token the server issued, so its requests are accepted; some tests later
        // switch to "expired" through the same helper.
        signIn(Backend.server().tokenFor("+919876500001"));
        // Grants the camera, storage and location permissions up front so the runtime permission
        // checks in the image, file and location flows pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Also resets the form_render preference to false on every call, including the mid-test calls
     * that swap the token.
     */
    private static void signIn(String token) {
        TestSession.signIn("+919876500001", token, "Asha");
        new com.vellaza.baselib.util.Preferences(RuntimeEnvironment.getApplication()).setBoolean("form_render", false);
    }

    private void open(int formId) {
        // Only the id extra differs between tests; it picks the form, while the same form_name is
        // sent for form 2 and form 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFormRenderActivity.class)
                .putExtra("id", formId).putExtra("form_name", "Incident evidence");
        // setup() takes the activity through create, start and resume, so its views exist when
        // they are looked up.
        activity = Robolectric.buildActivity(NewFormRenderActivity.class, intent).setup().get();
        form = activity.findViewById(R.id.recyclerFormRender);
        // The form arrives after the activity starts, so this waits until an adapter is set and
        // position 0 has a bound holder.
        Wait.until(() -> form.getAdapter() != null && form.findViewHolderForAdapterPosition(0) != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends RecyclerView.ViewHolder> T show(int position) {
        // A holder exists only once its position is laid out, hence the scroll and the wait. The
        // cast is unchecked, so the caller's type must match the question at that position or the
        // use site throws ClassCastException.
        activity.scrollToQuestion(position);
        Wait.until(() -> form.findViewHolderForAdapterPosition(position) != null);
        return (T) form.findViewHolderForAdapterPosition(position);
    }

    /** The activity started for a result with the given request code, handed back its result. */
    private Intent started(int requestCode) {
        ShadowActivity.IntentForResult next;
        // Each call removes one entry from the shadow's started-for-result queue, skipping earlier
        // launches with other codes; if none matches, next ends null and the assertion fails.
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != requestCode);
        assertNotNull(next);
        return next.intent;
    }

    private static File picture(File folder, String name) throws Exception {
        // Creates the folder if missing so the write cannot fail on a fresh test filesystem.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40 by 30 PNG; the name decides only how the file is listed, so survey.pdf
            // holds PNG bytes too.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pickImage() throws Exception {
        MediaStoreProvider.path = picture(RuntimeEnvironment.getApplication().getFilesDir(), "crack.png").getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        this.<ImageUploadViewHolder>show(2).uploadButton.performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source dialog is the choice that launches request code 200, which
        // started() then expects.
        shadowOf(sources).clickOnItem(1);
        shadowOf(activity).receiveResult(started(200), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Shows position 2 again on each poll because the holder seen before the result may since
        // have been rebound.
        Wait.until(() -> this.<ImageUploadViewHolder>show(2).uploadedImageLayout.getVisibility() == View.VISIBLE);
    }

    private TextView submit() {
        // The last adapter position is the submit page; its submit layout is visible only when
        // every required answer passes, so the test fails here rather than on a hidden button.
        SubmitHolder page = show(form.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, page.submitLayout.getVisibility());
        page.submitButton.performClick();
        TextView message = activity.findViewById(R.id.txtResponseMessage);
        // The message view is read only after llErrorLayout becomes visible, and that panel
        // carries both the thanks text and the error text.
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        return message;
    }

    @Test
    public void submitsAnImageAndAFileThenThanks() throws Exception {
        open(2);
        RecyclerView areas = choices(1, R.id.recyclerMultipleChoice);
        // Position 1 is a multiple choice question; picking only option 0 is what the detail check
        // at the end counts.
        areas.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llParentItem).performClick(); // one area only
        areas.getRootView().findViewById(R.id.btnDone).performClick();
        pickImage();
        // Created in external storage so the file picker's listing contains it.
        picture(Environment.getExternalStorageDirectory(), "survey.pdf");
        this.<FileCancelViewHolder>show(6).uploadButton.performClick();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started(44)).setup().get();
        // The picker's list is the first child of its content view.
        ListView files = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks every entry named survey.pdf, which sets the picker's result intent.
        for (int i = 0; i < files.getCount(); i++) {
            if ("survey.pdf".equals(files.getItemAtPosition(i))) {
                shadowOf(files).performItemClick(i);
            }
        }
        Intent picked = shadowOf(picker).getResultIntent();
        // Hands the picker's result intent back to the form as FilePickerActivity's result.
        shadowOf(activity).receiveResult(new Intent(activity, FilePickerActivity.class), Activity.RESULT_OK, picked);
        assertEquals("survey.pdf", this.<FileCancelViewHolder>show(6).fileNameText.getText().toString());

        assertEquals(activity.getString(R.string.thank_u_for_your_response), submit().getText().toString());
        JsonArray submissions = Backend.server().submissions();
        // The newest submission is the last array element, and its data object is keyed by
        // question id.
        JsonObject data = submissions.get(submissions.size() - 1).getAsJsonObject().getAsJsonObject("data");
        assertEquals("No", data.get("211").getAsString());
        // Both uploaded answers are file references the server can resolve, proving the image and
        // the file each reached it.
        assertNotNull(Backend.server().file(data.get("203").getAsString()));
        assertNotNull(Backend.server().file(data.get("207").getAsString()));
        Intent detail = new Intent(activity, SubmissionDetailActivity.class).putExtra("prapatra_id", 2)
                .putExtra("id", submissions.get(submissions.size() - 1).getAsJsonObject().get("id").getAsInt());
        RecyclerView answers = Robolectric.buildActivity(SubmissionDetailActivity.class, detail).setup().get().findViewById(R.id.recycler_Submission_Details);
        Wait.until(() -> answers.findViewHolderForAdapterPosition(1) != null);
        // One child in llChoiceImage matches the single option picked at the start.
        assertEquals(1, ((ViewGroup) answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llChoiceImage)).getChildCount());
    }

    /** The option rows of the choice dialog that the question's Select opens, its image shown. */
    private RecyclerView choices(int position, int list) {
        // Opens the question's choice dialog. It then waits for the dialog view, the list and row
        // 1's checkbox image to load before returning, so the list must have at least two options.
        show(position).itemView.findViewById(R.id.btnSelect).performClick();
        Wait.until(() -> dialogView() != null && dialogView().findViewById(list) != null);
        RecyclerView options = dialogView().findViewById(list);
        Wait.until(() -> options.findViewHolderForAdapterPosition(1) != null && loaded(
                options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgCheckbox)));
        return options;
    }

    private View dialogView() {
        // The dialog is found by its tag; the result is null before the fragment attaches or after
        // it is dismissed.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        return dialog == null ? null : dialog.getView();
    }

    /** Picasso's own drawable stands in an image view only once the image has loaded. */
    private static boolean loaded(ImageView image) {
        // An empty view or any other drawable class counts as not loaded.
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    @Config(shadows = ReverseGeocodeJobTest.GeocoderWithOneAddress.class)
    public void imageChoicesAreAnsweredInTheirDialogsAndSubmitted() throws Exception {
        // GPS is enabled before the form opens so the location question can receive the fix
        // simulated below; the shadowed geocoder returns one address.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open(2);
        // Position 0 is a single choice question, answered with option 1; areas then gets options
        // 0 and 1.
        RecyclerView signs = choices(0, R.id.recyclerSingleChoice);
        signs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llParentItem).performClick();
        signs.getRootView().findViewById(R.id.btnDone).performClick();
        RecyclerView areas = choices(1, R.id.recyclerMultipleChoice);
        areas.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llParentItem).performClick();
        areas.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llParentItem).performClick();
        areas.getRootView().findViewById(R.id.btnDone).performClick();
        pickImage();
        // Steps with Next from page 3 to the last. After each press exactly one child must be
        // shown, at the expected position, since the form shows one question at a time. next is
        // copied because the lambda needs an effectively final value.
        for (int page = 3; page < form.getAdapter().getItemCount(); page++) {
            activity.findViewById(R.id.forbuilderlib_form_next).performClick();
            int next = page;
            Wait.until(() -> form.getChildCount() == 1 && form.getChildAdapterPosition(form.getChildAt(0)) == next);
            // Position 7 takes the location. Its text must become the geocoded street followed by
            // the coordinates 12.5,77.25, each on its own line.
            if (next == 7) {
                Location here = new Location(LocationManager.GPS_PROVIDER);
                here.setLatitude(12.5);
                here.setLongitude(77.25);
                shadowOf(locations).simulateLocation(here);
                Wait.until(() -> "12 MG Road\n12.5,77.25\n".equals(((TextView) form.findViewHolderForAdapterPosition(7)
                        .itemView.findViewById(R.id.txtAddress)).getText().toString()));
            }
        }
        // After the loop the form stands on position 11, the submit page, and its submit layout
        // must be visible.
        assertEquals(View.VISIBLE, ((SubmitHolder) form.findViewHolderForAdapterPosition(11)).submitLayout.getVisibility());

        assertEquals(activity.getString(R.string.thank_u_for_your_response), submit().getText().toString());
        JsonArray submissions = Backend.server().submissions();
        JsonObject sent = submissions.get(submissions.size() - 1).getAsJsonObject();
        // The single choice is stored as one option id, the multiple choice as ids joined by
        // commas, and the location as "lat,lng".
        assertEquals("2012", sent.getAsJsonObject("data").get("201").getAsString());
        assertEquals("2021,2022", sent.getAsJsonObject("data").get("202").getAsString());
        assertEquals("12.5,77.25", sent.getAsJsonObject("data").get("208").getAsString());
        Intent detail = new Intent(activity, SubmissionDetailActivity.class).putExtra("id", sent.get("id").getAsInt()).putExtra("prapatra_id", 2);
        RecyclerView answers = Robolectric.buildActivity(SubmissionDetailActivity.class, detail).setup().get().findViewById(R.id.recycler_Submission_Details);
        // No assertion follows; the test's last check is that the detail's question image at
        // position 1 loads.
        Wait.until(() -> answers.findViewHolderForAdapterPosition(1) != null
                && loaded(answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgQuestionImage)));
    }

    @Test
    public void aRefusedUploadShowsTheErrorPanel() throws Exception {
        open(2);
        pickImage();
        // The image is picked first so the required question passes, then the token is swapped to
        // "expired" so the submission itself is refused.
        signIn("expired");
        assertEquals(activity.getString(R.string.oops_something_went_wrong), submit().getText().toString());
        // On failure the panel's button reads try again.
        assertEquals(activity.getString(R.string.try_again), ((TextView) activity.findViewById(R.id.btnAllForms)).getText().toString());
    }

    @Test
    public void offlineTheSubmissionStaysQueued() throws Exception {
        open(3);
        // Form 3's required text is answered so submit is enabled.
        this.<TextInputHolder>show(0).inputEdit.setText("Store keeper");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the submit take the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = Backend.server().submissions().size();
        assertEquals(activity.getString(R.string.form_saved_offline), submit().getText().toString());
        // The server's submission count must not change, proving nothing was sent.
        assertEquals(before, Backend.server().submissions().size());
        // The job count is read on another thread and get() blocks until it is done; exactly one
        // job means the submission was queued once.
        FutureTask<Integer> queued = new FutureTask<>(() -> BaseApplication.getInstance().getJobManager().count());
        new Thread(queued).start();
        assertEquals(1, (int) queued.get());
    }

    @Test
    public void anExpiredSessionSignsOut() {
        open(3);
        this.<TextInputHolder>show(0).inputEdit.setText("Store keeper");
        // The expired token is set after the answer, so only the submit request is refused.
        signIn("expired");
        this.<SubmitHolder>show(2).submitButton.performClick();
        Wait.until(() -> activity.getString(R.string.unauthorized_access).equals(ShadowToast.getTextOfLatestToast()));
        // A refused token must also clear the logged-in state.
        assertFalse(new com.vellaza.baselib.util.Preferences(activity).isLoggedIn());
    }

    @Test
    public void aScannedCodeAndADrawnSignatureFillTheirQuestions() {
        open(2);
        // Position 8 is the barcode question; its upload button launches the scanner with request
        // code 205.
        this.<FileUploadViewHolder>show(8).uploadButton.performClick();
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, started(205)).setup().get();
        ((EditText) scanner.findViewById(R.id.edtBarcodeValue)).setText("ASSET-42");
        scanner.findViewById(R.id.btnDone).performClick();
        // The scanner's result code and intent are handed back to the form unchanged.
        shadowOf(activity).receiveResult(new Intent(activity, BarcodeCaptureActivity.class),
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("ASSET-42", this.<FileUploadViewHolder>show(8).fileNameText.getText().toString());

        this.<SignatureViewHolder>show(9).captureSignatureButton.performClick();
        // visible() attaches and lays out the pad so its canvas gets a size for the touch events
        // below.
        SignatureCaptureActivity pad = Robolectric.buildActivity(SignatureCaptureActivity.class, started(301)).setup().visible().get();
        // Done on an empty pad must show the empty warning and keep the pad open.
        pad.findViewById(R.id.btnDone).performClick();
        assertEquals(pad.getString(R.string.this_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        View canvas = pad.findViewById(R.id.mSignatureView);
        // Touches are sent only once the canvas has a width, so the coordinates land inside it.
        Wait.until(() -> canvas.getWidth() > 0);
        // A stroke from (10,10) through (60,40) to (90,20) over 20 ms is enough for Done to accept
        // the signature.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        pad.findViewById(R.id.btnDone).performClick();
        assertTrue(pad.isFinishing());
        shadowOf(activity).receiveResult(new Intent(activity, SignatureCaptureActivity.class),
                shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The captured signature's layout must show once the pad's result reaches the form.
        assertEquals(View.VISIBLE, this.<SignatureViewHolder>show(9).capturedSignatureLayout.getVisibility());
    }
}
