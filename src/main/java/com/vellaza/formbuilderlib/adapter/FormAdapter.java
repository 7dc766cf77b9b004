/*
 * Renders a form's Prapatra questions in a RecyclerView and writes the user's input back into the
 * same list. getItemViewType maps each item's field type string to a view type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills in text, image, number and saved state,
 * wiring listeners that write answers into the items. The list is shared with every holder, text
 * watcher and choice adapter. When the submit row attaches, the host activity validates the list:
 * failures become badges that scroll back to their questions, otherwise a submit button runs
 * collectAnswers, which passes answer and attachment maps to submitForm.
 */
package com.vellaza.formbuilderlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import id.zelory.compressor.Compressor;
import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.job.ReverseGeocodeJob;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.LocationHelper;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.callback.UploadCallback;
import com.vellaza.formbuilderlib.dialog.TextDialogFragment;
import com.vellaza.formbuilderlib.viewholder.DateViewHolder;
import com.vellaza.formbuilderlib.viewholder.FileCancelViewHolder;
import com.vellaza.formbuilderlib.viewholder.FileUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.FooterViewHolder;
import com.vellaza.formbuilderlib.viewholder.ImageUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.MultiChoiceViewHolder;
import com.vellaza.formbuilderlib.viewholder.NumberInputViewHolder;
import com.vellaza.formbuilderlib.viewholder.NumberRangeViewHolder;
import com.vellaza.formbuilderlib.viewholder.ParagraphViewHolder;
import com.vellaza.formbuilderlib.viewholder.QuestionImageHolder;
import com.vellaza.formbuilderlib.viewholder.RatingViewHolder;
import com.vellaza.formbuilderlib.viewholder.SignatureViewHolder;
import com.vellaza.formbuilderlib.viewholder.SingleChoiceViewHolder;
import com.vellaza.formbuilderlib.viewholder.SubmitHolder;
import com.vellaza.formbuilderlib.viewholder.TextInputHolder;
import com.vellaza.formbuilderlib.viewholder.TimeSelectHolder;
import com.vellaza.formbuilderlib.viewholder.VideoUploadHolder;
import com.vellaza.formbuilderlib.viewholder.WelcomeHolder;
import com.vellaza.formbuilderlib.listener.AnswerTextWatcher;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <p>Renders every question of a form with the view holder that matches its field type
 * (text, choices, rating, media, file, date, time, location, barcode, signature) and
 * collects the answers when the form is submitted.
 */
public class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = AppLog.tagOf(FormListAdapter.class);
  private Context context;
  /**
   * Notified with the tapped view and the row position when a file upload button is pressed, just
   * before the file picker is started.
   */
  private UploadCallback uploadCallback;
  /**
   * The list passed to the constructor, not a copy; every holder, text watcher and badge reads and
   * mutates these Prapatra objects, and collectAnswers reads the final answers from it at submit
   * time.
   */
  private ArrayList<Prapatra> items;
  /**
   * Set by addMandatoryBadges and addMinMaxBadges and read straight after them in
   * onViewAttachedToWindow; each of those calls resets its flag to false before scanning, so the
   * flags reflect only the latest validation pass.
   */
  private boolean hasMandatory = false;
  private boolean hasMinMax = false;

  /**
   * Questions longer than this many characters are cut by truncateAtWord and shown with a tappable
   * view-more suffix; e.g. a 200-character question shows at most 140 characters before the
   * suffix.
   */
  private int maxPreviewLength = 140;
  /**
   * Label appended after " ..." in truncated question text; read once in the constructor, and its
   * length sizes the colour span in setTruncatedText.
   */
  private String viewMoreText;
  private FragmentManager fragmentManager;

  /**
   * Job queue from BaseApplication; location rows post a ReverseGeocodeJob to it in the background
   * after getting a position fix.
   */
  private JobManager dataStore;
  private InputMethodManager inputMethodManager;
  /**
   * Shared by the text, paragraph and number inputs and attached in onViewAttachedToWindow. On the
   * IME "next" action it hides the soft keyboard and returns true, which consumes the action so
   * the default move-to-next-field handling does not run; every other action returns false and
   * keeps the default behaviour.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        if (inputMethodManager.isActive()) {
          inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
      }
      return false;
    }
  };
  /**
   * One listener instance serves every rating bar; the row is found through the bar's tag, which
   * onBindViewHolder sets to the adapter position, and the listener is attached only when the row
   * is attached to the window.
   */
  RatingBar.OnRatingBarChangeListener ratingChangeListener =
      new RatingBar.OnRatingBarChangeListener() {
        @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
          if (ratingBar.getTag() != null) {
            int position = (int) ratingBar.getTag();
            // The step size is forced to whole stars each time the rating changes.
            ratingBar.setStepSize(1);

            // A zero rating is stored as an empty string so it compares like an unanswered
            // question in saveAnswer; a rating of 3 becomes "3.0" through String.valueOf on the
            // float.
            String ratingValue = "";

            if (ratingBar.getRating() > 0) {
              ratingValue = String.valueOf(ratingBar.getRating());
            }

            saveAnswer(position, ratingValue);
          }
        }
      };
  /**
   * Last positions read from the range input tags by addRangeTextWatchers; the range watchers
   * themselves re-read the tags on every change rather than using these fields.
   */
  private int toTextIndex, fromTextIndex;

  /**
   * The context must be the NewFormRenderActivity that hosts the form: it is cast to
   * AppCompatActivity here for its support FragmentManager and to NewFormRenderActivity in many
   * callbacks. items must be an ArrayList, since it is cast, or a ClassCastException is thrown.
   */
  public FormAdapter(Context context, UploadCallback uploadeCallback,
      List<Prapatra> items) {
    this.items = (ArrayList<Prapatra>) items;
    this.context = context;
    this.viewMoreText = this.context.getResources().getString(R.string.view_more_text);
    uploadCallback = uploadeCallback;
    // The support FragmentManager is handed to every holder and is used by setTruncatedText to
    // show the full-question dialog.
    fragmentManager = ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager();
    this.dataStore = BaseApplication.getInstance().getJobManager();
    // Used only by editorActionListener to hide the keyboard.
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  // here we define the types of views to have
  private static final int TYPE_WELCOME = 1;
  /**
   * Values only need to be distinct and to agree between getItemViewType, onCreateViewHolder and
   * collectAnswers; they are not in field order, e.g. video upload is 20 while file upload is 12.
   */
  private static final int TYPE_TEXT = 2;
  private static final int TYPE_PARAGRAPH = 3;
  private static final int TYPE_NUMBER = 4;
  private static final int TYPE_NUMBER_RANGE = 5;
  private static final int TYPE_SINGLE_CHOICE_NORMAL = 6;
  private static final int TYPE_SINGLE_CHOICE_IMAGE = 7;
  private static final int TYPE_MULTI_CHOICE_NORMAL = 8;
  private static final int TYPE_MULTI_CHOICE_IMAGE = 9;
  private static final int TYPE_RATING = 10;
  private static final int TYPE_UPLOAD_IMAGE = 11;
  private static final int TYPE_UPLOAD_VIDEO = 20;
  private static final int TYPE_UPLOAD_FILE = 12;
  private static final int TYPE_DATE = 13;
  private static final int TYPE_TIME = 14;
  private static final int TYPE_LOCATION = 15;
  private static final int TYPE_STATEMENT = 16;
  private static final int TYPE_END_MESSAGE = 17;
  private static final int TYPE_BARCODE_SCANNER = 22;
  private static final int TYPE_SIGNATURE_CAPTURE = 23;
  private static final int TYPE_SUBMIT = 18;
  private static final int TYPE_VIDEO_RECORD = 21;
  private static final int TYPE_IMAGE_RECORD = 19;

  /**
   * Each create method inflates its layout with attachToRoot false, because RecyclerView adds the
   * item view to the parent itself; most holders also receive the shared items list, the
   * FragmentManager and the context.
   */
  private RecyclerView.ViewHolder createWelcomeHolder(LayoutInflater inflater, ViewGroup parent) {
    return new WelcomeHolder(inflater.inflate(R.layout.view_pager_welcome_item, parent, false),
        items, fragmentManager, context);
  }

  /**
   * Builds the hint shown under a text, paragraph or number input. A null limit type gives "". For
   * number fields, "free" gives "", "range" gives the must-be-between text with the question's
   * number range, and "max", "min" or "fix" give prefix, limit and the digits label; e.g. "max"
   * with limit 10 reads "<maximum> 10 <digits>". Other field types return prefix, limit and the
   * characters string, which the "range" case has replaced with the range text.
   */
  private String setCharacterValidation(Prapatra item, String type, int characterLimit,
      String characterLimitType) {

    String must_be_between = context.getResources().getString(R.string.must_be_between);
    String characters = context.getResources().getString(R.string.characters);
    String unitString = "";
    // unitString only feeds the number-field result; other field types use the characters string
    // instead.
    if (type.equals("number")) {
      unitString = context.getResources().getString(R.string.digits);
    } else {
      unitString = context.getResources().getString(R.string.characters);
    }

    String characterPrefix = "";
    if (characterLimitType != null) {
      switch (characterLimitType) {
        case "max":
          characterPrefix = context.getResources().getString(R.string.maximum);
          break;
        case "min":
          characterPrefix = context.getResources().getString(R.string.minimum);
          break;
        case "fix":
          characterPrefix = context.getResources().getString(R.string.only);
          break;
        case "range":
          // Reads the first two entries of the question's number range, so a "range" limit needs
          // at least two values there; e.g. 10 and 99 give "10 - 99". For non-number fields the
          // prefix stays empty and the result reads " <limit> 10 - 99".
          characters = item.getNumber_range().get(0) + " - " + item.getNumber_range().get(1);
          break;
        case "free":
          break;
      }
    } else {
      return "";
    }
    if (type.equals("number")) {
      if (characterLimitType == null) {
        return "";
      } else if (characterLimitType.equals("free")) {
        return "";
      } else if (!characterLimitType.equals("range")) {
        return characterPrefix + " " + characterLimit + " " + unitString;
      }
      // Starts with a space because the range case has no prefix; with range 1 and 5 this yields "
      // <must_be_between> 1 - 5".
      return " " + must_be_between + " " + characters;
    }
    return characterPrefix + " " + characterLimit + " " + characters;
  }

  /**
   * Writes the visible question number into numberView, using the view's tag as the row position,
   * so callers must set the tag first; an untagged view is left unchanged. The number is position
   * plus one unless the first row is a welcome item, which already takes index 0; e.g. without a
   * welcome row position 0 shows 1, with one position 3 shows 3.
   */
  private void styleQuestionNumber(Context context, ApplicationTextView numberView,
      ArrayList<Prapatra> item) {
    if (numberView.getTag() != null) {
      int position = (int) numberView.getTag();
      Prapatra currentItem = item.get(position);
      int offset = 0;
      // Needs a non-null field type on the first item, since equals is called on it.
      if (!item.get(0).getField_type().equals("welcome")) {
        offset = 1;
      }
      position = position + offset;

      // The check flags come from the activity's validation. A flagged question gets a #FF0000
      // asterisk and the question colour, an unflagged one a #717171 asterisk and the tertiary
      // background colour; both branches add the asterisk only when getRequired is true, and the
      // HTML is turned into styled text by htmlToSpanned.
      if (currentItem.is_mandatory_check() ||
          currentItem.is_minmax_check()) {
        String questText =
            (currentItem.getRequired() ? "<font color='#FF0000'>*</font>" : "") + " "
                + position + "  ";
        numberView.setText(NewFormRenderActivity.htmlToSpanned(questText));
        numberView.setTextColor(context.getResources().getColor(R.color.form_question_color));
      } else {
        String questText =
            (currentItem.getRequired() ? "<font color='#717171'>*</font>" : "") + " "
                + position + "  ";
        numberView.setText(NewFormRenderActivity.htmlToSpanned(questText));
        numberView.setTextColor(context.getResources().getColor(R.color.background_tertiary));
      }
    }
  }

  /**
   * Shows the first words of fullText, up to maxPreviewLength characters cut at a word boundary,
   * followed by " ..." and the view-more label, and makes the view open a TextDialogFragment
   * holding the full text under "question_string". The click only acts when the view has a tag,
   * which every caller sets to the row position before calling.
   */
  private void setTruncatedText(String fullText, ApplicationTextView truncatedTextView) {
    String shortText = truncateAtWord(fullText, maxPreviewLength);
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    SpannableString viewMorePreText = new SpannableString(" ..." + viewMoreText);
    // The span runs from 0 to 4 plus the label length, which is exactly " ..." (4 characters) plus
    // the label, so the whole suffix takes the primary colour; e.g. a label "View more" gives the
    // range 0 to 13.
    viewMorePreText.setSpan(new ForegroundColorSpan(
            context.getResources().getColor(R.color.primary_color_one)), 0,
        4 + viewMoreText.length(), 0);
    ssb.append(shortText);
    ssb.append(viewMorePreText);
    // The SPANNABLE buffer type keeps the colour span on the displayed text.
    truncatedTextView.setText(ssb, TextView.BufferType.SPANNABLE);
    truncatedTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (v.getTag() != null) {
          android.support.v4.app.DialogFragment dialog = new TextDialogFragment();
          Bundle bundle = new Bundle();
          bundle.putString("question_string", fullText);
          dialog.setArguments(bundle);
          dialog.show(fragmentManager, "Dialog Fragment");
        }
      }
    });
  }

  @Override public int getItemCount() {
    // A null list reports zero rows instead of throwing.
    return items != null ? items.size() : 0;
  }

  /**
   * Runs from the submit button: shows a progress dialog, then walks the items and fills two maps
   * keyed by question id. answerList gets text answers, joined choice ids, "from - to" ranges, and
   * "" for any attachment question without a file; questionsList gets, per attached file, a map of
   * field_type, attachment_name and attachment_uri. Both maps are handed to the activity's
   * submitForm.
   */
  private void collectAnswers(ArrayList<Prapatra> data) {

    ProgressDialogFragment.show(context);
    // Attachment descriptors per question id; each item adds to at most one of the two maps, and
    // an oversized file adds to neither.
    Map<Integer, HashMap<String, String>> questionsList = new HashMap<>();
    Map<Integer, String> answerList = new HashMap<>();

    // The loop stops before the last index, so the final list entry is never collected.
    for (int i = 0; i < data.size() - 1; i++) {
      Prapatra item = data.get(i);
      // Types whose answer is the plain string stored on the item; a null answer becomes "" and
      // the value is trimmed, e.g. "  42 " is sent as "42".
      List<Integer> inputTypes = new ArrayList<>(
          Arrays.asList(TYPE_TEXT, TYPE_PARAGRAPH, TYPE_NUMBER, TYPE_RATING, TYPE_DATE,
              TYPE_LOCATION, TYPE_TIME, TYPE_BARCODE_SCANNER));
      if (inputTypes.contains(getItemViewType(i))) {
        Integer index = data.get(i).getId();
        String value = "";

        if (item.getAnswer() != null) {
          value = item.getAnswer();
        }

        answerList.put(index, value.trim());
      } else if (new ArrayList<>(Arrays.asList(TYPE_SINGLE_CHOICE_NORMAL, TYPE_SINGLE_CHOICE_IMAGE,
          TYPE_MULTI_CHOICE_NORMAL, TYPE_MULTI_CHOICE_IMAGE)).contains(getItemViewType(i))) {

        // Choice answers come from the options flagged is_default, joined with commas; e.g.
        // options with ids "3" and "8" selected give "3,8". A flagged option with an empty id
        // still adds an empty element, so ids "3" and "" give "3,". No selection sends "".
        List<String> defaultSelectedOptions = new ArrayList<>();

        for (ChoiceOptions option : data.get(i).getOptions()) {
          if (option.isIs_default()) {
            if (!TextUtils.isEmpty(option.getId())) {
              defaultSelectedOptions.add(option.getId());
            } else {
              defaultSelectedOptions.add("");
            }
          }
        }

        if (defaultSelectedOptions.size() > 0) {
          Integer index = data.get(i).getId();
          String value = TextUtils.join(",", defaultSelectedOptions);
          answerList.put(index, value.trim());
        } else {
          Integer index = data.get(i).getId();
          answerList.put(index, "");
        }
      } else if (getItemViewType(i) == TYPE_NUMBER_RANGE) {
        // The range answer is built from the stored from and to texts; a missing side becomes "",
        // so only "5" in from gives "5 - " and nothing entered gives " - ".
        String fromText = "", toText = "";

        if (!TextUtils.isEmpty(item.getNumberRangeFromText())) {
          fromText = item.getNumberRangeFromText();
        }

        if (!TextUtils.isEmpty(item.getNumberRangeToText())) {
          toText = item.getNumberRangeToText();
        }
        if (fromText == null) fromText = "";

        if (toText == null) toText = "";

        String range = fromText + " - " + toText;
        Integer index = item.getId();
        answerList.put(index, range);
      } else if (getItemViewType(i) == TYPE_UPLOAD_IMAGE
          || getItemViewType(i) == TYPE_UPLOAD_FILE
          || getItemViewType(i) == TYPE_IMAGE_RECORD
          || getItemViewType(i) == TYPE_SIGNATURE_CAPTURE
          || getItemViewType(i) == TYPE_VIDEO_RECORD
          || getItemViewType(i) == TYPE_UPLOAD_VIDEO) {

        // Each attachment type either records a descriptor in questionsList or, when no file is
        // set, stores "" in answerList and continues to the next item, skipping the put after the
        // switch.
        HashMap<String, String> uploadAttachmentMap;
        switch (getItemViewType(i)) {
          case TYPE_UPLOAD_IMAGE:
            uploadAttachmentMap = new HashMap<>();
            if (item.getUpload_image() != null) {
              File file = item.getUpload_image();
              // Image uploads and captures take a File from getUpload_image, while file and video
              // types below take a path string from getUpload_File.
              uploadAttachmentMap.put("field_type", "image_upload");
              uploadAttachmentMap.put("attachment_name", file.getName());
              String uri = file.getPath();
              uploadAttachmentMap.put("attachment_uri", uri);
            } else {
              answerList.put(item.getId(), "");
              continue;
            }
            questionsList.put(item.getId(), uploadAttachmentMap);
            break;
          case TYPE_IMAGE_RECORD:
          // a captured signature is sent as a captured image
          case TYPE_SIGNATURE_CAPTURE:
            uploadAttachmentMap = new HashMap<>();
            if (item.getUpload_image() != null) {
              File file = item.getUpload_image();
              uploadAttachmentMap.put("field_type", "image_capture");
              uploadAttachmentMap.put("attachment_name", file.getName());
              String uri = file.getPath();
              uploadAttachmentMap.put("attachment_uri", uri);

            } else {
              answerList.put(item.getId(), "");
              continue;
            }
            questionsList.put(item.getId(), uploadAttachmentMap);
            break;
          case TYPE_UPLOAD_FILE:
            uploadAttachmentMap = new HashMap<>();
            if (item.getUpload_File() != null) {
              File fileRecord = new File(item.getUpload_File());
              // if file size is less than 50MB then only we will upload it
              long fileSize = fileRecord.length() / (1024 * 1024);
              // fileSize is whole mebibytes from integer division, so a 50.9 MiB file counts as 50
              // and is left out while a 49.99 MiB file counts as 49 and is kept. A path with no
              // file behind it has length 0 and passes the check.
              if (fileSize < 50) {
                uploadAttachmentMap.put("field_type", "file_upload");
                uploadAttachmentMap.put("attachment_name", fileRecord.getName());
                String uri = item.getUpload_File();
                uploadAttachmentMap.put("attachment_uri", uri);
              } else {
                // An oversized file is skipped without any entry in either map.
                continue;
              }
            } else {
              answerList.put(item.getId(), "");
              continue;
            }
            questionsList.put(item.getId(), uploadAttachmentMap);
            break;
          case TYPE_VIDEO_RECORD:
            uploadAttachmentMap = new HashMap<>();
            if (item.getUpload_File() != null) {
              File fileRecord = new File(item.getUpload_File());

              // if file size is less than 50MB then only we will upload it
              long fileSize = fileRecord.length() / (1024 * 1024);
              if (fileSize < 50) {
                uploadAttachmentMap.put("field_type", "video_capture");
                uploadAttachmentMap.put("attachment_name", fileRecord.getName());
                String uri = item.getUpload_File();
                uploadAttachmentMap.put("attachment_uri", uri);
              } else {
                // As with file uploads, an oversized recorded video leaves the question out of
                // both maps.
                continue;
              }
            } else {
              answerList.put(item.getId(), "");
              continue;
            }
            questionsList.put(item.getId(), uploadAttachmentMap);
            break;
          case TYPE_UPLOAD_VIDEO:
            uploadAttachmentMap = new HashMap<>();
            if (item.getUpload_File() != null) {
              File fileRecord = new File(item.getUpload_File());

              // if file size is less than 50MB then only we will upload it
              long fileSize = fileRecord.length() / (1024 * 1024);
              if (fileSize < 50) {
                uploadAttachmentMap.put("field_type", "video_upload");
                uploadAttachmentMap.put("attachment_name", fileRecord.getName());
                String uri = item.getUpload_File();
                uploadAttachmentMap.put("attachment_uri", uri);
              } else {
                // The same size rule applies to uploaded videos.
                continue;
              }
            } else {
              answerList.put(item.getId(), "");
              continue;
            }
            questionsList.put(item.getId(), uploadAttachmentMap);
            break;
        }
      }
    }

    ((NewFormRenderActivity) context).submitForm(questionsList, answerList);
  }

  /**
   * Restores the saved answer into a recycled input, found through the tag position; an empty or
   * null answer clears the field so text from a previously bound question does not remain. Called
   * from onViewAttachedToWindow, after onBindViewHolder has set the tag.
   */
  private void bindAnswerText(ArrayList<Prapatra> item, ApplicationTextInputEditText inputEdit) {
    if (inputEdit.getTag() != null) {

      int position = (int) inputEdit.getTag();
      Prapatra currentItem = item.get(position);
      if (currentItem.getAnswer() != null && !currentItem.getAnswer().equals("")) {
        inputEdit.setText(currentItem.getAnswer());
      } else {
        inputEdit.setText("");
      }
    }
  }

  private RecyclerView.ViewHolder createTextInputHolder(LayoutInflater inflater, ViewGroup parent) {
    // Each text-type holder gets its own AnswerTextWatcher; onBindViewHolder rebinds it to the
    // current position and list on every bind.
    return new TextInputHolder(inflater.inflate(R.layout.viewpager_text_input, parent, false),
        new AnswerTextWatcher(), items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createParagraphHolder(LayoutInflater inflater, ViewGroup parent) {

    return new ParagraphViewHolder(inflater.inflate(R.layout.viewpager_paragraph_item, parent,
        false), new AnswerTextWatcher(), items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createNumberHolder(LayoutInflater inflater, ViewGroup parent) {
    return new NumberInputViewHolder(inflater.inflate(R.layout.viewpager_num_item_input, parent,
        false), new AnswerTextWatcher(), items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createNumberRangeHolder(LayoutInflater inflater, ViewGroup parent) {

    return new NumberRangeViewHolder(inflater.inflate(R.layout.viewpager_number_range_item, parent,
        false), new AnswerTextWatcher(), items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createSingleChoiceHolder(LayoutInflater inflater, ViewGroup parent) {

    // Used for both plain and image single-choice types; onBindViewHolder tells them apart by the
    // item's field type.
    return new SingleChoiceViewHolder(
        inflater.inflate(R.layout.viewpager_single_choice_normal_item, parent, false), items,
        fragmentManager, context);
  }

  private RecyclerView.ViewHolder createMultiChoiceHolder(LayoutInflater inflater, ViewGroup parent) {

    // Used for both plain and image multi-choice types, told apart in onBindViewHolder by field
    // type.
    return new MultiChoiceViewHolder(
        inflater.inflate(R.layout.viewpager_multi_choice_normal_item, parent, false), items,
        fragmentManager, context);
  }

  private RecyclerView.ViewHolder createRatingHolder(LayoutInflater inflater, ViewGroup parent) {
    return new RatingViewHolder(inflater.inflate(R.layout.viewpager_rating_item, parent, false),
        items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createImageUploadHolder(LayoutInflater inflater, ViewGroup parent) {

    // Used for both image upload and image capture; the bind step picks the button label and icon
    // from the field type.
    return new ImageUploadViewHolder(
        inflater.inflate(R.layout.viewpager_upload_image, parent, false), items, fragmentManager,
        context);
  }

  private RecyclerView.ViewHolder createVideoUploadHolder(LayoutInflater inflater, ViewGroup parent) {

    // Used for both video upload and video capture, with label and icons chosen at bind time.
    return new VideoUploadHolder(inflater.inflate(R.layout.viewpager_upload_video, parent, false),
        items, fragmentManager, context);
  }
  private RecyclerView.ViewHolder createFileUploadHolder(LayoutInflater inflater, ViewGroup parent) {

    // File upload rows use FileCancelViewHolder; its bind branch starts the file picker.
    return new FileCancelViewHolder(inflater.inflate(R.layout.viewpager_upload_file, parent, false),
        items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createTimeHolder(LayoutInflater inflater, ViewGroup parent) {

    return new TimeSelectHolder(inflater.inflate(R.layout.viewpager_time_item, parent, false), items,
        fragmentManager, context);
  }

  private RecyclerView.ViewHolder createDateHolder(LayoutInflater inflater, ViewGroup parent) {

    return new DateViewHolder(inflater.inflate(R.layout.viewpager_date_item, parent, false), items,
        fragmentManager, context);
  }

  private RecyclerView.ViewHolder createLocationHolder(LayoutInflater inflater, ViewGroup parent) {
    // Location rows use FooterViewHolder; the FooterViewHolder branch of onBindViewHolder fetches
    // the position and queues the address lookup.
    return new FooterViewHolder(inflater.inflate(R.layout.viewpager_location_item, parent, false),
        items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createBarcodeHolder(LayoutInflater inflater, ViewGroup parent) {

    // Barcode rows use FileUploadViewHolder; its bind branch launches the scanner and shows the
    // scanned answer.
    return new FileUploadViewHolder(inflater.inflate(R.layout.viewpage_barcode, parent, false),
        items, fragmentManager, context);
  }
  private RecyclerView.ViewHolder createSignatureHolder(LayoutInflater inflater, ViewGroup parent) {
    return new SignatureViewHolder(inflater.inflate(R.layout.viewpager_capture_signature, parent, false),
        items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createStatementHolder(LayoutInflater inflater, ViewGroup parent) {

    // Statement rows use QuestionImageHolder, which shows only text and image and collects no
    // answer.
    return new QuestionImageHolder(inflater.inflate(R.layout.viewpager_statement_item, parent,
        false), items, fragmentManager, context);
  }

  private RecyclerView.ViewHolder createSubmitHolder(LayoutInflater inflater, ViewGroup parent) {

    // The submit holder is filled when attached to the window rather than in onBindViewHolder, so
    // validation reruns each time the row scrolls into view.
    return new SubmitHolder(inflater.inflate(R.layout.viewpager_submit_form, parent, false),
        context);
  }

  private RecyclerView.ViewHolder createEndMessageHolder(LayoutInflater inflater, ViewGroup parent) {

    // End-message rows get no binding beyond the shared background.
    return new EndMessageHolder(inflater.inflate(R.layout.viewpager_end_message_form, parent,
        false));
  }

  /**
   * Maps the item's field type string to a view type. Aliases share a type: "radio" and "dropdown"
   * give TYPE_SINGLE_CHOICE_NORMAL, "checkbox" gives TYPE_MULTI_CHOICE_NORMAL. A null, "SUBMIT" or
   * unrecognised value gives TYPE_SUBMIT, so unknown fields render as a submit row. collectAnswers
   * also relies on this mapping to decide how each answer is sent.
   */
  @Override public int getItemViewType(int position) {

    String field_type = items.get(position).getField_type();

    // Null is checked first so none of the equals calls below run on a null string.
    if (field_type == null || field_type.equals("SUBMIT")) {
      return TYPE_SUBMIT;
    } else if (field_type.equals("welcome")) {
      return TYPE_WELCOME;
    } else if (field_type.equals("text")) {
      return TYPE_TEXT;
    } else if (field_type.equals("paragraph")) {
      return TYPE_PARAGRAPH;
    } else if (field_type.equals("number")) {
      return TYPE_NUMBER;
    } else if (field_type.equals("number_range")) {
      return TYPE_NUMBER_RANGE;
    } else if (field_type.equals("single_choice") || field_type.equals("radio") || field_type.equals(
        "dropdown")) {
      return TYPE_SINGLE_CHOICE_NORMAL;
    } else if (field_type.equals("single_choice_image")) {
      return TYPE_SINGLE_CHOICE_IMAGE;
    } else if (field_type.equals("multiple_choice") || field_type.equals("checkbox")) {
      return TYPE_MULTI_CHOICE_NORMAL;
    } else if (field_type.equals("multiple_choice_image")) {
      return TYPE_MULTI_CHOICE_IMAGE;
    } else if (field_type.equals("rating")) {
      return TYPE_RATING;
    } else if (field_type.equals("image_upload")) {
      return TYPE_UPLOAD_IMAGE;
    } else if (field_type.equals("image_capture")) {
      return TYPE_IMAGE_RECORD;
    } else if (field_type.equals("video_upload")) {
      return TYPE_UPLOAD_VIDEO;
    } else if (field_type.equals("video_capture")) {
      return TYPE_VIDEO_RECORD;
    } else if (field_type.equals("file_upload")) {
      return TYPE_UPLOAD_FILE;
    } else if (field_type.equals("date")) {
      return TYPE_DATE;
    } else if (field_type.equals("time")) {
      return TYPE_TIME;
    } else if (field_type.equals("location")) {
      return TYPE_LOCATION;
    } else if (field_type.equals("statement")) {
      return TYPE_STATEMENT;
    } else if (field_type.equals("end_message")) {
      return TYPE_END_MESSAGE;
    } else if (field_type.equals("barcode_scanner")) {
      return TYPE_BARCODE_SCANNER;
    } else if (field_type.equals("canvas_signature")) {
      return TYPE_SIGNATURE_CAPTURE;
    } else {
      return TYPE_SUBMIT;
    }
  }

  /**
   * Builds the holder for a view type; every constant getItemViewType returns has a branch here,
   * so the exception is reached only if a new type is returned there without a matching branch
   * being added.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    if (viewType == TYPE_WELCOME) {
      viewHolder = createWelcomeHolder(inflater, parent);
    } else if (viewType == TYPE_TEXT) {
      viewHolder = createTextInputHolder(inflater, parent);
    } else if (viewType == TYPE_PARAGRAPH) {
      viewHolder = createParagraphHolder(inflater, parent);
    } else if (viewType == TYPE_NUMBER) {
      viewHolder = createNumberHolder(inflater, parent);
    } else if (viewType == TYPE_NUMBER_RANGE) {
      viewHolder = createNumberRangeHolder(inflater, parent);
    } else if (viewType == TYPE_SINGLE_CHOICE_NORMAL) {
      viewHolder = createSingleChoiceHolder(inflater, parent);
    } else if (viewType == TYPE_SINGLE_CHOICE_IMAGE) {
      // The image single-choice type reuses the plain single-choice holder.
      viewHolder = createSingleChoiceHolder(inflater, parent);
    } else if (viewType == TYPE_MULTI_CHOICE_NORMAL) {
      viewHolder = createMultiChoiceHolder(inflater, parent);
    } else if (viewType == TYPE_MULTI_CHOICE_IMAGE) {
      viewHolder = createMultiChoiceHolder(inflater, parent);
    } else if (viewType == TYPE_RATING) {
      viewHolder = createRatingHolder(inflater, parent);
    } else if (viewType == TYPE_UPLOAD_IMAGE || viewType == TYPE_IMAGE_RECORD) {
      viewHolder = createImageUploadHolder(inflater, parent);
    } else if (viewType == TYPE_UPLOAD_VIDEO || viewType == TYPE_VIDEO_RECORD) {
      viewHolder = createVideoUploadHolder(inflater, parent);
    } else if (viewType == TYPE_UPLOAD_FILE) {
      viewHolder = createFileUploadHolder(inflater, parent);
    } else if (viewType == TYPE_DATE) {
      viewHolder = createDateHolder(inflater, parent);
    } else if (viewType == TYPE_TIME) {
      viewHolder = createTimeHolder(inflater, parent);
    } else if (viewType == TYPE_LOCATION) {
      viewHolder = createLocationHolder(inflater, parent);
    } else if (viewType == TYPE_STATEMENT) {
      viewHolder = createStatementHolder(inflater, parent);
    } else if (viewType == TYPE_END_MESSAGE) {
      viewHolder = createEndMessageHolder(inflater, parent);
    } else if (viewType == TYPE_SUBMIT) {
      viewHolder = createSubmitHolder(inflater, parent);
    } else if (viewType == TYPE_BARCODE_SCANNER) {
      viewHolder = createBarcodeHolder(inflater, parent);
    } else if (viewType == TYPE_SIGNATURE_CAPTURE) {
      viewHolder = createSignatureHolder(inflater, parent);
    } else {
      throw new RuntimeException(
          "there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }
    return viewHolder;
  }

  /**
   * Cuts input to at most length characters without splitting a word. input must be longer than
   * length, since charAt(length) is read; callers only pass questions longer than
   * maxPreviewLength. E.g. "hello world again" with length 8 gives "hello wo", the next character
   * 'r' is not a space, the last space is at 5, so the result is "hello". With no space at all the
   * hard cut is kept.
   */
  public String truncateAtWord(String input, int length) {
    String truncated = input.substring(0, length);
    // A space right after the cut means the cut already ends on a whole word.
    if (input.charAt(length) == ' ') {
      return truncated;
    }
    int lastSpace = truncated.lastIndexOf(" ");
    if (lastSpace < 0) {
      return truncated;
    }
    return truncated.substring(0, lastSpace);
  }

  /**
   * Stores an answer for the row and flags unsaved changes when it differs from the question's
   * default value, or, without a default, when it is non-empty. E.g. default "5" with answer "5"
   * leaves the flag alone, and no default with answer "" also leaves it alone. This method only
   * ever sets the flag to true.
   */
  public void saveAnswer(int position, String answer) {
    Prapatra item = items.get(position);

    boolean isChanged = false;

    if (!TextUtils.isEmpty(item.getDefault_value())) {

      if (!item.getDefault_value().equals(answer)) {
        isChanged = true;
      }
    } else {

      if (!TextUtils.isEmpty(answer)) {
        isChanged = true;
      }
    }

    if (isChanged) {
      ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
    }

    // The answer is stored even when it matches the default, so collectAnswers always sees the
    // latest value.
    item.setAnswer(answer);
    items.set(position, item);
  }

  /**
   * Binds one row. Every branch follows the same steps: tag the views with the position
   * (styleQuestionNumber, setTruncatedText's click and the row listeners read it), show the
   * question text, load the question image or hide it, style the number, then restore
   * type-specific state from the item. Click listeners capture the position given to this bind.
   */
  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    // Every row gets a fresh top-to-bottom gradient from a lightened primary colour to white, with
    // square corners.
    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
        DrawableFactory.lightenColor(
            context.getResources().getColor(R.color.primary_color_one)),
        context.getResources().getColor(R.color.color_white)
    });
    gd.setCornerRadius(0f);
    holder.itemView.setBackground(gd);

    if (holder instanceof WelcomeHolder) {

      final WelcomeHolder viewHolder = ((WelcomeHolder) holder);
      final Prapatra item = items.get(position);

      viewHolder.formNameView.setTag(position);

      // Questions over maxPreviewLength are shortened with a view-more link; shorter or empty ones
      // are shown whole.
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameView);
      } else {
        viewHolder.formNameView.setText(item.getQuestion());
      }

      viewHolder.imageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.imageView.setVisibility(View.VISIBLE);
        // Picasso loads the image URL, scaled to fit and centre-cropped, with the default product
        // image as placeholder and on error.
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setVisibility(View.GONE);
        // Without an image, the layout below gets a 100-pixel top margin in its place; setMargins
        // takes pixels.
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.questionNumberView.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberView, items);
    } else if (holder instanceof TextInputHolder) {

      final TextInputHolder viewHolder = (TextInputHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameView.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameView);
      } else {
        viewHolder.formNameView.setText(item.getQuestion());
      }

      viewHolder.imageView.setTag(position);
      viewHolder.drawableButton.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.imageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      // The input's view id becomes the question id.
      viewHolder.inputEdit.setId(item.getId());
      viewHolder.inputEdit.setTag(position);
      viewHolder.questionNumberView.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberView, items);
      // Rebinds this holder's AnswerTextWatcher to the current position and the shared list so
      // typing updates the right item.
      viewHolder.inputWatcher.bind(position, items, context);

      // A LengthFilter applies only for "max" and "fix"; any other type, or a zero limit, sets an
      // empty filter array, clearing a filter left by an earlier bind of the recycled view. E.g.
      // limit 20 with "max" stops input at 20 characters. The limit type must be non-null whenever
      // the limit is positive, since equals is called on it.
      if (item.getCharacter_limit() > 0) {
        if (item.getCharacter_limit_type().equals("max") || item.getCharacter_limit_type()
            .equals("fix")) {
          InputFilter[] editFilters = new InputFilter[1];
          editFilters[0] = new InputFilter.LengthFilter(item.getCharacter_limit());
          viewHolder.inputEdit.setFilters(editFilters);
        } else {
          viewHolder.inputEdit.setFilters(new InputFilter[0]);
        }
      } else {
        viewHolder.inputEdit.setFilters(new InputFilter[0]);
      }

      // The hint under the input is only shown for a positive limit.
      if (item.getCharacter_limit() > 0) {
        viewHolder.maxCharacterView.setText(
            setCharacterValidation(item, item.getField_type(), item.getCharacter_limit(),
                item.getCharacter_limit_type()));
      } else {
        viewHolder.maxCharacterView.setText("");
      }

      // Gaining focus tells the activity the user is scrolling; losing focus makes no call.
      viewHolder.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            ((NewFormRenderActivity) context).setUserScrolling(hasFocus);
          }
        }
      });
    } else if (holder instanceof ParagraphViewHolder) {

      // Paragraph rows follow the same watcher, filter and hint rules as single-line text rows.
      final ParagraphViewHolder viewHolder = (ParagraphViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }
      viewHolder.questionImageView.setTag(position);
      viewHolder.editButton.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.paragraphInput.setTag(position);
      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);
      viewHolder.answerWatcher.bind(position, items, context);

      if (item.getCharacter_limit() > 0) {
        if (item.getCharacter_limit_type().equals("max") || item.getCharacter_limit_type()
            .equals("fix")) {
          InputFilter[] editFilters = new InputFilter[1];
          editFilters[0] = new InputFilter.LengthFilter(item.getCharacter_limit());
          viewHolder.paragraphInput.setFilters(editFilters);
        } else {
          viewHolder.paragraphInput.setFilters(new InputFilter[0]);
        }
      } else {
        viewHolder.paragraphInput.setFilters(new InputFilter[0]);
      }
      if (item.getCharacter_limit() > 0) {
        viewHolder.maxCharacterText.setText(
            setCharacterValidation(item, item.getField_type(), item.getCharacter_limit(),
                item.getCharacter_limit_type()));
      } else {
        viewHolder.maxCharacterText.setText("");
      }
      viewHolder.paragraphInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            ((NewFormRenderActivity) context).setUserScrolling(hasFocus);
          }
        }
      });
    } else if (holder instanceof NumberInputViewHolder) {

      final NumberInputViewHolder viewHolder = (NumberInputViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }
      viewHolder.questionImageView.setTag(position);
      viewHolder.editButton.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.numberInput.setTag(position);
      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      viewHolder.answerWatcher.bind(position, items, context);

      if (item.getCharacter_limit() > 0) {
        if (item.getCharacter_limit_type().equals("max") || item.getCharacter_limit_type()
            .equals("fix")) {
          InputFilter[] editFilters = new InputFilter[1];
          editFilters[0] = new InputFilter.LengthFilter(item.getCharacter_limit());
          viewHolder.numberInput.setFilters(editFilters);
        } else {
          viewHolder.numberInput.setFilters(new InputFilter[0]);
        }
      } else {
        viewHolder.numberInput.setFilters(new InputFilter[0]);
      }
      // Unlike text and paragraph rows, the number hint is set even for a zero limit;
      // setCharacterValidation returns "" when the limit type is null or "free".
      viewHolder.maxCharacterText.setText(
          setCharacterValidation(item, item.getField_type(), item.getCharacter_limit(),
              item.getCharacter_limit_type()));
      viewHolder.numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            ((NewFormRenderActivity) context).setUserScrolling(hasFocus);
          }
        }
      });
    } else if (holder instanceof NumberRangeViewHolder) {

      final NumberRangeViewHolder viewHolder = (NumberRangeViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.rangeToInput.setTag(position);
      viewHolder.rangeFromInput.setTag(position);
      viewHolder.questionImageView.setTag(position);

      // The watchers read the row position from the view tags on every change, so the tags are set
      // above before this call and before the stored text is restored below, whose setText calls
      // also pass through the watchers. Each bind adds one more pair of watchers to the same
      // inputs.
      FormAdapter.this.addRangeTextWatchers(viewHolder.rangeToInput, viewHolder.rangeFromInput);

      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.rangeToInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            ((NewFormRenderActivity) context).setUserScrolling(hasFocus);
          }
        }
      });
      viewHolder.rangeFromInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            ((NewFormRenderActivity) context).setUserScrolling(hasFocus);
          }
        }
      });
      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // Stored from and to texts are restored; empty values clear whatever a recycled view still
      // shows.
      String toText = item.getNumberRangeToText();
      String fromText = item.getNumberRangeFromText();

      if (!TextUtils.isEmpty(fromText)) {
        viewHolder.rangeFromInput.setText(fromText);
      } else {
        viewHolder.rangeFromInput.setText("");
      }

      if (!TextUtils.isEmpty(toText)) {
        viewHolder.rangeToInput.setText(toText);
      } else {
        viewHolder.rangeToInput.setText("");
      }
    } else if (holder instanceof SingleChoiceViewHolder) {

      final SingleChoiceViewHolder viewHolder = (SingleChoiceViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // The select button is shown by default and tagged with the position.
      viewHolder.selectButton.setTag(position);
      viewHolder.selectButton.setVisibility(View.VISIBLE);
      if (item.getOptions().size() > 0) {
        // Marks the image variant, which shares this holder with the "single_choice", "radio" and
        // "dropdown" types.
        final boolean isImageChoice = item.getField_type().equals("single_choice_image");
        // Fewer than three options on a plain single-choice question are listed inline with a
        // RadioChoiceAdapter and the select button is hidden; three or more, or any image choice,
        // keep the button. E.g. two options show inline, three show the button.
        if (item.getOptions().size() < 3 && !isImageChoice) {
          viewHolder.selectButton.setVisibility(View.GONE);
          viewHolder.choicesList.setVisibility(View.VISIBLE);

          LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
              LinearLayoutManager.VERTICAL, false);
          viewHolder.choicesList.setLayoutManager(linearLayoutManager);
          final RadioChoiceAdapter adapter =
              new RadioChoiceAdapter(null, item.getOptions(), isImageChoice, fragmentManager,
                  context);
          viewHolder.choicesList.setAdapter(adapter);
          // Tapping an option makes it the only default, and tapping the one already default
          // clears every option; e.g. with A selected, tapping B selects B, and tapping B again
          // leaves none. The option list is replaced on the item, the inline list redrawn, and the
          // activity marked changed and asked to refresh the form.
          adapter.setListener(new RadioChoiceAdapter.OnChoiceSelectedListener() {
            @Override public void onChoiceSelected(String id) {
              ArrayList<ChoiceOptions> options = new ArrayList<>();
              for (int i = 0; i < adapter.getChoices().size(); i++) {
                ChoiceOptions option = (ChoiceOptions) adapter.getChoices().get(i);
                if (option.getId().equals(id) && !option.isIs_default()) {
                  option.setIs_default(true);
                } else {
                  option.setIs_default(false);
                }
                options.add(option);
              }
              item.setOptions(options);
              adapter.notifyDataSetChanged();
              ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
              ((NewFormRenderActivity) context).refreshForm();
            }
          });
        } else {
          viewHolder.selectButton.setVisibility(View.VISIBLE);
          viewHolder.choicesList.setVisibility(View.GONE);
        }
        // The activity supplies the selected options for the item; they are joined with " ," for
        // the summary, and an empty joined string ends the bind early.
        ArrayList<String> selectedList =
            ((NewFormRenderActivity) context).getDefaultOptions(item);

        if (selectedList.size() > 0) {
          String selectedOptions = TextUtils.join(" ,", selectedList);
          if (TextUtils.isEmpty(selectedOptions)) {
            return;
          }
          // The summary text shows only in button mode, since the inline list already marks the
          // choice.
          if (!(item.getOptions().size() < 3 && !isImageChoice)) {
            viewHolder.showSelectedText.setVisibility(View.VISIBLE);
            viewHolder.showSelectedText.setText(selectedOptions + "");
          } else {
            viewHolder.showSelectedText.setVisibility(View.GONE);
          }
        } else {
          viewHolder.showSelectedText.setVisibility(View.GONE);
        }
      } else {
        viewHolder.showSelectedText.setVisibility(View.GONE);
      }
    } else if (holder instanceof MultiChoiceViewHolder) {
      final MultiChoiceViewHolder viewHolder = (MultiChoiceViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      viewHolder.selectButton.setTag(position);
      viewHolder.selectButton.setVisibility(View.VISIBLE);

      if (item.getOptions().size() > 0) {
        final boolean isImageChoice = item.getField_type().equals("multiple_choice_image");
        // Same inline rule as single choice: fewer than three plain options are listed with a
        // CheckboxChoiceAdapter.
        if (item.getOptions().size() < 3 && !isImageChoice) {

          viewHolder.selectButton.setVisibility(View.GONE);
          viewHolder.choicesList.setVisibility(View.VISIBLE);

          LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
              LinearLayoutManager.VERTICAL, false);
          viewHolder.choicesList.setLayoutManager(linearLayoutManager);
          final CheckboxChoiceAdapter
              adapter = new CheckboxChoiceAdapter(null, item.getOptions(), isImageChoice,
              fragmentManager, context);
          viewHolder.choicesList.setAdapter(adapter);
          adapter.setChoiceListener(new CheckboxChoiceAdapter.OnChoiceCheckedListener() {
            // position here is the option index within the list, shadowing the row position; the
            // option's default flag is set to the checkbox state on the item's own options.
            @Override public void onChoiceChecked(int position, boolean isDefault) {
              ((ChoiceOptions) item.getOptions().get(position)).setIs_default(isDefault);
              ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
              ((NewFormRenderActivity) context).refreshForm();
              adapter.notifyDataSetChanged();
            }
          });
        } else {
          viewHolder.selectButton.setVisibility(View.VISIBLE);
          viewHolder.choicesList.setVisibility(View.GONE);
        }
        ArrayList<String> selectedList =
            ((NewFormRenderActivity) context).getDefaultOptions(item);

        if (selectedList.size() > 0) {
          // Shows the selection count, e.g. "2 <option_slected>", then the joined selection; an
          // empty joined string ends the bind before that text is shown.
          viewHolder.selectedOptionText.setVisibility(View.VISIBLE);
          viewHolder.selectedOptionText.setText(
              selectedList.size() + " " + context.getResources().getString(R.string.option_slected));

          String selectedOptions = TextUtils.join(" ,", selectedList);
          if (TextUtils.isEmpty(selectedOptions)) {
            return;
          }
          viewHolder.showSelectedText.setVisibility(View.VISIBLE);
          viewHolder.showSelectedText.setText(selectedOptions + "");
        } else {
          viewHolder.showSelectedText.setVisibility(View.GONE);
          viewHolder.selectedOptionText.setVisibility(View.GONE);
        }
      } else {
        viewHolder.showSelectedText.setVisibility(View.GONE);
      }
    } else if (holder instanceof RatingViewHolder) {

      final RatingViewHolder viewHolder = (RatingViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }
      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.ratingBar.setTag(position);
      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);
      // The star count comes from rating_max_step; zero or a negative value gives no stars.
      if (item.getRating_max_step() > 0) {
        viewHolder.ratingBar.setNumStars(item.getRating_max_step());
      } else {
        viewHolder.ratingBar.setNumStars(0);
      }
      // The stored answer is parsed as a float, e.g. "3.0" gives three stars, so a rating answer
      // must be numeric text; an empty answer resets the bar to zero.
      if (item.getAnswer() != null && !item.getAnswer().equals("")) {
        viewHolder.ratingBar.setRating(Float.parseFloat(item.getAnswer()));
      } else {
        viewHolder.ratingBar.setRating(0);
      }
    } else if (holder instanceof ImageUploadViewHolder) {

      final ImageUploadViewHolder viewHolder = (ImageUploadViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      // Button label and icon follow the field type: a picker for "image_upload", the camera for
      // "image_capture".
      if (item.getField_type().equals("image_upload")) {
        viewHolder.uploadButton.setText(R.string.image_option_builder);
        viewHolder.imageIcon.setImageDrawable(
            context.getResources().getDrawable(R.drawable.ic_upload_image));
      } else if (item.getField_type().equals("image_capture")) {
        viewHolder.uploadButton.setText(R.string.take_image);
        viewHolder.imageIcon.setImageDrawable(
            context.getResources().getDrawable(R.drawable.ic_take_photo_icon));
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // With a stored image, the preview shows a copy compressed to at most 800 pixels wide;
      // compression runs on every bind, on the calling thread.
      if (item.getUpload_image() != null) {
        viewHolder.uploadImageLayout.setVisibility(View.GONE);
        viewHolder.uploadedImageLayout.setVisibility(View.VISIBLE);

        File compressedImage = new Compressor.Builder(context).setMaxWidth(800.f).build().compressToFile(item.getUpload_image());
        viewHolder.imageView.setImageURI(Uri.fromFile(compressedImage));
      } else {
        viewHolder.uploadImageLayout.setVisibility(View.VISIBLE);
        viewHolder.uploadedImageLayout.setVisibility(View.GONE);
      }
      // With permissions granted, "image_upload" opens the source chooser and "image_capture"
      // opens the camera, both given this row's position; the field type is re-read from the list
      // at click time.
      viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          if (((NewFormRenderActivity) context).checkPermissions()) {
            String field_type = items.get(position).getField_type();
            if (field_type.equals("image_upload")) {
              ((NewFormRenderActivity) context).showImageSourceDialog(position);
            } else if (field_type.equals("image_capture")) {
              ((NewFormRenderActivity) context).launchCamera(position);
            }
          }
        }
      });
      // Cancel clears the stored image, swaps back to the upload layout and marks the form
      // changed; collectAnswers then sends "" for this question.
      viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Prapatra item = items.get(position);
          item.setUpload_image(null);
          items.set(position, item);
          viewHolder.uploadImageLayout.setVisibility(View.VISIBLE);
          viewHolder.uploadedImageLayout.setVisibility(View.GONE);
          ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
        }
      });
    }
    else if (holder instanceof VideoUploadHolder) {

      final VideoUploadHolder viewHolder = (VideoUploadHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameView.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameView);
      } else {
        viewHolder.formNameView.setText(item.getQuestion());
      }

      // Capture and upload are compared ignoring case here, while the click handler below compares
      // exactly.
      if (item.getField_type().equalsIgnoreCase("video_capture")) {
        viewHolder.uploadButton.setText(context.getResources()
            .getString(R.string.take_video));
        viewHolder.videoIconView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.ic_record_video_icon));
      } else {
        viewHolder.uploadButton.setText(context.getResources()
            .getString(R.string.upload_video));
        viewHolder.videoIconView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.ic_add_video_icon));
      }

      viewHolder.imageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.imageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberView.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberView, items);

      // A stored path swaps to the uploaded layout and shows the file name, with a recorded or
      // added video icon chosen by field type.
      if (item.getUpload_File() != null) {
        String path = item.getUpload_File();
        File file = new File(path);
        viewHolder.uploadLayout.setVisibility(View.GONE);
        viewHolder.uploadedRelativeLayout.setVisibility(View.VISIBLE);
        viewHolder.videoNameView.setVisibility(View.VISIBLE);
        viewHolder.videoNameView.setText(file.getName());
        if (item.getField_type().equalsIgnoreCase("video_capture")) {
          viewHolder.uploadedVideoIconView.setImageDrawable(
              context.getResources().getDrawable(R.drawable.ic_recorded_video_icon));
        } else {
          viewHolder.uploadedVideoIconView.setImageDrawable(
              context.getResources().getDrawable(R.drawable.ic_added_video_icon));
        }
      } else {
        viewHolder.uploadLayout.setVisibility(View.VISIBLE);
        viewHolder.uploadedRelativeLayout.setVisibility(View.GONE);
        viewHolder.videoNameView.setVisibility(View.GONE);
      }

      viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          if (((NewFormRenderActivity) context).checkPermissions()) {
            String field_name = items.get(position).getField_type();
            if (field_name.equals("video_upload")) {
              ((NewFormRenderActivity) context).showVideoSourceDialog(position);
            } else if (field_name.equals("video_capture")) {
              ((NewFormRenderActivity) context).launchVideoCapture(position);
            }
          }
        }
      });
      // Cancel clears the stored path and restores the upload layout; collectAnswers then sends ""
      // for the question.
      viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Prapatra item = items.get(position);
          item.setUpload_File(null);
          items.set(position, item);
          viewHolder.uploadLayout.setVisibility(View.VISIBLE);
          viewHolder.uploadedRelativeLayout.setVisibility(View.GONE);
          viewHolder.videoNameView.setVisibility(View.GONE);
          ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
        }
      });
    } else if (holder instanceof FileCancelViewHolder) {

      final FileCancelViewHolder viewHolder = (FileCancelViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      if (item.getUpload_File() != null) {
        String path = item.getUpload_File();
        File file = new File(path);
        viewHolder.uploadFileLayout.setVisibility(View.GONE);
        viewHolder.uploadedFileLayout.setVisibility(View.VISIBLE);
        viewHolder.fileNameText.setText(file.getName());
      } else {
        viewHolder.uploadFileLayout.setVisibility(View.VISIBLE);
        viewHolder.uploadedFileLayout.setVisibility(View.GONE);
      }

      // The upload callback gets the view and position first, then the file picker starts for the
      // activity with request code 44; the ".*$" pattern matches every name, the filter also
      // applies to directories, and hidden files are not listed.
      viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          uploadCallback.onUploadClick(view, position);
          new com.nbsp.materialfilepicker.MaterialFilePicker().withActivity((Activity) context).withRequestCode(44)
              .withFilter(Pattern.compile(".*$"))
              .withFilterDirectories(true)
              .withHiddenFiles(false)
              .start();
        }
      });

      // Cancel clears the stored path, restores the upload layout and marks the form changed.
      viewHolder.fileCancelImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Prapatra item = items.get(position);
          item.setUpload_File(null);
          items.set(position, item);
          viewHolder.uploadFileLayout.setVisibility(View.VISIBLE);
          viewHolder.uploadedFileLayout.setVisibility(View.GONE);
          ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
        }
      });
    } else if (holder instanceof DateViewHolder) {

      final DateViewHolder viewHolder = (DateViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.selectDateButton.setTag(position);

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.questionNumberText.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // A null answer shows an empty label; any other stored answer is shown as it is.
      if (item.getAnswer() == null) {
        viewHolder.selectedDateText.setText("");
      } else {
        viewHolder.selectedDateText.setText("" + item.getAnswer());
      }
    } else if (holder instanceof SignatureViewHolder) {

      final SignatureViewHolder viewHolder = (SignatureViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // A stored signature swaps to the captured layout and shows a copy compressed to at most 800
      // pixels wide, made on every bind.
      if (item.getUpload_image() != null) {
        viewHolder.captureSignatureLayout.setVisibility(View.GONE);
        viewHolder.capturedSignatureLayout.setVisibility(View.VISIBLE);
        File compressedImage = new Compressor.Builder(context).setMaxWidth(800.f).build().compressToFile(item.getUpload_image());
        viewHolder.signatureImage.setImageURI(Uri.fromFile(compressedImage));
      } else {
        viewHolder.captureSignatureLayout.setVisibility(View.VISIBLE);
        viewHolder.capturedSignatureLayout.setVisibility(View.GONE);
      }
      viewHolder.captureSignatureButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          if (((NewFormRenderActivity) context).checkPermissions()) {
            ((NewFormRenderActivity) context).launchSignatureCapture(position);
          }
        }
      });
      // Cancel clears the stored signature and calls notifyItemChanged, so the row is rebound from
      // the cleared item and shows the capture layout again.
      viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Prapatra item = items.get(position);
          item.setUpload_image(null);
          items.set(position, item);
          viewHolder.captureSignatureButton.setVisibility(View.VISIBLE);
          viewHolder.capturedSignatureLayout.setVisibility(View.GONE);
          ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
          FormAdapter.this.notifyItemChanged(position);
        }
      });
    } else if (holder instanceof TimeSelectHolder) {

      final Prapatra item = items.get(position);
      final TimeSelectHolder viewHolder = (TimeSelectHolder) holder;

      viewHolder.formNameView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameView);
      } else {
        viewHolder.formNameView.setText(item.getQuestion());
      }
      viewHolder.timeButton.setTag(position);
      viewHolder.imageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.imageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.questionNumberView.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberView, items);

      // A null answer shows an empty label; otherwise the stored time text is shown.
      if (item.getAnswer() == null) {
        viewHolder.selectedTimeView.setText("");
      } else {
        viewHolder.selectedTimeView.setText("" + item.getAnswer());
      }
    } else if (holder instanceof FooterViewHolder) {

      final FooterViewHolder viewHolder = (FooterViewHolder) holder;
      final Prapatra question = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(question.getQuestion()) && question.getQuestion().length()
          > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(question.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(question.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(question.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
      viewHolder.questionNumberText.setTag(position);

      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // Without permissions the address is blanked and the bind stops here. Otherwise, if location
      // services are off, LocationHelper is asked to prompt for them, given the activity and the
      // position.
      if (!((NewFormRenderActivity) context).checkPermissions()) {
        viewHolder.addressText.setText("");
        return;
      } else {

        if (!LocationHelper.isLocationEnabled()) {
          LocationHelper.ensureLocationSettings((Activity) context, position);
        }

        // With no address on the question yet, one location update is requested on every bind;
        // once an address is stored it is shown instead.
        if (question.getAddress() == null) {

          LocationHelper locationHelper = new LocationHelper(context);
          LocationHelper.requestSingleUpdate(new LocationHelper.LocationCallback() {
            @Override public void onLocationReceived(Location location) {
              viewHolder.progressBar.setVisibility(View.GONE);
              viewHolder.addressText.setVisibility(View.VISIBLE);

              // The answer becomes "latitude,longitude", e.g. 12.5 and 77.25 give "12.5,77.25",
              // and a ReverseGeocodeJob with those coordinates, the question id and the position
              // is queued. A null fix falls back to the last known location; if there is none a
              // toast is shown and the answer is "-".
              String currentLatLong = "-";
              if (location != null) {
                currentLatLong = location.getLatitude() + "," + location.getLongitude();

                viewHolder.addressText.setText(currentLatLong);

                dataStore.addJobInBackground(
                    new ReverseGeocodeJob(location.getLatitude(), location.getLongitude(),
                        question.getId(), position));
              } else {
                if (LocationHelper.getLastKnownLocation() == null) {
                  viewHolder.addressText.setText("");
                  Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();
                  currentLatLong = "-";
                } else {
                  location = LocationHelper.getLastKnownLocation();
                  currentLatLong = location.getLatitude() + "," + location.getLongitude();
                  viewHolder.addressText.setText(currentLatLong);
                  dataStore.addJobInBackground(
                      new ReverseGeocodeJob(location.getLatitude(), location.getLongitude(),
                          question.getId(), position));
                }
              }

              // The answer is written straight onto the item rather than through saveAnswer, so no
              // unsaved-change flag is set here.
              question.setAnswer(currentLatLong);
              items.set(position, question);
            }
          }, (Activity) context);
        } else {
          viewHolder.addressText.setText(question.getAddress());
        }
      }
    } else if (holder instanceof FileUploadViewHolder) {

      final FileUploadViewHolder viewHolder = (FileUploadViewHolder) holder;
      final Prapatra item = items.get(position);

      viewHolder.formNameText.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameText);
      } else {
        viewHolder.formNameText.setText(item.getQuestion());
      }

      viewHolder.questionImageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.questionImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.questionImageView);
      } else {
        viewHolder.questionImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }

      viewHolder.questionNumberText.setTag(position);
      FormAdapter.this.styleQuestionNumber(context, viewHolder.questionNumberText, items);

      // A non-empty answer holds the scanned value, shown in the uploaded layout; both scan
      // buttons relaunch the scanner for this position when permissions are granted.
      if (item.getAnswer() != null && item.getAnswer().length() > 0) {
        viewHolder.uploadFileLayout.setVisibility(View.GONE);
        viewHolder.uploadedFileLayout.setVisibility(View.VISIBLE);
        viewHolder.fileNameText.setText(item.getAnswer());
      } else {
        viewHolder.uploadFileLayout.setVisibility(View.VISIBLE);
        viewHolder.uploadedFileLayout.setVisibility(View.GONE);
      }

      viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          if (((NewFormRenderActivity) context).checkPermissions()) {
            ((NewFormRenderActivity) context).launchBarcodeScanner(position);
          }
        }
      });
      viewHolder.scanAgainButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          if (((NewFormRenderActivity) context).checkPermissions()) {
            ((NewFormRenderActivity) context).launchBarcodeScanner(position);
          }
        }
      });
    } else if (holder instanceof QuestionImageHolder) {

      // Statement rows show text and image only, with no number, input or answer.
      final QuestionImageHolder viewHolder = ((QuestionImageHolder) holder);
      final Prapatra item = items.get(position);

      viewHolder.formNameView.setTag(position);

      if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > maxPreviewLength) {
        setTruncatedText(items.get(position).getQuestion(), viewHolder.formNameView);
      } else {
        viewHolder.formNameView.setText(item.getQuestion());
      }

      viewHolder.imageView.setTag(position);
      if (!TextUtils.isEmpty(item.getQuestion_image())) {
        viewHolder.imageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
            .load(item.getQuestion_image())
            .fit()
            .centerCrop()
            .error(R.drawable.ic_default_product_image)
            .placeholder(R.drawable.ic_default_product_image)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 0);
        viewHolder.imageBelowLayout.setLayoutParams(lp);
      }
    }
  }

  /**
   * Plain holder for end-message rows; nothing is bound to it.
   */
  public class EndMessageHolder extends RecyclerView.ViewHolder {

    public EndMessageHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * <p> This method to add text Watcher  in number ranges.
   **/

  public void addRangeTextWatchers(ApplicationTextInputEditText toText,
      ApplicationTextInputEditText fromText) {
    // The tags must already hold the row position; they are copied to the index fields here and
    // cast again inside each watcher.
    if (toText.getTag() != null) {
      toTextIndex = (int) toText.getTag();
    }
    if (fromText.getTag() != null) {
      fromTextIndex = (int) fromText.getTag();
    }
    toText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every change saves the whole current text for that side, or "" when cleared; e.g. typing
        // "1" then "2" saves "1" then "12".
        if (charSequence.toString().length() > 0) {
          FormAdapter.this.saveNumberRange("toText", (int) toText.getTag(), charSequence.toString());
        } else {
          FormAdapter.this.saveNumberRange("toText", (int) toText.getTag(), "");
        }
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
    fromText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.toString().length() > 0) {
          FormAdapter.this.saveNumberRange("fromText", (int) fromText.getTag(), charSequence.toString());
        } else {
          FormAdapter.this.saveNumberRange("fromText", (int) fromText.getTag(), "");
        }
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
  }

  /**
   * Adds a 60-by-60 pixel numbered badge for a failing question to layout. The number follows
   * styleQuestionNumber's rule: position plus one unless the first item is a welcome row. The
   * badge takes the question id as view id and the position as tag, and tapping it asks the
   * activity to scroll to that position.
   */
  public void addQuestionBadge(final FlexboxLayout layout, int id, final int position) {

    Prapatra item = items.get(0);
    int offset = 0;
    if (!item.getField_type().equals("welcome")) {
      offset = 1;
    }
    int number = position + offset;

    final ApplicationTextView badge = new ApplicationTextView(context);
    badge.setId(id);
    badge.setTag(position);
    badge.setText("" + number);
    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(60, 60);
    params.setMargins(5, 5, 5, 5);
    badge.setType(2);
    badge.setGravity(Gravity.CENTER);
    badge.setBackground(
        context.getResources().getDrawable(R.drawable.error_number_background_selector));
    // The medium text size dimension is in pixels; it is passed through MimeTypes.pxToSp because
    // setTextSize takes sp by default.
    badge.setTextSize(MimeTypes.pxToSp(
        context.getResources().getDimension(R.dimen.app_text_size_medium), context));
    badge.setLayoutParams(params);
    layout.addView(badge);
    badge.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        int position = (int) badge.getTag();

        ((NewFormRenderActivity)context).scrollToQuestion(position);
      }
    });
  }

  /**
   * Clears old badges, resets hasMinMax, and adds a badge for each entry whose min/max check flag
   * is set, using its index within data as the position.
   */
  public void addMinMaxBadges(FlexboxLayout layout, ArrayList<Prapatra> data) {

    layout.removeAllViews();
    hasMinMax = false;
    for (int i = 0; i < data.size(); i++) {
      if (data.get(i).is_minmax_check()) {
        hasMinMax = true;
        addQuestionBadge(layout, data.get(i).getId(), i);
      }
    }
  }

  /**
   * Stores one side of a number range ("toText" or "fromText"; any other type stores nothing) and
   * flags unsaved changes. rangeText always contains " - ", so with no default value every call
   * flags a change; with default "1 - 5", from "1" and to "5" match it and leave the flag alone.
   * The answer field is not touched, since collectAnswers reads both sides directly.
   */
  public void saveNumberRange(String type, int position, String value) {

    Prapatra item = items.get(position);

    if (type.equals("toText")) {
      item.setNumberRangeToText(value);
    } else if (type.equals("fromText")) {
      item.setNumberRangeFromText(value);
    }

    String rangeText = item.getNumberRangeFromText() + " - " + item.getNumberRangeToText();

    boolean isChanged = false;

    if (!TextUtils.isEmpty(item.getDefault_value())) {

      if (!item.getDefault_value().equals(rangeText)) {
        isChanged = true;
      }
    } else {

      if (!TextUtils.isEmpty(rangeText)) {
        isChanged = true;
      }
    }

    if (isChanged) {
      ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
    }

    items.set(position, item);
  }

  /**
   * Clears old badges, resets hasMandatory, and adds a badge for each entry whose mandatory check
   * flag is set, using its index within data as the position.
   */
  public void addMandatoryBadges(FlexboxLayout layout, ArrayList<Prapatra> data) {

    layout.removeAllViews();
    hasMandatory = false;
    for (int i = 0; i < data.size(); i++) {
      if (data.get(i).is_mandatory_check()) {
        hasMandatory = true;
        addQuestionBadge(layout, data.get(i).getId(), i);
      }
    }
  }

  /**
   * Runs when a row enters the window. For the submit row it reruns validation and rebuilds the
   * badges or the submit button; text inputs get their stored answer and the keyboard listener;
   * rating rows get the shared rating listener.
   */
  @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    super.onViewAttachedToWindow(holder);

    if (holder instanceof SubmitHolder) {

      final SubmitHolder submitHolder = (SubmitHolder) holder;
      ((NewFormRenderActivity) context).runOnUiThread(new Runnable() {
        @Override public void run() {
          // Badges are built before the flags are read, because addMandatoryBadges and
          // addMinMaxBadges are what set hasMandatory and hasMinMax.
          final ArrayList<Prapatra> mandatoryQuestionList =
              ((NewFormRenderActivity) context).validateMandatory(items);

          addMandatoryBadges(submitHolder.questionsLayout, mandatoryQuestionList);

          final ArrayList<Prapatra> minMaxQuestionList =
              ((NewFormRenderActivity) context).validateLimits(items);

          addMinMaxBadges(submitHolder.emptyQuestionsLayout, minMaxQuestionList);
          // Any failing question hides the submit layout and shows the badge area; the mandatory
          // group shows only with mandatory failures and the min/max group only with limit
          // failures. E.g. one blank required question and no limit failures shows only the
          // mandatory group.
          if (hasMinMax || hasMandatory) {
            submitHolder.questionLayout.setVisibility(View.VISIBLE);
            submitHolder.submitLayout.setVisibility(View.GONE);
            if (hasMinMax) {
              submitHolder.parent2Layout.setVisibility(View.VISIBLE);
            } else {
              submitHolder.parent2Layout.setVisibility(View.GONE);
            }

            if (hasMandatory) {
              submitHolder.parent1Layout.setVisibility(View.VISIBLE);
            } else {
              submitHolder.parent1Layout.setVisibility(View.GONE);
            }
          } else {
            submitHolder.questionLayout.setVisibility(View.GONE);
            submitHolder.submitLayout.setVisibility(View.VISIBLE);
            // With nothing failing the button is enabled again, since an earlier tap disabled it.
            submitHolder.submitButton.setEnabled(true);
            submitHolder.submitButton.setClickable(true);
            submitHolder.submitButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                collectAnswers(items);
                // The button is disabled after collecting so a second tap cannot submit again; it
                // is enabled again only when the row is reattached with no failures.
                submitHolder.submitButton.setEnabled(false);
                submitHolder.submitButton.setClickable(false);
              }
            });
          }
        }
      });
    } else if (holder instanceof TextInputHolder) {

      final TextInputHolder viewHolder = (TextInputHolder) holder;
      // Answer text is restored on attach, after onBindViewHolder has tagged the input with its
      // position.
      bindAnswerText(items, viewHolder.inputEdit);
      viewHolder.inputEdit.setOnEditorActionListener(editorActionListener);
    } else if (holder instanceof ParagraphViewHolder) {

      final ParagraphViewHolder viewHolder = (ParagraphViewHolder) holder;
      bindAnswerText(items, viewHolder.paragraphInput);
      viewHolder.paragraphInput.setOnEditorActionListener(editorActionListener);
    } else if (holder instanceof NumberInputViewHolder) {

      final NumberInputViewHolder viewHolder = (NumberInputViewHolder) holder;
      bindAnswerText(items, viewHolder.numberInput);
      viewHolder.numberInput.setOnEditorActionListener(editorActionListener);
    } else if (holder instanceof RatingViewHolder) {

      final RatingViewHolder viewHolder = (RatingViewHolder) holder;
      // The rating listener is attached after bind has set the tag and the starting rating.
      viewHolder.ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
    }
  }

  @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Stops any animation still running on the item view so it does not carry over when the view
    // is reused for another row.
    holder.itemView.clearAnimation();
  }
}
