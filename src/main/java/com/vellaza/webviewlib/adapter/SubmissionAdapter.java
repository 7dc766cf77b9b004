/*
 * Shows a list of Prapatra form answers in a RecyclerView, one row each, with the row layout
 * picked from the field type and the answer. getItemViewType turns each field type into a number,
 * onCreateViewHolder inflates the holder for that number, and onBindViewHolder fills the holder
 * after an instanceof check. Tapping a question image or a submitted image opens a
 * SlideshowFragment through the shared FragmentManager. A location row may ask for permissions,
 * get a fix through LocationHelper, show its coordinates and then reverse-geocode them. The
 * address comes back through saveAddress into the list, and the rebind that follows shows it
 * without fetching again.
 */
package com.vellaza.webviewlib.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.LocationHelper;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.R;
import com.vellaza.webviewlib.listener.AddressCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is its own AddressCallback, so reverseGeocode hands its result to this class's
 * saveAddress through the callback field.
 */
public class SubmissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AddressCallback {

	private static final String TAG = AppLog.tagOf(SubmissionAdapter.class);
	private Context context;
	/**
	 * The constructor keeps the caller's list by reference and does not copy it, so setAddress in
	 * saveAddress changes the same Prapatra objects the caller holds.
	 */
	private ArrayList<Prapatra> prapatras;
	private FragmentManager fragmentManager;
	/**
	 * Set to this in the constructor, so every call through it reaches this adapter's saveAddress.
	 */
	AddressCallback callback;

	public SubmissionAdapter(Context context, List<Prapatra> prapatras, FragmentManager fragmentManager) {
		this.context = context;
		// The cast needs the caller to pass an ArrayList or null, because any other List type
		// throws ClassCastException here.
		this.prapatras = (ArrayList<Prapatra>) prapatras;
		this.fragmentManager = fragmentManager;
		callback = this;
	}

	/**
	 * Row for view type 1: plain answers, image uploads with no answer, and any field type not
	 * listed in getItemViewType.
	 */
	private class TextViewHolder extends RecyclerView.ViewHolder {

		ApplicationTextView formTypeName;
		ApplicationTextView questionNumber;
		ApplicationTextView formText;
		LinearLayout questionImageContainer;
		ImageView questionImage;

		public TextViewHolder(View v) {
			super(v);
			formTypeName = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
			questionNumber = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
			formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
			questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
			questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
			// The click reads the row position from the tag that onBindViewHolder sets, not from a
			// captured value, because RecyclerView rebinds one holder to many positions.
			questionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						showImageSlideshow(position);
					}
				}
			});
		}
	}

	/**
	 * Used for view type 2 (image_upload with an answer) and for type 7 (single_choice_image), so
	 * in both cases the whole answer string loads as one image URL.
	 */
	public class ImageViewHolder extends RecyclerView.ViewHolder {

		ApplicationTextView formTypeName;
		ApplicationTextView questionNumber;

		ImageView submittedImage;
		ImageView questionImage;
		LinearLayout questionImageContainer;

		public ImageViewHolder(View v) {
			super(v);
			formTypeName = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
			questionNumber = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
			submittedImage = (ImageView) v.findViewById(R.id.imgSubmittedImage);
			submittedImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens a one-image slideshow of this row's answer, starting at index 0. The
					// row comes from the tag that is set on every bind.
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						ArrayList<String> imageUrlList = new ArrayList<>();
						Prapatra prapatra = prapatras.get(position);
						imageUrlList.add(prapatra.getAnswer());
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageUrlList",imageUrlList);
						bundle.putInt("position",0);
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
						slideshowFragment.setArguments(bundle);
						slideshowFragment.show(transaction, "slideshow");
					}
				}
			});
			questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
			questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
			questionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						showImageSlideshow(position);
					}
				}
			});
		}
	}

	/**
	 * Row for view type 4, shared by file_upload and location fields. onBindViewHolder picks the
	 * icon and the text by field type.
	 */
	public class FileViewHolder extends RecyclerView.ViewHolder {

		ApplicationTextView formTypeName;
		ApplicationTextView questionNumber;
		ApplicationTextView formText;
		ImageView questionImage;
		ImageView icon;
		LinearLayout questionImageContainer;

		public FileViewHolder(View v) {
			super(v);
			questionNumber = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
			formTypeName = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
			formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);
			icon = (ImageView) v.findViewById(R.id.imgIcon);

			questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
			questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
			questionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						showImageSlideshow(position);
					}
				}
			});
		}
	}

	/**
	 * Row for view type 3. The rating bar is set up again on each bind from the answer and the
	 * field's max step.
	 */
	public class RatingViewHolder extends RecyclerView.ViewHolder {

		ApplicationTextView formTypeName;
		ApplicationTextView questionNumber;
		AppCompatRatingBar ratingBar;
		ImageView questionImage;
		LinearLayout questionImageContainer;

		public RatingViewHolder(View v) {
			super(v);

			formTypeName = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
			questionNumber = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
			ratingBar = (AppCompatRatingBar) v.findViewById(R.id.rbRatingBar);
			questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
			questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
			questionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						showImageSlideshow(position);
					}
				}
			});
		}
	}

	/**
	 * Inflated for view type 5, comment fields.
	 */
	public class CommentViewHolder extends RecyclerView.ViewHolder {

		LinearLayout commentContainer;

		ApplicationTextView questionText;

		public CommentViewHolder(View v) {
			super(v);

			questionText = (ApplicationTextView) v.findViewById(R.id.formbuilderlib_submission_detail_question_text);
			commentContainer = (LinearLayout) v.findViewById(R.id.llComments);
		}
	}

	/**
	 * Row for view type 6, multiple_choice_image. choiceImage receives one inflated thumbnail per
	 * URL in the answer.
	 */
	public class ChoiceImageViewHolder extends RecyclerView.ViewHolder {

		ApplicationTextView formTypeName;
		ApplicationTextView questionNumber;
		ApplicationTextView formText;
		LinearLayout choiceImageContainer;
		LinearLayout choiceImage;
		HorizontalScrollView choiceScrollView;
		LinearLayout questionImageContainer;
		ImageView questionImage;

		public ChoiceImageViewHolder(View v) {
			super(v);

			formTypeName = (ApplicationTextView) v.findViewById(R.id.txtFormTypeName);
			questionNumber = (ApplicationTextView) v.findViewById(R.id.txtQuestionNumber);
			formText = (ApplicationTextView) v.findViewById(R.id.txtFormText);

			choiceImageContainer = (LinearLayout) v.findViewById(R.id.llChoiceImageContainer);
			choiceImage = (LinearLayout) v.findViewById(R.id.llChoiceImage);
			choiceScrollView = (HorizontalScrollView) v.findViewById(R.id.hsChoiceImage);

			questionImageContainer = (LinearLayout) v.findViewById(R.id.llQuestionImage);
			questionImage = (ImageView) v.findViewById(R.id.imgQuestionImage);
			questionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						int position = (int) view.getTag();
						showImageSlideshow(position);
					}
				}
			});
		}
	}

	/**
	 * Each factory inflates with attachToRoot false, because RecyclerView attaches the returned
	 * view to the parent itself.
	 */
	private RecyclerView.ViewHolder createTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new TextViewHolder(inflater.inflate(R.layout.submission_item_text_layout, parent, false));
	}

	private RecyclerView.ViewHolder createImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new ImageViewHolder(inflater.inflate(R.layout.submission_item_image_layout, parent, false));
	}

	private RecyclerView.ViewHolder createFileViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new FileViewHolder(inflater.inflate(R.layout.submission_item_file_layout, parent, false));
	}

	private RecyclerView.ViewHolder createRatingViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new RatingViewHolder(inflater.inflate(R.layout.submission_item_rating_layout, parent, false));
	}

	private RecyclerView.ViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new CommentViewHolder(inflater.inflate(R.layout.submission_detail_comment_item, parent, false));
	}

	private RecyclerView.ViewHolder createChoiceImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new ChoiceImageViewHolder(inflater.inflate(R.layout.submission_detail_choice_item_with_image, parent, false));
	}

	/**
	 * A null list gives an empty adapter here instead of a NullPointerException.
	 */
	@Override
	public int getItemCount() {
		if (prapatras != null) {
			return prapatras.size();
		} else {
			return 0;
		}
	}

	/**
	 * Maps the field type to the number that onCreateViewHolder switches on: image_upload gives 2,
	 * file_upload and location give 4, rating gives 3, comment gives 5, multiple_choice_image
	 * gives 6, single_choice_image gives 7, and anything else gives 1. A null field type throws
	 * here.
	 */
	@Override
	public int getItemViewType(int position) {
		String answer = prapatras.get(position).getAnswer();
		String type = prapatras.get(position).getField_type();
		// An image_upload with a null or empty answer skips the return and falls through to type
		// 1, so it shows as a text row whose answer reads "-".
		if (type.equals("image_upload")) {
			if (answer != null && !answer.isEmpty()) {
				return 2;
			}
		} else if (type.equals("file_upload") || type.equals("location")) {
			return 4;
		} else if (type.equals("rating")) {
			return 3;
		} else if (type.equals("comment")) {
			return 5;
		} else if (type.equals("multiple_choice_image")) {
			return 6;
		} else if (type.equals("single_choice_image")) {
			return 7;
		}
		return 1;
	}

	/**
	 * Must stay in step with getItemViewType. Types 2 and 7 share the image holder, and any other
	 * number throws, so a new type needs a case in both methods.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 1) {
			return createTextViewHolder(inflater, parent);
		} else if (viewType == 2) {
			return createImageViewHolder(inflater, parent);
		} else if (viewType == 4) {
			return createFileViewHolder(inflater, parent);
		} else if (viewType == 3) {
			return createRatingViewHolder(inflater, parent);
		} else if (viewType == 5) {
			return createCommentViewHolder(inflater, parent);
		} else if (viewType == 6) {
			return createChoiceImageViewHolder(inflater, parent);
		} else if (viewType == 7) {
			return createImageViewHolder(inflater, parent);
		} else {
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}

	}

	/**
	 * Runs a Geocoder lookup for at most one address, synchronously on the calling thread. Its
	 * lines are joined with a newline after each one, so "Main St 5" and "Springfield" give "Main
	 * St 5\nSpringfield\n". The text goes to saveAddress through callback. An empty result or any
	 * thrown exception saves nothing, so the row keeps showing the coordinates.
	 */
	public void reverseGeocode(double latitude, double longitude, int prapatraId, int position) {
		try {
			Geocoder geoCoder = new Geocoder(context);

			List<android.location.Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);

			android.location.Address address = addresses.isEmpty() ? null : addresses.get(0); // Only retrieve first address.
			if (address != null) {
				String apartment = "";
				// getMaxAddressLineIndex is inclusive and is -1 when the address has no lines, in
				// which case an empty string is saved, and that still counts as a found address.
				for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
					apartment += address.getAddressLine(index) + "\n";
				}
				callback.saveAddress(apartment, prapatraId, position);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each branch sets the number and the question, tags the question image with the position for
	 * its click handler, shows or hides the question image, and then fills the answer view.
	 * Comment holders match none of the branches.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Numbers count from one, so position 0 shows "1. ".
		final int quesniNumber = position + 1;
		final Prapatra prapatra = prapatras.get(position);

		if (holder instanceof TextViewHolder) {
			TextViewHolder textViewHolder = (TextViewHolder) holder;
			textViewHolder.questionNumber.setText((quesniNumber) + ". ");
			textViewHolder.formTypeName.setText(prapatra.getQuestion());
			textViewHolder.questionImage.setTag(position);

			// Holders are recycled, so the container is hidden on purpose when there is no image.
			// Otherwise the image of an earlier row would stay on screen.
			if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
				textViewHolder.questionImageContainer.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(prapatra.getQuestion_image()).noFade().fit().centerCrop()
						.error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image)
						.into(textViewHolder.questionImage);
			} else {
				textViewHolder.questionImageContainer.setVisibility(View.GONE);
			}

			// A null or empty answer shows "-" rather than leaving the text from the previous row.
			if (prapatra.getAnswer() != null && !TextUtils.isEmpty(prapatra.getAnswer())) {
				textViewHolder.formText.setText(prapatra.getAnswer());
			} else {
				textViewHolder.formText.setText("-");
			}

		} else if (holder instanceof ImageViewHolder) {
			ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
			// This tag is read by the submitted-image click handler to pick which answer to show
			// in the slideshow.
			imageViewHolder.submittedImage.setTag(position);
			imageViewHolder.questionNumber.setText((quesniNumber) + ". ");
			imageViewHolder.formTypeName.setText(prapatra.getQuestion());
			imageViewHolder.questionImage.setTag(position);

			if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
				imageViewHolder.questionImageContainer.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(prapatra.getQuestion_image()).noFade().fit().centerCrop()
						.error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image)
						.into(imageViewHolder.questionImage);
			} else {
				imageViewHolder.questionImageContainer.setVisibility(View.GONE);
			}

			// Type 2 always has an answer, but type 7 rows also come here and may have none, and
			// then the image is hidden.
			if (prapatra.getAnswer() != null && !TextUtils.isEmpty(prapatra.getAnswer())) {
				imageViewHolder.submittedImage.setVisibility(View.VISIBLE);
				Picasso.with(context).
						load(prapatra.getAnswer())
						.into(imageViewHolder.submittedImage);
			} else {
				imageViewHolder.submittedImage.setVisibility(View.GONE);
			}
		} else if (holder instanceof FileViewHolder) {
			final FileViewHolder fileViewHolder = (FileViewHolder) holder;
			fileViewHolder.questionNumber.setText((quesniNumber) + ". ");
			fileViewHolder.formTypeName.setText(prapatra.getQuestion());
			fileViewHolder.questionImage.setTag(position);

			if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
				fileViewHolder.questionImageContainer.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(prapatra.getQuestion_image()).noFade().fit().centerCrop()
						.error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image)
						.into(fileViewHolder.questionImage);
			} else {
				fileViewHolder.questionImageContainer.setVisibility(View.GONE);
			}

			// For files, only the name guessed from the answer URL is shown. URLUtil.guessFileName
			// takes the last path segment, so ".../docs/report.pdf" gives "report.pdf".
			if (!prapatra.getField_type().equals("location")) {
				fileViewHolder.icon.setImageResource(R.drawable.ic_file_gray_116dp);
				if (prapatra.getAnswer() != null && !TextUtils.isEmpty(prapatra.getAnswer())) {
					fileViewHolder.formText.setText("" + URLUtil.guessFileName(prapatra.getAnswer(), null, null));
				} else {
					fileViewHolder.formText.setText(" - ");
				}
			} else {
				fileViewHolder.icon.setImageResource(R.drawable.ic_location_icon);
				// checkPermissions asks for any missing permissions and returns false, leaving the
				// text empty for this bind. The row fills only on a later bind once all five are
				// granted.
				if (!checkPermissions(context)) {
					fileViewHolder.formText.setText("");
				} else {
					if (!LocationHelper.isLocationEnabled()) {
						// This only asks the user to change location settings. The fetch below
						// still starts either way, and context must be an Activity for this cast.
						LocationHelper.ensureLocationSettings((Activity) context, position);
					}
					// A location is fetched only while both the answer and the looked-up address
					// are empty. A stored answer, else the address, is shown and no lookup runs.
					if (TextUtils.isEmpty(prapatra.getAnswer()) && prapatra.getAddress() == null) {
						LocationHelper locationHelper = new LocationHelper(context);
						// The callback captures this holder and position. The holder's text is
						// written only while it still shows this position.
						LocationHelper.requestSingleUpdate(new LocationHelper.LocationCallback() {
							@Override
							public void onLocationReceived(Location location) {
								String loc = "";
								if (location != null) {
									// Coordinates appear as "lat,lng", for example "12.5,77.25".
									loc = location.getLatitude() + "," + location.getLongitude();
								} else {
									// fall back to the last known location when no fresh fix arrived
									if (LocationHelper.getLastKnownLocation() == null) {
										if (fileViewHolder.getAdapterPosition() == position) {
											fileViewHolder.formText.setText("");
										}
										Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();
										return;
									} else {
										Location location1 = LocationHelper.getLastKnownLocation();
										loc = location1.getLatitude() + "," + location1.getLongitude();
										location = location1;
									}
								}

								if (fileViewHolder.getAdapterPosition() == position) {
									fileViewHolder.formText.setText(loc);
								}
								// The geocode uses whichever fix was used above, fresh or last
								// known. Its saveAddress then rebinds the list and fills this row
								// with the address.
								reverseGeocode(location.getLatitude(), location.getLongitude(), prapatra.getPrapatra_id(), position);

							}
						}, (Activity) context);

					} else {
						// A stored answer wins over a looked-up address. For example, an empty
						// answer with address "Main St 5\n" shows the address.
						fileViewHolder.formText.setText(TextUtils.isEmpty(prapatra.getAnswer()) ? prapatra.getAddress() : prapatra.getAnswer());
					}
				}
			}
		} else if (holder instanceof RatingViewHolder) {
			RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
			ratingViewHolder.questionNumber.setText((quesniNumber) + ". ");
			ratingViewHolder.formTypeName.setText(prapatra.getQuestion());
			ratingViewHolder.questionImage.setTag(position);

			if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
				ratingViewHolder.questionImageContainer.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(prapatra.getQuestion_image()).noFade().fit().centerCrop()
						.error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image)
						.into(ratingViewHolder.questionImage);
			} else {
				ratingViewHolder.questionImageContainer.setVisibility(View.GONE);
			}

			// The answer is parsed as a number and cut to a whole star, so "3.7" gives 3.7, then 3
			// stars. A step size of 1 keeps the bar on whole stars.
			if (prapatra.getAnswer() != null && !TextUtils.isEmpty(prapatra.getAnswer())) {
				ratingViewHolder.ratingBar.setVisibility(View.VISIBLE);
				// The star count comes from getRating_max_step. It is set on every bind because
				// the recycled bar may hold another row's count.
				ratingViewHolder.ratingBar.setNumStars(prapatra.getRating_max_step());
				ratingViewHolder.ratingBar.setStepSize(1);
				float rating = Float.parseFloat(prapatra.getAnswer().trim());
				ratingViewHolder.ratingBar.setRating((int) rating);
			} else {
				// INVISIBLE keeps the bar's space in the layout, so rows with and without a rating
				// keep the same height.
				ratingViewHolder.ratingBar.setVisibility(View.INVISIBLE);
			}
		} else if (holder instanceof ChoiceImageViewHolder) {
			final ChoiceImageViewHolder choiceViewHolder = (ChoiceImageViewHolder) holder;
			choiceViewHolder.questionNumber.setText((quesniNumber) + ". ");
			choiceViewHolder.formTypeName.setText(prapatra.getQuestion());
			choiceViewHolder.questionImage.setTag(position);

			if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
				choiceViewHolder.questionImageContainer.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(prapatra.getQuestion_image()).noFade().fit().centerCrop()
						.error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image)
						.into(choiceViewHolder.questionImage);
			} else {
				choiceViewHolder.questionImageContainer.setVisibility(View.GONE);
			}

			// Image choices are shown for any answer, split on commas, so a single URL gives one
			// thumbnail. An empty answer shows formText and hides the choice container. For
			// example, "a.png,b.png" gives two thumbnails tagged 0 and 1.
			final String imgUrls = prapatra.getAnswer();
			if (!TextUtils.isEmpty(imgUrls)) {

				// Wrapping the pieces in a java.util.ArrayList gives a Serializable list, which
				// the click handler below puts into the bundle.
				final List<String> urls = new ArrayList<>(Arrays.asList(imgUrls.split(",")));

				// After a split on a non-empty string this is normally true. The else
				// branch is reached only when every piece is empty, such as ",,", since
				// String.split drops trailing empty strings.
				if (urls.size() > 0) {
					// Clears thumbnails left by the previous row this holder showed, so they don't
					// pile up on each rebind.
					choiceViewHolder.choiceImage.removeAllViews();
					choiceViewHolder.formText.setVisibility(View.GONE);
					choiceViewHolder.choiceImageContainer.setVisibility(View.VISIBLE);
					for (int i = 0; i < urls.size(); i++) {

						// Inflated with no parent and added to choiceImage by hand after its image
						// and click handler are set.
						LinearLayout child = (LinearLayout) View.inflate(context, R.layout.horizontal_recycler_item, null);
						final ImageView choiceImageView = (ImageView) child.findViewById(R.id.imgGalleryImage);

						Picasso.with(context)
								.load(urls.get(i))
								.into(choiceImageView, new Callback() {
									@Override
									public void onSuccess() {

									}

									@Override
									public void onError() {

									}
								});
						// The tag holds this thumbnail's index in urls, which becomes the
						// slideshow's starting slide.
						choiceImageView.setTag(i);
						choiceImageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									int slidePos = (int) v.getTag();
									Bundle bundle = new Bundle();
									// Every thumbnail of this row goes to the slideshow, which
									// opens on the tapped one. Tapping the second of three starts
									// at 1.
									bundle.putSerializable("imageUrlList", (Serializable) urls);
									bundle.putInt("position", slidePos);
									FragmentTransaction transaction = fragmentManager.beginTransaction();
									SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
									slideshowFragment.setArguments(bundle);
									slideshowFragment.show(transaction, "slideshow");
								}
							}
						});
						choiceViewHolder.choiceImage.addView(child);
					}
				} else {
					choiceViewHolder.formText.setVisibility(View.VISIBLE);
					choiceViewHolder.choiceImageContainer.setVisibility(View.GONE);
				}
			} else {
				// An empty answer also clears old thumbnails, because the container is hidden and
				// the views would otherwise stay attached to the recycled holder.
				choiceViewHolder.choiceImage.removeAllViews();
				choiceViewHolder.formText.setVisibility(View.VISIBLE);
				choiceViewHolder.choiceImageContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks fine and coarse location, storage write and read, and camera. It collects the ones
	 * not granted and requests them all at once with request code 1, then returns false. It
	 * returns true only when all five are already granted. The answer to the request is delivered
	 * to the Activity, and context must be an Activity whenever something is missing.
	 */
	public boolean checkPermissions(Context context) {
		int permissionCheckLocationFine = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionCheckLocationCoarse = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCheckWrite = ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionCheckRead = ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionCheckCamera = ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA);
		List<String> listPermissionsNeeded = new ArrayList<>();

		if (permissionCheckLocationFine != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (permissionCheckLocationCoarse != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
			return false;
		}
		return true;
	}

	/**
	 * Stores the geocoded text on the row at position, which is the position captured when the
	 * fetch began, so the list must not be reordered in between. notifyDataSetChanged rebinds
	 * every row, and since the address is now set, the location branch shows it instead of
	 * fetching again.
	 */
	@Override
	public void saveAddress(String address, int prapatraId, int position){
		Prapatra prapatra = prapatras.get(position);
		if(address !=null) {
			prapatra.setAddress(address);
			prapatras.set(position, prapatra);
		}
		notifyDataSetChanged();
	}

	/**
	 * Opens a one-image slideshow of the question image of the row at position, starting at index
	 * 0. Every question-image click handler calls it with the position read from the view's tag.
	 */
	public void showImageSlideshow(int position) {
		Prapatra prapatra = prapatras.get(position);
		ArrayList<String> imageUrlList = new ArrayList<>();
		imageUrlList.add(prapatra.getQuestion_image());
		Bundle bundle = new Bundle();
		bundle.putSerializable("imageUrlList", imageUrlList);
		bundle.putInt("position", 0);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
		slideshowFragment.setArguments(bundle);
		slideshowFragment.show(transaction, "slideshow");
	}
}
