/*
 * Lists the submissions of one form under a header row showing a total count. Each row gives the
 * submit date and time, the comment count and a preview of up to two question/answer pairs, and
 * tapping a row opens a detail screen. Position 0 is the header (type 0), and positions 1 to size
 * map to list index position-1 (type 1); onCreateViewHolder builds only those two kinds of holder.
 * onBindViewHolder fills the rows, hands the preview to bindPreview, and splits the output of
 * formatSubmittedAt at " @ " into a date part and a time part. The header shows the value last
 * passed to setTotalCount, which is kept apart from the list size.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.model.Prapatras;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubmissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(SubmissionListAdapter.class);
    private ArrayList<Prapatras> submissions;
    private Context context;
    private boolean endReached;
    /**
     * Sent with every detail tap as "prapatra_id", alongside the tapped submission's own id.
     */
    private int prapatraId;
    /**
     * Shown in the header; only setTotalCount changes it, whatever the number of loaded rows.
     */
    private int totalCount;

    public SubmissionListAdapter(Context context, int prapatraId, List<Prapatras> prapatras) {
        this.context = context;
        this.prapatraId = prapatraId;
        // Must be an ArrayList or this cast throws ClassCastException; the caller's list is kept
        // as is, not copied.
        this.submissions = (ArrayList<Prapatras>) prapatras;
    }

    private RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R2.layout.list_submission_header, parent, false));
    }

    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SubmissionViewHolder(inflater.inflate(R2.layout.list_submission_item_layout, parent, false));
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; a null list gives no rows at all, header included.
        return submissions == null ? 0 : submissions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 submissions, position 0 is the header and positions 1 to 3 show list indices 0 to
        // 2.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = createHeaderViewHolder(inflater, parent);
                break;
            case 1:
                viewHolder = createItemViewHolder(inflater, parent);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /*
     * Formats a date as "dd/MM/yy @ h:mm a", lower-cased.
     */
    public String formatSubmittedAt(Date dateToFormat) {
        // A new formatter is built on each call in the default locale; the " @ " in the pattern is
        // the separator both callers split on, so changing it breaks their date/time split.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yy @ h:mm a");
        // Lower-casing turns the AM/PM marker into "am" or "pm".
        return (dateformat.format(dateToFormat)).toLowerCase();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SubmissionViewHolder) {
            SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;
            // Shifts by one to skip the header at position 0.
            Prapatras submission = submissions.get(position - 1);

            if (submission == null) {
                // A null entry returns before any view of the row is set.
                return;
            }
            if (submission.getSubmitted_at() != null) {
                // Index 0 holds the date part and index 1 the time part, so a time shows as, for
                // example, "(2:07 pm)"; both texts are set only when a submit time exists.
                String[] submitDate = formatSubmittedAt(submission.getSubmitted_at()).split(" @ ");
                submissionViewHolder.dateText.setText(submitDate[0]);
                submissionViewHolder.timeText.setText("(" + submitDate[1].toLowerCase() + ")");
            }

            // The comment count is wrapped in parentheses, e.g. "(3)".
            submissionViewHolder.commentCountText.setText("(" + submission.getComment_count() + ")");

            bindPreview(submissionViewHolder, submission);

            submissionViewHolder.listContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, SubmissionDetailActivity.class);
                    // The final position is read again at click time; the time is sent only when
                    // the submission at that index has one.
                    Date submittedAt = submissions.get(position - 1).getSubmitted_at();

                    detailIntent.putExtra("prapatra_id", prapatraId);
                    detailIntent.putExtra("id", submissions.get(position - 1).getId());
                    if (submittedAt != null) {
                        String[] submitDate = formatSubmittedAt(submittedAt).split(" @ ");
                        // Date and time are sent as one string, the time in parentheses after the
                        // date.
                        detailIntent.putExtra("submitted_at", (submitDate[0] + " (" + submitDate[1] + ")"));
                    }

                    context.startActivity(detailIntent);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (endReached) {
                footerHolder.progressBar.setVisibility(View.GONE);
            } else
                footerHolder.progressBar.setVisibility(View.VISIBLE);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Appending an empty string passes the number to setText as text.
            headerViewHolder.countText.setText(totalCount + "");
        }
    }

    /**
     * Builds the question and answer text views in code each time a row is bound, placing them in
     * the row's preview container.
     */
    public void bindPreview(SubmissionViewHolder submissionViewHolder, Prapatras submission) {
        float alpha = 0.0f;

        // Holders are reused, so the views from an earlier bind are removed first or they would
        // pile up under the new ones.
        submissionViewHolder.previewContainer.removeAllViews();
        // One params object is shared by every added text view; each view fills the width and
        // wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With exactly one pair, the negative margin view is hidden.
        if (submission.getPreview().size() == 1) {
            submissionViewHolder.negativeMarginView.setVisibility(View.GONE);
        }

        // Shows at most the first two question/answer pairs
        for (int i = 0; i < submission.getPreview().size(); i++) {
            ApplicationTextView question = new ApplicationTextView(context);
            question.setLayoutParams(params);
            question.setGravity(Gravity.LEFT);
            // getDimension returns pixels; the value is converted before setTextSize, which reads
            // its argument as sp.
            question.setTextSize(MimeTypes.convertPixelsToSp(context.getResources().getDimension(R2.dimen.app_text_size_medium), context));
            question.setType(2);
            question.setMaxLines(1);
            question.setEllipsize(TextUtils.TruncateAt.END);

            question.setTextColor(context.getResources().getColor(R2.color.background_tertiary));
            question.setText((i + 1 + ".  " + submission.getPreview().get(i).getQuestion()));
            submissionViewHolder.previewContainer.addView(question);

            ApplicationTextView answer = new ApplicationTextView(context);
            answer.setLayoutParams(params);
            answer.setGravity(Gravity.LEFT);
            answer.setTextSize(MimeTypes.convertPixelsToSp(context.getResources().getDimension(R2.dimen.app_text_size_medium), context));
            // Raw pixel padding indents the answer under its numbered question.
            answer.setPadding(35, 10, 0, 5);
            answer.setType(4);

            answer.setMaxLines(1);
            answer.setEllipsize(TextUtils.TruncateAt.END);
            answer.setTextColor(context.getResources().getColor(R2.color.header_border_background));

            // The second pair is pushed further down and faded, the question to half opacity and
            // the answer to 0.2.
            if (i == 1) {
                question.setPadding(0, 30, 0, 0);
                alpha = 0.5f;
                question.setAlpha(alpha);
                alpha = 0.2f;
                answer.setAlpha(alpha);
            } else {
                question.setPadding(0, 10, 0, 0);
            }


            // A null or empty answer is shown as "-".
            if (submission.getPreview().get(i).getAnswer() != null && !TextUtils.isEmpty(submission.getPreview().get(i).getAnswer())) {
                String answeredText;

                // The answer is first checked as a link on its lower-cased text.
                if (android.util.Patterns.WEB_URL.matcher(submission.getPreview().get(i).getAnswer().toLowerCase()).matches()) {
                    // This second check runs on the original text and its character classes allow
                    // only lowercase letters, so an answer with capitals in its host fails it and
                    // is shown as written.
                    Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                    Matcher m = p.matcher(submission.getPreview().get(i).getAnswer());
                    boolean b = m.find();

                    if (b) {
                        // For a link, only the file name that URLUtil.guessFileName takes from the
                        // end of the address is shown, not the full address.
                        answeredText = URLUtil.guessFileName(submission.getPreview().get(i).getAnswer(), null, null);
                    } else {
                        answeredText = "" + submission.getPreview().get(i).getAnswer();
                    }
                } else {
                    answeredText = "" + submission.getPreview().get(i).getAnswer();
                }
                answer.setText(answeredText);
            } else {
                answer.setText("-");
            }

            submissionViewHolder.previewContainer.addView(answer);
            // Stops after the second pair has been added, so at most two pairs are shown.
            if (i > 0) {
                break;
            }
        }
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    /**
     * Only stores the count; the header shows it once position 0 is bound again.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Holds the views of one submission row, looked up once; previewContainer is refilled by
     * bindPreview on each bind.
     */
    public class SubmissionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout listContainer;
        LinearLayout previewContainer;
        ApplicationTextView dateText;
        ApplicationTextView commentCountText;
        ApplicationTextView timeText;
        View negativeMarginView;

        public SubmissionViewHolder(View itemView) {
            super(itemView);
            this.listContainer = (LinearLayout) itemView.findViewById(R2.id.llListSubmission);
            this.previewContainer = (LinearLayout) itemView.findViewById(R2.id.llQuestionAnswer);
            this.dateText = (ApplicationTextView) itemView.findViewById(R2.id.txtDate);
            this.timeText = (ApplicationTextView) itemView.findViewById(R2.id.txtTime);
            this.commentCountText = (ApplicationTextView) itemView.findViewById(R2.id.txtComments);
            this.negativeMarginView = (View) itemView.findViewById(R2.id.view_negative_margin);
        }
    }

    /**
     * Holds the header's count text, which shows totalCount.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView countText;

        public HeaderViewHolder(View view) {
            super(view);
            countText = (ApplicationTextView) view.findViewById(R2.id.txtListCount);
        }
    }

    //Footer View Holder
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        protected FooterViewHolder() {
            super(null);
        }
    }


}
