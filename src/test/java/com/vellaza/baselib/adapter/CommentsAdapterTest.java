/*
 * Checks that CommentsAdapter binds each row from its own comment after one row changes and is
 * rebound. The activity hosts a RecyclerView over a mutable list, then replaces the first comment
 * and notifies a change. Gson builds the comments from JSON with a date format that parses their
 * timestamps. The looper is idled after each step so rows are laid out and bound before the
 * checks.
 */
package com.vellaza.baselib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vellaza.baselib.R2;
import com.vellaza.baselib.model.Comments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsAdapterTest {

    @Test
    public void eachRowShowsItsOwnCommentAfterARebind() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The pattern must match the JSON date strings, or the dates would not parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        // Wrapped in an ArrayList because Arrays.asList does not support the later set call on a
        // fixed array view.
        List<Comments> comments = new ArrayList<>(Arrays.asList(gson.fromJson("["
                + "{\"text\":\"First\",\"date\":\"2020-03-15T09:30:00\",\"author\":{\"name\":\"Ravi\",\"author_type\":\"cmsuser\"}},"
                + "{\"text\":\"Second\",\"date\":\"2020-03-16T17:05:00\",\"author\":{\"name\":\"Asha\",\"author_type\":\"appuser\",\"is_me\":true}}]",
                Comments[].class)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null); // a change rebinds the row's own holder
        list.setAdapter(new CommentsAdapter(activity, comments));
        activity.setContentView(list);
        // Runs pending layout so both view holders exist before the change.
        shadowOf(Looper.getMainLooper()).idle();

        // The new comment has no author_type or is_me, so a holder that kept stale state from
        // another row would show it here.
        comments.set(0, gson.fromJson("{\"text\":\"First, edited\",\"date\":\"2020-03-15T09:30:00\",\"author\":{\"name\":\"Ravi\"}}", Comments.class));
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("First, edited", text(list, 0, R2.id.txtCommentItem));
        assertEquals("Second", text(list, 1, R2.id.txtCommentItem));
        assertEquals("You", text(list, 1, R2.id.txtAuthorName));
        // 16 March 2020 at 17:05 is shown day-first, with the 24-hour hour 17 followed by a
        // lowercase pm.
        assertEquals("16/03/2020 : 17:05 pm", text(list, 1, R2.id.txtDateTime));
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would fail
        // the test with an exception.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
