/*
 * Binds a list of comment records to rows that show the author, a user-type icon, a formatted
 * timestamp and the text. The constructor reads the screen width from the hosting activity's
 * display, so the context passed in must be an AppCompatActivity. Each bind fills a holder created
 * by onCreateViewHolder and hides the divider on the last row only.
 */
package com.vellaza.baselib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.R2;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(CommentsAdapter.class);

    private Context context;
    private List<Comments> comments;
    ApplicationTextView authorNameView, dateView, commentView, dividerView;

    ImageView userTypeIcon;

    Preferences preferences;
    int screenWidth;

    public CommentsAdapter(Context context, List<Comments> commentsList) {
        this.context = context;
        this.comments = commentsList;
        preferences = new Preferences(this.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

    }

    private RecyclerView.ViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CommentViewHolder(inflater.inflate(R2.layout.list_comment_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * Formats the date as day/month/year, a colon, then the 0-23 hour, the minutes and the am/pm
     * marker, all lower-cased, in the default locale. A new formatter is built on every call, so
     * no SimpleDateFormat instance is shared between calls.
     */
    public String formatDate(final Date date) {
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy : H:mm aaa");
        return df.format(date).toLowerCase();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CommentViewHolder) {
            final CommentViewHolder holder = (CommentViewHolder) viewHolder;
            Comments comments1 = comments.get(position);

            String typeUser = comments1.getAuthor().getAuthor_type();


            // Comments by the current user show a localized label in place of the name; other
            // authors show their name only when it is non-empty.
            if (comments1.getAuthor().isMe()) {
                holder.authorNameView.setText(context.getResources().getString(R2.string.you));
            } else if (comments1.getAuthor() != null && !TextUtils.isEmpty(comments1.getAuthor().getName())) {
                holder.authorNameView.setText(comments1.getAuthor().getName());

            }

            // The author type is matched case-insensitively: 'cmsuser' and 'appuser' each get
            // their own icon, and any other or null type hides the icon so a recycled row shows
            // none.
            if (typeUser != null && typeUser.equalsIgnoreCase("cmsuser")) {
                holder.userTypeIcon.setVisibility(View.VISIBLE);
                holder.userTypeIcon.setImageResource(R2.drawable.ic_cms_user);
            } else if (typeUser != null && typeUser.equalsIgnoreCase("appuser")) {
                holder.userTypeIcon.setVisibility(View.VISIBLE);
                holder.userTypeIcon.setImageResource(R2.drawable.ic_app_user);
            } else {
                holder.userTypeIcon.setVisibility(View.GONE);
            }
            holder.dateView.setText(formatDate(comments1.getDate()));
            holder.commentView.setText(comments1.getText());
            // The divider shows on every row but the last. Both branches set it because holders
            // are reused across positions.
            if (position == (comments.size() - 1)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binds don't repeat findViewById.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView authorNameView, dateView, commentView, dividerView;
        ImageView userTypeIcon;

        public CommentViewHolder(View view) {
            super(view);
            authorNameView = (ApplicationTextView) view.findViewById(R2.id.txtAuthorName);
            dateView = (ApplicationTextView) view.findViewById(R2.id.txtDateTime);
            commentView = (ApplicationTextView) view.findViewById(R2.id.txtCommentItem);
            dividerView = (ApplicationTextView) view.findViewById(R2.id.txtDividerLine);
            userTypeIcon = (ImageView) view.findViewById(R2.id.iv_user_type);
        }
    }

}
