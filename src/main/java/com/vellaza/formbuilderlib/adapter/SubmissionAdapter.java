/*
 * Shows a read-only list of submitted form answers, one row per question, picking a row layout
 * from each question's field type and whether it has an answer. getItemViewType maps an item to a
 * type code, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it with
 * the question number, text, optional question image and answer. Image, signature, choice-image
 * and question-image taps open a slideshow dialog through the shared fragment manager, and video
 * taps hand the answer URL to an external viewer. Location rows with no stored answer ask for one
 * device location, keep the coordinates per item in fetchedLocations, and queue a reverse-geocode
 * job for them.
 */
package com.vellaza.formbuilderlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.job.ReverseGeocodeJob;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.LocationHelper;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Row positions double as indexes into items, both for binding and for the view tags that click
 * listeners read later.
 */
public class SubmissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = AppLog.tagOf(SubmissionAdapter.class);

    /**
     * Used to load images with Picasso and to start activities. Location rows also cast it to
     * SubmissionDetailActivity and to Activity.
     */
    private Context context;
    /**
     * The cast in the constructor keeps the caller's list object, so items is the same list the
     * caller passed in.
     */
    private ArrayList<Prapatra> items;
    /**
     * Used to show every slideshow dialog this adapter opens.
     */
    private FragmentManager fragmentManager;
    /**
     * The application's job manager, used here only to queue reverse-geocode jobs for fetched
     * locations.
     */
    private JobManager locationPresenter;
    // Coordinates fetched for location items that have no answer yet, kept per item.
    private final Map<Prapatra, String> fetchedLocations = new IdentityHashMap<>();

    /**
     * The job manager is taken from the BaseApplication singleton, so that application must be set
     * up before an adapter is built.
     */
    public SubmissionAdapter(Context context, List<Prapatra> list, FragmentManager fragmentManager) {
        this.context = context;
        this.items = (ArrayList<Prapatra>) list;
        this.fragmentManager = fragmentManager;
        this.locationPresenter = BaseApplication.getInstance().getJobManager();
    }

    /**
     * Each create helper inflates its layout with attachToRoot set to false, because the
     * RecyclerView attaches row views itself.
     */
    private RecyclerView.ViewHolder createTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_text_layout, parent, false);
        return new TextViewHolder(v);
    }

    private RecyclerView.ViewHolder createImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_image_layout, parent, false);
        return new ImageViewHolder(v);
    }

    private RecyclerView.ViewHolder createVideoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_video_layout, parent, false);
        return new VideoViewHolder(v);
    }

    private RecyclerView.ViewHolder createFileViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_file_layout, parent, false);
        return new FileViewHolder(v);
    }

    private RecyclerView.ViewHolder createRatingViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_rating_layout, parent, false);
        return new RatingViewHolder(v);
    }

    /**
     * Used only for multiple_choice_image rows, whose layout holds a horizontal strip of answer
     * images.
     */
    private RecyclerView.ViewHolder createChoiceImageViewHolder(LayoutInflater inflater,
                                                                ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_detail_choice_item_with_image, parent, false);
        return new ChoiceImageViewHolder(v);
    }

    private RecyclerView.ViewHolder createBarcodeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_barcode_layout, parent, false);
        return new BarcodeViewHolder(v);
    }

    private RecyclerView.ViewHolder createSignatureViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.submission_item_signature_layout, parent, false);
        return new SignatureViewHolder(v);
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * The values only need to be distinct and to match the checks in onCreateViewHolder.
     * getItemViewType never returns a value outside this set.
     */
    private static final int TEXT_TYPE = 1, IMAGE_TYPE = 2, RATING = 3, FILE_TYPE = 4, CHOICE_WITH_IMAGES = 6,
            CHOICE_IMAGE = 7, VIDEO_TYPE = 8, BARCODE_SCANNER = 9, CANVAS_SIGNATURE = 10;

    /**
     * The checks run in order and the first match wins. Media, barcode and signature types need a
     * non-empty answer; without one they fall through to TEXT_TYPE and show "-". File, location,
     * rating and choice-image types do not check the answer.
     */
    @Override
    public int getItemViewType(int position) {
        String answer = items.get(position).getAnswer();
        String field_type = items.get(position).getField_type();

        // For example, an image_capture item with answer "" fails this test and is bound as a text
        // row.
        if ((field_type.equals("image_upload") || field_type.equals("image_capture")) && (answer != null && !answer.isEmpty())) {
            return IMAGE_TYPE;
        } else if (field_type.equals("file_upload") || field_type.equals("location")) {
            return FILE_TYPE;
        } else if (field_type.equals("rating")) {
            return RATING;
        } else if (field_type.equals("multiple_choice_image")) {
            return CHOICE_WITH_IMAGES;
        } else if (field_type.equals("single_choice_image")) {
            return CHOICE_IMAGE;
        } else if ((field_type.equals("video_upload") || field_type.equals("video_capture")) && (answer != null && !answer.isEmpty())) {
            return VIDEO_TYPE;
        } else if (field_type.equals("barcode_scanner") && (answer != null && !answer.isEmpty())) {
            return BARCODE_SCANNER;
        } else if (field_type.equals("canvas_signature") && (answer != null && !answer.isEmpty())) {
            return CANVAS_SIGNATURE;
        }

        // Also covers every field type not named above.
        return TEXT_TYPE;
    }

    /**
     * The chain must cover every code getItemViewType can return. Any other value reaches the
     * exception below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TEXT_TYPE) {
            viewHolder = createTextViewHolder(inflater, parent);
        } else if (viewType == IMAGE_TYPE) {
            viewHolder = createImageViewHolder(inflater, parent);
        } else if (viewType == FILE_TYPE) {
            viewHolder = createFileViewHolder(inflater, parent);
        } else if (viewType == RATING) {
            viewHolder = createRatingViewHolder(inflater, parent);
        } else if (viewType == CHOICE_WITH_IMAGES) {
            viewHolder = createChoiceImageViewHolder(inflater, parent);
        } else if (viewType == CHOICE_IMAGE) {
            // Single-choice image answers reuse the image holder, so one answer URL shows as one
            // tappable picture.
            viewHolder = createImageViewHolder(inflater, parent);
        } else if (viewType == VIDEO_TYPE) {
            viewHolder = createVideoViewHolder(inflater, parent);
        } else if (viewType == BARCODE_SCANNER) {
            viewHolder = createBarcodeViewHolder(inflater, parent);
        } else if (viewType == CANVAS_SIGNATURE) {
            viewHolder = createSignatureViewHolder(inflater, parent);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's class, not on the view type code. Each branch resets every view
     * it uses, since holders are reused across rows. For example, a question-image container
     * hidden for one row is shown again if the next row has a question image.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Prapatra item = items.get(position);
        // Question numbers are one-based: position 0 shows "1. ".
        int i = (position + 1);

        if (holder instanceof TextViewHolder) {
            TextViewHolder vh = (TextViewHolder) holder;

            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());
            // The tag carries the row position to the click listener set once in the holder
            // constructor, which passes it to openQuestionImage.
            vh.questionImage.setTag(position);

            // Picasso's fit needs the view's measured size and centerCrop fills the box. The
            // default product image is shown while loading and on error.
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // A null or empty answer shows "-".
            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.formText.setText("-");
            } else {
                vh.formText.setText(item.getAnswer());
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder vh = (ImageViewHolder) holder;
            // The submitted image listener reads this tag to find the answer URL to show in the
            // slideshow.
            vh.submittedImage.setTag(position);
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.submittedImage.setVisibility(View.GONE);
            } else {
                vh.submittedImage.setVisibility(View.VISIBLE);

                // Loads the answer URL as is, with no resizing and no placeholder.
                Picasso.with(context)
                        .load(item.getAnswer())
                        .into(vh.submittedImage);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            vh.submittedImage.setTag(position);
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // Either the empty-video text or the tappable video thumbnail is shown, never both,
            // because each call sets both.
            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.submittedImage.setVisibility(View.GONE);
                vh.emptyVideoText.setVisibility(View.VISIBLE);
            } else {
                vh.submittedImage.setVisibility(View.VISIBLE);
                vh.emptyVideoText.setVisibility(View.GONE);

                // guessFileName is given no content disposition and no MIME type, so the name
                // comes from the URL alone. For example, an answer ending in "/clip.mp4" shows
                // "clip.mp4".
                vh.videoNameText.setText("" + URLUtil.guessFileName(item.getAnswer(), null, null));
            }
        } else if (holder instanceof FileViewHolder) {
            final FileViewHolder vh = (FileViewHolder) holder;
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // Location answers are coordinates, while file answers are URLs shown by file name.
            if (item.getField_type().equals("location")) {
                vh.iconImage.setImageResource(R.drawable.ic_location_icon);

                // With no location permission the text is cleared and no lookup starts.
                if (((SubmissionDetailActivity) context).checkPermissions()) {

                    // If location services are off, the helper is asked to bring up the settings
                    // flow, with this row's position passed along, and the lookup below still goes
                    // ahead.
                    if (!LocationHelper.isLocationEnabled()) {
                        LocationHelper.ensureLocationSettings(((Activity) context), position);
                    }

                    // A stored answer is shown as is. A lookup starts only when no location answer
                    // and no fetched coordinates exist yet, so rebinding such a row does no lookup.
                    if (TextUtils.isEmpty(item.getAnswer()) && !fetchedLocations.containsKey(item)) {
                        // Kept only for the last-known-location fallback in the callback.
                        final LocationHelper locationHelper = new LocationHelper(context);
                        // The callback runs later, possibly after this holder has been recycled
                        // for another row. The result is kept for the item, and the captured
                        // holder is written only while it still shows this position.
                        LocationHelper.requestSingleUpdate(new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocationReceived(Location location) {
                                if (location != null) {
                                    // Coordinates are joined with a comma and no space. For
                                    // example, latitude 12.5 and longitude 77.25 give
                                    // "12.5,77.25".
                                    String lat_lng = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
                                    fetchedLocations.put(item, lat_lng);
                                    if (vh.getAdapterPosition() == position) {
                                        vh.formText.setText(lat_lng);
                                    }
                                    // The job gets the coordinates, the question's id and the row
                                    // position, so its result can be tied back to this row.
                                    locationPresenter.addJobInBackground(new ReverseGeocodeJob(
                                            location.getLatitude(),
                                            location.getLongitude(),
                                            item.getPrapatra_id(),
                                            position));
                                } else {

                                    // With neither a fresh nor a last known location, the row is
                                    // blanked, a short toast is shown, and nothing is stored, so a
                                    // later rebind tries the lookup again.
                                    if (locationHelper.getLastKnownLocation() == null) {
                                        if (vh.getAdapterPosition() == position) {
                                            vh.formText.setText("");
                                        }

                                        Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Fallback path: the last known location is used and stored,
                                    // shown and geocoded the same way as a fresh one.
                                    Location location1 = locationHelper.getLastKnownLocation();
                                    String lat_lng = String.valueOf(location1.getLatitude()) + "," + String.valueOf(location1.getLongitude());
                                    fetchedLocations.put(item, lat_lng);
                                    if (vh.getAdapterPosition() == position) {
                                        vh.formText.setText(lat_lng);
                                    }
                                    locationPresenter.addJobInBackground(new ReverseGeocodeJob(
                                            location1.getLatitude(),
                                            location1.getLongitude(),
                                            item.getPrapatra_id(),
                                            position));
                                }
                            }
                        }, ((Activity) context));
                    } else {
                        // A stored answer wins over fetched coordinates. If a lookup is still
                        // running, the map has no entry and the text is set to null.
                        vh.formText.setText(TextUtils.isEmpty(item.getAnswer()) ? fetchedLocations.get(item) : item.getAnswer());
                    }
                } else {
                    // Clears text left from an earlier binding of this holder.
                    vh.formText.setText("");
                }

            } else {
                vh.iconImage.setImageResource(R.drawable.ic_file_gray_116dp);

                // Uploaded files show " - " when empty, otherwise the file name guessed from the
                // answer URL.
                if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                    vh.formText.setText(" - ");
                } else {
                    vh.formText.setText("" + URLUtil.guessFileName(item.getAnswer(), null, null));
                }
            }
        } else if (holder instanceof RatingViewHolder) {
            RatingViewHolder vh = (RatingViewHolder) holder;
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // INVISIBLE, unlike GONE, keeps the bar's space, so rated and unrated rows stay the
            // same height.
            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.ratingBar.setVisibility(View.INVISIBLE);
            } else {
                vh.ratingBar.setVisibility(View.VISIBLE);

                // The star count comes from the question's maximum step, and a step size of 1
                // allows whole stars only.
                vh.ratingBar.setNumStars(item.getRating_max_step());
                vh.ratingBar.setStepSize(1);
                // The answer must parse as a number, or parseFloat throws NumberFormatException.
                // Surrounding spaces are trimmed first.
                float answer = Float.parseFloat(item.getAnswer().trim());
                // The cast drops the fraction: an answer of "3.7" shows 3 stars.
                vh.ratingBar.setRating((int) answer);
            }
        } else if (holder instanceof ChoiceImageViewHolder) {
            ChoiceImageViewHolder vh = (ChoiceImageViewHolder) holder;
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and "" alike, so both show formText in place of the
            // pictures.
            String answer = item.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                // The answer is split on commas into image URLs, so a single URL gives one image.
                // An empty answer shows formText and hides the image container.
                if (answer.split(",").length > 0) {
                    final List<String> answers = new ArrayList<>(Arrays.asList(answer.split(",")));

                    if (answers.size() > 0) {
                        vh.formText.setVisibility(View.GONE);
                        vh.choiceImageContainer.setVisibility(View.VISIBLE);
                        // Pictures from an earlier binding of this holder are cleared before new
                        // rows are added.
                        vh.choiceImageLayout.removeAllViews();

                        for (int i1 = 0; i1 < answers.size(); i1++) {
                            // Each answer URL gets its own inflated picture row, added to the
                            // strip in answer order.
                            LinearLayout row = (LinearLayout) View.inflate(context, R.layout.horizontal_recycler_item, null);
                            ImageView img = (ImageView) row.findViewById(R.id.imgGalleryImage);
                            // The Picasso callbacks are empty, so a failed load leaves the picture
                            // blank.
                            Picasso.with(context)
                                    .load(answers.get(i1))
                                    .into(img, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });

                            // The tag holds the index within this answer's list, not the row
                            // position. For answer "a.jpg,b.jpg" the second picture has tag 1.
                            img.setTag(i1);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getTag() != null) {
                                        int pos = (int) v.getTag();

                                        Bundle bundle = new Bundle();
                                        // The slideshow gets the whole list and the tapped index.
                                        // Tapping the second picture above opens it at position 1
                                        // with both URLs.
                                        bundle.putSerializable("imageUrlList", (Serializable) answers);
                                        bundle.putInt("position", pos);

                                        // Display
                                        FragmentTransaction fs = fragmentManager.beginTransaction();
                                        SlideshowFragment slideshowDialogFragment = SlideshowFragment.newInstance(context);
                                        slideshowDialogFragment.setArguments(bundle);
                                        slideshowDialogFragment.show(fs, "slideshow");
                                    }
                                }
                            });

                            // Each picture row is attached after its listener is set.
                            vh.choiceImageLayout.addView(row);
                        }
                    } else {
                        vh.formText.setVisibility(View.VISIBLE);
                        vh.choiceImageContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                // No answer: the text is shown and the picture strip is hidden.
                vh.formText.setVisibility(View.VISIBLE);
                vh.choiceImageContainer.setVisibility(View.GONE);
            }
        } else if (holder instanceof BarcodeViewHolder) {
            BarcodeViewHolder vh = (BarcodeViewHolder) holder;
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // Same as text rows: "-" for a missing answer, the raw scanned value otherwise.
            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.formText.setText("-");
            } else {
                vh.formText.setText(item.getAnswer());
            }
        } else if (holder instanceof SignatureViewHolder) {
            SignatureViewHolder vh = (SignatureViewHolder) holder;
            vh.submittedImage.setTag(position);
            vh.questionNumberText.setText(i + ". ");
            vh.formTypeNameText.setText(item.getQuestion());

            vh.questionImage.setTag(position);

            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                vh.questionImageContainer.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(item.getQuestion_image())
                        .noFade()
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(vh.questionImage);
            } else {
                vh.questionImageContainer.setVisibility(View.GONE);
            }

            // Answer present shows the signature picture and icon; answer missing shows only the
            // no-answer text.
            if (item.getAnswer() == null || TextUtils.isEmpty(item.getAnswer())) {
                vh.noAnswerText.setVisibility(View.VISIBLE);
                vh.signatureIcon.setVisibility(View.GONE);
                vh.submittedImage.setVisibility(View.GONE);
            } else {
                vh.submittedImage.setVisibility(View.VISIBLE);
                vh.signatureIcon.setVisibility(View.VISIBLE);
                vh.noAnswerText.setVisibility(View.GONE);

                // The signature is loaded from the answer URL, the same way as submitted images.
                Picasso.with(context)
                        .load(item.getAnswer())
                        .into(vh.submittedImage);
            }
        }
    }

    /**
     * Opens the question's own image alone in a slideshow at index 0. It uses the same bundle keys
     * and fragment tag as the other slideshow launches in this adapter. The position must index
     * items; every caller passes a tag that onBindViewHolder set.
     */
    public void openQuestionImage(int pos) {
        Prapatra prapatra = items.get(pos);

        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(prapatra.getQuestion_image());

        Bundle bundle = new Bundle();
        bundle.putSerializable("imageUrlList", (Serializable) imageList);
        bundle.putInt("position", 0);

        // Display
        FragmentTransaction fs = fragmentManager.beginTransaction();
        SlideshowFragment slideshowDialogFragment = SlideshowFragment.newInstance(context);
        slideshowDialogFragment.setArguments(bundle);
        slideshowDialogFragment.show(fs, "slideshow");
    }

    /**
     * Holder for plain answers, and for media, barcode and signature answers that are empty.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText, formText;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public TextViewHolder(View v) {
            super(v);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            // The listener is set once here, and the tag set in each bind tells it which row it
            // now shows.
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for uploaded or captured images and for single-choice image answers.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText;
        ImageView submittedImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public ImageViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            submittedImage = (ImageView) v.findViewById(R.id.imgSubmittedImage);
            // Reads the row position from the tag and shows that item's answer as a one-picture
            // slideshow. The answer is read from items at tap time, not at bind time.
            submittedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int i = (int) v.getTag();

                        List<String> answerImage = new ArrayList<>();
                        // A one-element list, so the slideshow opens at position 0.
                        answerImage.add(items.get(i).getAnswer());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", (Serializable) answerImage);
                        bundle.putInt("position", 0);

                        // Display
                        FragmentTransaction fs = fragmentManager.beginTransaction();
                        SlideshowFragment slideshowDialogFragment = SlideshowFragment.newInstance(context);
                        slideshowDialogFragment.setArguments(bundle);
                        slideshowDialogFragment.show(fs, "slideshow");
                    }
                }
            });
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for uploaded or captured videos. It only shows the file name and a thumbnail to tap,
     * not the video itself.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText, emptyVideoText, videoNameText;
        ImageView submittedImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public VideoViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            emptyVideoText = (ApplicationTextView) v.findViewById(R.id.tvVideoEmpty);
            submittedImage = (ImageView) v.findViewById(R.id.imgSubmittedImage);
            videoNameText = (ApplicationTextView) v.findViewById(R.id.tvVideoName);

            // Unlike the other listeners this one does not check the tag for null. Every bind of
            // this holder sets the tag first.
            submittedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    String answer = items.get(i).getAnswer();

                    // ACTION_VIEW with a video MIME type lets the system pick an installed app to
                    // play the answer URL.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(answer), "video/*");
                    context.startActivity(intent);
                }
            });

            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder shared by file upload and location rows. The icon and text are set per row in
     * onBindViewHolder.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView questionNumberText, formTypeNameText, formText;
        ImageView iconImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public FileViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
            iconImage = (ImageView) v.findViewById(R.id.imgIcon);
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for rating answers, shown as a star bar.
     */
    public class RatingViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText;
        AppCompatRatingBar ratingBar;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public RatingViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            ratingBar = (AppCompatRatingBar) v.findViewById(R.id.rbRatingBar);
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for multiple-choice image answers. Picture rows are built during bind inside
     * choiceImageLayout.
     */
    public class ChoiceImageViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText, formText;
        LinearLayout choiceImageContainer, choiceImageLayout, questionImageContainer;
        HorizontalScrollView choiceScrollView;
        ImageView questionImage;

        public ChoiceImageViewHolder(View v) {
            super(v);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
            choiceImageContainer = (LinearLayout) v.findViewById(R.id.llChoiceImageContainer);
            choiceImageLayout = (LinearLayout) v.findViewById(R.id.llChoiceImage);
            // Looked up here but not changed in onBindViewHolder.
            choiceScrollView = (HorizontalScrollView) v.findViewById(R.id.hsChoiceImage);
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for non-empty barcode answers.
     */
    public class BarcodeViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView questionNumberText, formTypeNameText, formText;
        ImageView iconImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public BarcodeViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
            iconImage = (ImageView) v.findViewById(R.id.imgIcon);
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }

    /**
     * Holder for non-empty canvas signature answers.
     */
    public class SignatureViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumberText, formTypeNameText, noAnswerText;
        ImageView submittedImage, signatureIcon;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public SignatureViewHolder(View v) {
            super(v);
            questionNumberText = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
            formTypeNameText = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
            noAnswerText = (ApplicationTextView) v.findViewById(R.id.tvNoAnswer);
            submittedImage = (ImageView) v.findViewById(R.id.imgSubmittedImage);
            signatureIcon = (ImageView) v.findViewById(R.id.ivSignatureIcon);
            // Shows the signature answer in a one-picture slideshow, in the same way as the image
            // holder's listener.
            submittedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int i = (int) v.getTag();

                        List<String> answerImage = new ArrayList<>();
                        answerImage.add(items.get(i).getAnswer());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", (Serializable) answerImage);
                        bundle.putInt("position", 0);

                        // Display
                        FragmentTransaction fs = fragmentManager.beginTransaction();
                        SlideshowFragment slideshowDialogFragment = SlideshowFragment.newInstance(context);
                        slideshowDialogFragment.setArguments(bundle);
                        slideshowDialogFragment.show(fs, "slideshow");
                    }
                }
            });
            questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        openQuestionImage(pos);
                    }
                }
            });
        }
    }
}
