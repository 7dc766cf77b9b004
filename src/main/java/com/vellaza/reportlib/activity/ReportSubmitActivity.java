/*
 * Builds a report from a title, a description, a category chosen in a spinner and an optional
 * photo, then queues it for upload and shows how the upload ended. onCreate calls initViews to
 * bind views and listeners, and onResume reads the last known location and loads the categories
 * once into the spinner. The photo flow runs from showImagePicker to an external camera or
 * gallery, then through onActivityResult into showSelectedImage or resetImage, which keep
 * imagePath and imageName in step. A valid submit goes through submitReport, which adds a
 * ReportSubmitJob to the job manager. The outcome comes back as a ReportStatusEvent, received only
 * between onStart and onStop, and replaces the form with a status panel.
 */
package com.vellaza.reportlib.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Category;
import com.vellaza.baselib.model.Sender;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.LocationHelper;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.jobs.ReportSubmitJob;
import com.vellaza.reportlib.model.ReportStatusEvent;
import com.vellaza.reportlib.request.ReportRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportSubmitActivity extends BaseActivity {
    private static final String LOG_TAG = AppLog.tagOf(ReportSubmitActivity.class);
    /**
     * Built once per activity instance and used only by fetchCategories.
     */
    private final BaseApi apiService = RetrofitClient.createApiService();
    private ApplicationButton submitButton, takePhotoButton, allFormsButton;
    private ImageView defaultImageView, removeImageButton;
    private RelativeLayout imageContainer, inputContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView txtResponseMessage;
    private ImageView reportImageView, icResponseStatus;
    private Spinner categorySpinner;
    private Context context;
    private ApplicationTextInputEditText descriptionInput, reportName;
    private ApplicationTextView txtAddressError, txtDescriptionError, txtCategoryError;
    private ArrayAdapter<Category> categoryAdapter;
    /**
     * Index 0 holds a placeholder with id 0, so a spinner position maps straight to a list index
     * and any position above 0 is a real category.
     */
    private ArrayList<Category> categories;

    /**
     * about report
     */
    Preferences userSession;
    JobManager reportSubmitter;
    /**
     * Absolute or content-resolved path of the attached photo; the empty string means no photo,
     * and the value is kept across recreation through onSaveInstanceState.
     */
    String imagePath = "", selectedCategoryName;
    File imageFile;
    String imageName = "";
    /**
     * Preset from the first fetched category, but submitReport always overwrites it from the
     * spinner before building the request.
     */
    int categoryId = 0;

    SharedPreferences reportPreferences;
    /**
     * Holds "latitude,longitude" once a location is known; it stays empty if no last known
     * location has been found.
     */
    String reportTitle, reportDescription, location = "";


    /**
     * About report view
     */

    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The tag "RELOAD_ACTIVITY" is set by onSubmitReportEvent after a failed upload, so
            // the same intent restarts this form after the current instance finishes.
            if (v.getTag() != null && v.getTag().equals("RELOAD_ACTIVITY")) {
                intent = getIntent();
                finish();
            } else {
                // Any other tag, such as "SUCCESSFUL", opens the report list; clearing the task
                // means Back cannot return to the finished form.
                intent = new Intent(ReportSubmitActivity.this, ReportActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);

        }
    };

    public static Uri getMediaUri(Context c, File file) {
        String path = file.getAbsolutePath();
        Cursor cur = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            cur.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), Integer.toString(id));
        }

        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * About report image loading
     */
    private void showSelectedImage(File imageFile) {
        defaultImageView.setVisibility(View.GONE);
        reportImageView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        imagePath = imageFile.getPath();
        // The name is the text after the last '/', so "/sdcard/Pictures/App/photo.jpg" yields
        // "photo.jpg"; a path without '/' yields the whole path because lastIndexOf returns -1.
        imageName = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        // fit() scales the image to the measured view size and centerCrop fills it without
        // distortion.
        Picasso.with(context).load(imageFile).fit().centerCrop().into(reportImageView);
        removeImageButton.setVisibility(View.VISIBLE);
        String retakeText = getResources().getString(R.string.retake_image);
        takePhotoButton.setText(retakeText);

    }


    /**
     * Initializing views
     */
    private void initViews() {
        // userSession later supplies the auth key and mobile number to the submit job, and the job
        // manager is the application-wide queue.
        userSession = new Preferences(this);
        reportSubmitter = BaseApplication.getInstance().getJobManager();

        /********************** about report submit ************************/

        txtCategoryError = findViewById(R.id.txtCategoryError);
        txtDescriptionError = findViewById(R.id.txtDescriptionError);
        txtAddressError = findViewById(R.id.txtAddressError);
        imageContainer = findViewById(R.id.llImageContainer);

        inputContainer = findViewById(R.id.llInputContainer);
        errorLayout = findViewById(R.id.llErrorLayout);
        txtResponseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        icResponseStatus = findViewById(R.id.icResponseStatus);

        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable allFormsButtonSelector = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allFormsButtonSelector);

        /**
         * about report
         */
        descriptionInput = findViewById(R.id.edtReportDescription);
        reportName = findViewById(R.id.edtReportTitle);
        defaultImageView = findViewById(R.id.imgDefault);
        removeImageButton = findViewById(R.id.imgCross);
        reportImageView = findViewById(R.id.reportlib_report_image);

        /**
         * about image
         */
        takePhotoButton = (ApplicationButton) findViewById(R.id.btnTakePhoto);
        // The photo button gets a two-tone state drawable built from three colour resources, while
        // the submit and all-forms buttons use the rounded variant.
        StateListDrawable reTakeDrawable = DrawableFactory.createTwoToneStateDrawable(getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary));
        takePhotoButton.setBackground(reTakeDrawable);

        /**
         * about report submission
         */
        submitButton = findViewById(R.id.btnReportSubmit);
        StateListDrawable buttonDrawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        submitButton.setBackground(buttonDrawable);
        categorySpinner = (Spinner) findViewById(R.id.spnReportCategory);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetImage();
            }
        });

        defaultImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // validateInputs returns true only for a missing category, while it only toggles
                // the labels for an empty title or description. The inner check therefore tests
                // all three fields again before anything is submitted.
                if (!validateInputs()) {
                    if (!TextUtils.isEmpty(reportName.getText().toString()) && !TextUtils.isEmpty(descriptionInput.getText().toString()) && categorySpinner.getSelectedItemPosition() > 0) {
                        submitReport();
                        // Disabling the button after queueing blocks a second job for the same
                        // report; a retry goes through reloadClickListener, which restarts the
                        // activity.
                        submitButton.setEnabled(false);
                        submitButton.setClickable(false);
                    }
                }
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This hides the category error once a real category is picked; showing it again
                // is left to validateInputs.
                if (categorySpinner.getSelectedItemPosition() > 0) {
                    txtCategoryError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        reportPreferences = getSharedPreferences("REPORT_PREFERENCE", MODE_PRIVATE);

    }

    /**
     * Fetching categories from online service
     */
    private void fetchCategories() {
        Preferences preferences = new Preferences(context.getApplicationContext());
        // The header takes the form "Token token=<key>,mobile_number=<number>", built from the
        // stored session values.
        String authKey = "Token token=" + preferences.getAuthKey() + ",mobile_number=" + preferences.getMobileNumber();
        apiService.getCategories(authKey, locale).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // The placeholder entry is added first with id 0 and the default label, which
                    // is what makes position 0 mean that nothing is chosen.
                    Category defaultCategory=new Category();
                    Sender defaultCategoryText=new Sender();
                    defaultCategoryText.setText(getResources().getString(R.string.report_category_default));
                    defaultCategory.setCategorytName(defaultCategoryText);
                    defaultCategory.setId(0);
                    categories.add(defaultCategory);
                    for (Category category : response.body()) {
                        categories.add(category);
                        // Only the first real category sets the preset, because categoryId is then
                        // at least 1; for example, response ids 5 and 8 leave categoryId at 5.
                        if (categoryId < 1) {
                            categoryId=category.getId();
                            selectedCategoryName=category.getCategoryName().getText();
                        }
                    }
                    // A NullPointerException while the adapter is built or attached is only
                    // logged, and the spinner then shows no categories.
                    try {
                        categoryAdapter = new ArrayAdapter<Category>(context, R.layout.spinner_item, categories);
                        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                        categorySpinner.setAdapter(categoryAdapter);
                    } catch (NullPointerException e) {
                        Log.i(LOG_TAG, "Something wrong in the spinner");
                    }
                } else if (response.code() == 401) {
                    AppLog.logInfo(LOG_TAG, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    handleUnauthorized();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // A network failure is only logged; the adapter stays null, so the list is rebuilt
                // and fetched again on the next onResume.
                Log.i(LOG_TAG, "Network Failure");
            }
        });
    }

    /**
     * Submitting report with given data
     */

    private void submitReport() {
        reportTitle = reportName.getText().toString().trim();
        reportName.setError(null);
        reportDescription = descriptionInput.getText().toString().trim();
        descriptionInput.setError(null);
        // The spinner position indexes the same list the adapter was built from, so it selects the
        // matching Category and its server id.
        categoryId = categories.get(categorySpinner.getSelectedItemPosition()).getId();
        String reportDetail = reportTitle + " " + imagePath + " " + location + " " + reportDescription + " " + categoryId;
        Log.i(LOG_TAG, "Sent parameters:  " + categorySpinner.getSelectedItemId());

        ReportRequest reportRequest = new ReportRequest();
        // The title field's text is sent as the request's address, and the request also carries
        // the image path and file name, which are empty when no photo is attached.
        reportRequest.setAddress(reportTitle);
        reportRequest.setImage(imagePath);
        reportRequest.setFileName(imageName);
        reportRequest.setLocation(location);
        reportRequest.setDescription(reportDescription);
        reportRequest.setCategoryId(categoryId);
        // The category name is the selected item's toString, which is the text the spinner
        // displays.
        reportRequest.setCategoryName(categorySpinner.getSelectedItem().toString());
        // Each new request starts with document id 0, is marked not uploaded and is stamped with
        // the current time.
        reportRequest.setDocumentId(Integer.valueOf(0));
        reportRequest.setUploaded(false);
        reportRequest.setCreatedAt(Calendar.getInstance().getTime());
        Log.i(LOG_TAG, imagePath + "  :  " + imageName);
        // The progress dialog stays up until onSubmitReportEvent or onPause dismisses it.
        ProgressDialogFragment.show(this);
        // The job runs in the background, so this method returns at once and the result arrives
        // later as a ReportStatusEvent.
        reportSubmitter.addJobInBackground(new ReportSubmitJob(userSession.getAuthKey(),
                userSession.getMobileNumber(), reportRequest, false));

    }

    /**
     * Get current location from Helper
     */

    public android.location.Location getLocation() {
        // the helper is constructed first; the location itself is read statically
        new LocationHelper(this);
        // The result can be null when no location is known, and onResume checks for that.
        return LocationHelper.getLastKnownLocation();
    }

    /**
     * Resetting the image view
     */
    private void resetImage() {
        // Clearing both fields ensures that a later submit sends no image, and a failed or
        // cancelled pick also comes through here.
        imagePath = "";
        imageName = "";
        imageContainer.setVisibility(View.GONE);
        defaultImageView.setVisibility(View.VISIBLE);
        removeImageButton.setVisibility(View.GONE);
        reportImageView.setVisibility(View.GONE);
        String addImageText = getResources().getString(R.string.take_image);
        takePhotoButton.setText(addImageText);
    }

    /**
     * Validating all input items
     */
    public boolean validateInputs() {
        // Each error label is shown or hidden to match its field. The result is true only when the
        // spinner position is 0 (the placeholder) or below, which includes -1 for no selection.
        boolean categoryValidationError = false;
        String mTextRedid = reportName.getText().toString();
        String mTextDescription = descriptionInput.getText().toString();
        int mCategory = categorySpinner.getSelectedItemPosition();

        if (TextUtils.isEmpty(mTextRedid)) {
            txtAddressError.setVisibility(View.VISIBLE);
        } else {
            txtAddressError.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mTextDescription)) {
            txtDescriptionError.setVisibility(View.VISIBLE);
        } else {
            txtDescriptionError.setVisibility(View.GONE);
        }

        if (mCategory <= 0) {
            categoryValidationError = true;
            txtCategoryError.setVisibility(View.VISIBLE);
        } else {
            txtCategoryError.setVisibility(View.GONE);
        }


        return categoryValidationError;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_new;
    }

    /**
     * Image Selection
     */
    public void showImagePicker() {
        final String itemCamera= getResources().getString(R.string.image_option_camera);
        final String itemGallery = getResources().getString(R.string.image_option_gallery);
        final String itemCancel = getResources().getString(R.string.image_option_cancel);
        final String title = getResources().getString(R.string.image_option_builder);
        final String galleryOption = getResources().getString(R.string.gallery_option);
        // Options are matched by their text, so their order, camera then gallery then cancel, only
        // affects how they are displayed.
        final CharSequence[] options = new CharSequence[]{itemCamera, itemGallery, itemCancel};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int item) {
                Intent intent;
                if (options[item].equals(itemCamera)) {
                    // The target folder is the public Pictures directory plus the app name with
                    // whitespace removed, so "My App" becomes "MyApp".
                    final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                            + getResources().getString(R.string.app_name);
                    String newDir = dir.replaceAll("\\s+", "");
                    // The current time in milliseconds names the file, which gives each capture a
                    // fresh name.
                    imageName = System.currentTimeMillis() + ".jpg";
                    imageFile = new File(newDir, imageName);
                    Log.i("destination ImageURI: ", imagePath);
                    // When the new file does not exist yet, which is the usual case for a fresh
                    // name, the folder is created with mkdirs so the camera has somewhere to
                    // write.
                    boolean isDirectoryCreated = imageFile.exists();
                    if (!isDirectoryCreated) {
                        final File newFile = new File(newDir);
                        newFile.mkdirs();
                        Log.i("New Folder created!", newDir);
                    }
                    // imagePath is set before the camera starts because onActivityResult reads it
                    // for request code 100, and it is also saved in instance state in case the
                    // activity is recreated meanwhile.
                    imagePath = imageFile.getAbsolutePath();
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            FileProvider.getUriForFile(ReportSubmitActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile) :
                            Uri.fromFile(imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 100 means camera and 200 means gallery; onActivityResult
                    // branches on these same values.
                    startActivityForResult(intent, 100);

                } else if (options[item].equals(itemGallery)) {

                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // A chooser wraps the pick intent so the user can choose which gallery app to
                    // use.
                    startActivityForResult(Intent.createChooser(intent, galleryOption), 200);
                } else if (options[item].equals(itemCancel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera, resets the image and so
        // clears the path set before capture.
        if (resultCode == RESULT_OK) {
            File imgFile;
            if (requestCode == 100) {
                // The camera has written its output to the file at imagePath, so the photo is read
                // from there.
                imgFile = new File(imagePath);
            } else if (requestCode == 200) {
                Uri selectedImageUri = data.getData();

                AppLog.logInfo(LOG_TAG, "SELECT_FILE::" + selectedImageUri);
                if (selectedImageUri.toString().startsWith("file")) {
                    imgFile = new File(selectedImageUri.getPath());
                    selectedImageUri = getMediaUri(context, imgFile);
                }
                String[] projection = {MediaStore.Images.Media.DATA};
                String picturePath = null;
                if (selectedImageUri != null) {
                    CursorLoader cursorLoader = new CursorLoader(context, selectedImageUri, projection, null, null, null);
                    // loadInBackground is called directly here, so the query runs on the calling
                    // thread.
                    Cursor cursor = cursorLoader.loadInBackground();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            picturePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                        }
                        cursor.close();
                    }
                }
                // If no file path can be resolved, the photo is dropped instead of keeping a path
                // that cannot be read.
                if (picturePath == null) {
                    resetImage();
                    return;
                }
                imagePath = picturePath;
                imgFile = new File(imagePath);

            } else {
                // Unknown request codes leave the current image unchanged.
                return;
            }
            showSelectedImage(imgFile);
        } else {
            resetImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer icon is replaced by an Up arrow, since this screen is reached from elsewhere.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = ReportSubmitActivity.this;
        // initViews must run before the image is restored, because showSelectedImage uses the
        // bound views.
        initViews();
        if (savedInstanceState != null) {
            // Restoring the path redraws a photo taken or picked before recreation, including a
            // capture that finished while the activity was gone.
            imagePath = savedInstanceState.getString("imagePath", "");
            if (!TextUtils.isEmpty(imagePath)) {
                showSelectedImage(new File(imagePath));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog here keeps it from being left on screen while the activity is in
        // the background.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDrawerItem(7L);
        // The categories are fetched until they have loaded once, so returning from the camera or
        // gallery keeps the chosen category; fetchCategories relies on this fresh list existing.
        if (categoryAdapter == null) {
            categories = new ArrayList<>();
        }
        // An available fix turns into a string such as "12.5,77.6"; if none is available, the
        // previous value stays.
        android.location.Location loc = getLocation();
        if (loc != null) {
            location = loc.getLatitude() + "," + loc.getLongitude();
        }
        if (categoryAdapter == null) {
            fetchCategories();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means this activity receives submit
        // results only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitReportEvent(ReportStatusEvent event) {
        AppLog.logInfo(LOG_TAG,"SubmitReportEvent");
        ProgressDialogFragment.dismissProgress();
        // Both 200 and 201 count as success, and the "SUCCESSFUL" tag makes the button open the
        // report list.
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            inputContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            txtResponseMessage.setText(getResources().getString(R.string.thank_u_for_your_response));
            icResponseStatus.setImageResource(R.drawable.ic_thank_you);
            allFormsButton.setTag("SUCCESSFUL");
            allFormsButton.setText(getResources().getString(R.string.see_all_reports));
        } else  if (event.getStatusCode() == 504) {
            inputContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            icResponseStatus.setImageResource(R.drawable.ic_saved_offline);
            txtResponseMessage.setText(getResources().getString(R.string.form_saved_offline));
            allFormsButton.setVisibility(View.GONE);
            return;
        } else {
            // Any other status shows the failure panel, and the "RELOAD_ACTIVITY" tag makes the
            // button restart the form.
            inputContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            txtResponseMessage.setText(getResources().getString(R.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R.string.try_again));
            allFormsButton.setTag("RELOAD_ACTIVITY");
            icResponseStatus.setImageResource(R.drawable.ic_went_wrong);
        }
        allFormsButton.setOnClickListener(reloadClickListener);

    }

}
