/*
 * Binds a list of comments to rows that show the comment text and, when present, its formatted
 * date. The list passed in is kept as the adapter's data, not copied, and one view type is used
 * for every row.
 */
package com.vellaza.reportlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(CommentsAdapter.class);
    private Context context;

    public CommentsAdapter(Context context, List<Comments> comments) {
        // The cast requires an ArrayList; any other List implementation throws ClassCastException.
        this.comments = (ArrayList<Comments>) comments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CommentViewHolder(inflater.inflate(R.layout.comment_item, parent, false));
    }

    /**
     * Builds a new formatter on each call using the default locale. The pattern gives hour,
     * minutes, am/pm marker, full weekday name, day, full month name and year.
     */
    public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm aaa, EEEE, d MMMM yyyy");
        return sdf.format(date);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.commentText.setText(comments.get(position).getText());
        // For a null date formatDate is not called, and this method does not set the date view's
        // text.
        if (comments.get(position).getDate() != null) {
            viewHolder.dateTime.setText(formatDate(comments.get(position).getDate()));
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ApplicationTextView commentText;
        public ApplicationTextView dateTime;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (ApplicationTextView) itemView.findViewById(R.id.txtComments);
            dateTime = (ApplicationTextView) itemView.findViewById(R.id.txtDateTime);
        }
    }

    /**
     * The list shared with the caller; getItemCount and onBindViewHolder both read it directly.
     */
    ArrayList<Comments> comments;

}
