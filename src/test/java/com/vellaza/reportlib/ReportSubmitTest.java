/*
 * Drives the submit form against the stub backend through validation of empty fields, an online
 * submit with a camera photo and the last known GPS location, and a photo kept across activity
 * recreation. It also covers a gallery pick that resolves to nothing and a report the server
 * refuses. openForm, fill and message are shared with the offline tests. Every test waits for the
 * category spinner to load before filling the form, and relies on the stub holding three reports
 * beforehand, so a new report sits at index 3 of server.reports().
 */
package com.vellaza.reportlib;

import static com.vellaza.reportlib.ReportListTest.ASHA;
import static com.vellaza.reportlib.ReportListTest.open;
import static com.vellaza.reportlib.ReportListTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.vellaza.reportlib.activity.ReportActivity;
import com.vellaza.reportlib.activity.ReportSubmitActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.Wait;
import testsupport.TestSession;

/** "Report a problem": validation, the online submit with a photo and location, a refused report. */
@RunWith(RobolectricTestRunner.class)
public class ReportSubmitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        ReportListTest.closeAll();
    }

    @Before
    public void setUp() {
        server = Backend.start();
        ReportListTest.grantPermissions(app);
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
    }

    /**
     * Returns only after the categories have arrived, so a later setSelection has entries to pick
     * from.
     */
    static ActivityController<ReportSubmitActivity> openForm() {
        ActivityController<ReportSubmitActivity> form = open(ReportSubmitActivity.class, null);
        Spinner categories = form.get().findViewById(R.id.spnReportCategory);
        Wait.until(() -> categories.getCount() == 4); // the placeholder and the three categories
        return form;
    }

    /**
     * category is a spinner position, where 0 is the placeholder. fill always sets all three
     * fields, so passing an empty string clears that field.
     */
    static void fill(Activity form, String title, String description, int category) {
        ((EditText) form.findViewById(R.id.edtReportTitle)).setText(title);
        ((EditText) form.findViewById(R.id.edtReportDescription)).setText(description);
        ((Spinner) form.findViewById(R.id.spnReportCategory)).setSelection(category);
    }

    static String message(Activity form) {
        // The outcome text after a submit. The same view shows success, the offline save and the
        // failure.
        return text(form.getWindow().getDecorView(), R.id.txtResponseMessage);
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        ReportSubmitActivity form = openForm().get();
        form.findViewById(R.id.btnReportSubmit).performClick();
        // Submitting with nothing filled must show all three errors at once, not only the first.
        for (int error : new int[]{R.id.txtAddressError, R.id.txtDescriptionError, R.id.txtCategoryError}) {
            assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
        }
        // Each fill completes one more field, and the matching error must hide while the remaining
        // ones stay visible.
        fill(form, "Gate 4", "", 0);
        form.findViewById(R.id.btnReportSubmit).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.txtAddressError).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtDescriptionError).getVisibility());
        fill(form, "Gate 4", "Lamp out", 0);
        form.findViewById(R.id.btnReportSubmit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtCategoryError).getVisibility());

        // With an always-true condition only Wait.until's own processing matters. After it, no
        // report may have reached the server and the form must still be usable.
        Wait.until(() -> true);
        assertEquals(3, server.reports().size());
        assertTrue(form.findViewById(R.id.btnReportSubmit).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.llInputContainer).getVisibility());
    }

    @Test
    public void submitsAReportWithAPhotoAndItIsListedWithItsReference() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5);
        here.setLongitude(73.8);
        here.setTime(1000);
        // The shadow's last known GPS fix is what the form reads. It is sent as latitude and
        // longitude joined by a comma, so 18.5 and 73.8 become 18.5,73.8.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // as on a device, the public Pictures folder lies in the external storage the FileProvider serves
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Makes the external storage root the parent of Pictures, so the path inside the camera's
        // output URI resolves to a real file.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ActivityController<ReportSubmitActivity> controller = openForm();
        ReportSubmitActivity form = controller.get();
        fill(form, "Gate 4", "Lamp out", 2);

        form.findViewById(R.id.btnTakePhoto).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(0); // camera
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI uses the app's FileProvider authority, so the camera writes through a
        // content URI rather than a raw file path.
        assertEquals("com.fendaza.gooday.provider", output.getAuthority());
        // the camera app writes the photo while the form waits in the background
        controller.pause().stop();
        // The photo lies in the app's folder under Pictures, named by the last segment of the
        // output URI.
        File photo = new File(pictures, "Gooday/" + output.getLastPathSegment());
        // A real 1600 by 1200 JPEG is written, so any decoding or scaling of the photo works on an
        // actual image.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result arrives while the form is stopped, as it would from a separate camera app,
        // and only then is the form restarted.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        controller.restart().resume();
        Wait.until(() -> true);
        // The remove-photo cross shows that a photo is attached. The category picked before the
        // camera trip must also survive.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgCross).getVisibility());
        assertEquals(2, ((Spinner) form.findViewById(R.id.spnReportCategory)).getSelectedItemPosition());

        form.findViewById(R.id.btnReportSubmit).performClick();
        Wait.until(() -> form.getString(R.string.thank_u_for_your_response).equals(message(form)));
        // Index 3 is the first report after the stub's three.
        JsonObject sent = server.reports().get(3).getAsJsonObject();
        assertEquals("Gate 4", sent.get("address").getAsString());
        assertEquals("Lamp out", sent.get("description").getAsString());
        assertEquals(2, sent.get("category_id").getAsInt());
        assertEquals("18.5,73.8", sent.get("location").getAsString());
        // The last uploaded document must be the one the report points to by document_id and carry
        // the photo's file name. Its file must also be stored at its direct upload URL.
        JsonObject document = server.documents().get(server.documents().size() - 1).getAsJsonObject();
        assertEquals(sent.get("document_id"), document.get("id"));
        assertEquals(photo.getName(), document.get("upload_file_name").getAsString());
        assertNotNull(server.file(document.get("direct_upload_url").getAsString()));

        form.findViewById(R.id.btnAllForms).performClick();
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), list.getComponent().getClassName());
        ReportActivity reports = open(ReportActivity.class, list).get();
        android.support.v7.widget.RecyclerView rows = reports.findViewById(R.id.report_List_Recycler);
        // Three rows: the account's two earlier reports plus the new one, which comes first.
        Wait.until(() -> rows.getChildCount() == 3);
        assertEquals("Gate 4", text(rows.getChildAt(0), R.id.txtTopic));
        rows.getChildAt(0).findViewById(R.id.llItemLayout).performClick();
        // The row's ref_num must equal the reference number the server stored for the new report.
        assertEquals(sent.get("reference_number").getAsString(), shadowOf(reports).getNextStartedActivity().getStringExtra("ref_num"));
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRecreatedIsKept() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ActivityController<ReportSubmitActivity> controller = openForm();
        controller.get().findViewById(R.id.btnTakePhoto).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // camera
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system destroys the form while the camera app is open and rebuilds it from its saved state
        controller.pause().stop().recreate();
        File photo = new File(pictures, "Gooday/" + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // controller.get() now returns the rebuilt activity. Delivering the result to the old
        // instance would hand it to a destroyed screen.
        ReportSubmitActivity form = controller.get();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        controller.restart().resume();
        Spinner categories = form.findViewById(R.id.spnReportCategory);
        // The rebuilt form loads its categories again, so filling waits for them.
        Wait.until(() -> categories.getCount() == 4);
        fill(form, "Gate 4", "Lamp out", 2);
        form.findViewById(R.id.btnReportSubmit).performClick();
        Wait.until(() -> form.getString(R.string.thank_u_for_your_response).equals(message(form)));
        assertEquals(1, server.documents().size()); // the photo went with the report
        JsonObject document = server.documents().get(0).getAsJsonObject();
        // The new report's document_id matches the uploaded document, whose file name is the one
        // chosen before recreation.
        assertEquals(server.reports().get(3).getAsJsonObject().get("document_id"), document.get("id"));
        assertEquals(photo.getName(), document.get("upload_file_name").getAsString());
    }

    @Test
    public void aGalleryPickTheMediaStoreHasNoRowForLeavesTheFormWithoutPhoto() {
        ReportSubmitActivity form = openForm().get();
        form.findViewById(R.id.btnTakePhoto).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // gallery
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals(View.GONE, form.findViewById(R.id.imgCross).getVisibility());
        assertTrue(form.findViewById(R.id.btnReportSubmit).isEnabled());
    }

    @Test
    public void aRefusedReportShowsTheFailureAndOffersTryAgain() {
        ReportSubmitActivity form = openForm().get();
        fill(form, "Gate 4", "Lamp out", 1);
        Backend.start(); // the session ends on the server: the report is refused with 401
        form.findViewById(R.id.btnReportSubmit).performClick();
        // On failure the inputs are replaced by the oops message, and the follow-up button becomes
        // try_again.
        Wait.until(() -> form.getString(R.string.oops_something_went_wrong).equals(message(form)));
        assertEquals(View.GONE, form.findViewById(R.id.llInputContainer).getVisibility());
        View tryAgain = form.findViewById(R.id.btnAllForms);
        assertEquals(form.getString(R.string.try_again), text(form.getWindow().getDecorView(), R.id.btnAllForms));
        // Try again finishes this form and starts a new submit form.
        tryAgain.performClick();
        assertTrue(form.isFinishing());
        assertEquals(ReportSubmitActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Still three reports, so the refused one was not stored.
        assertEquals(3, server.reports().size());
    }
}
