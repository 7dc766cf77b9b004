/*
 * Tests the search screen. Text set on the toolbar's SearchView is searched after a typing pause.
 * Matching buckets and pages are listed in the folder and file sections, and no match shows the
 * empty state. The main looper is advanced in virtual time to let the pause run out. One test
 * holds the server's monitor so that an answer arrives only after the field is cleared.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.vellaza.infocenterlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stub.backend.BackendServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {
    private SearchableActivity activity;
    private SearchView query;
    private BackendServer server;

    /** The search screen as the bucket screen's search item opens it. */
    @Before
    public void open() {
        server = InfoCenterScreens.signIn();
        activity = Robolectric.buildActivity(SearchableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        query = (SearchView) activity.toolbar.getMenu().findItem(R.id.info_center_search).getActionView();
    }

    private String message() {
        // The empty state's texts joined into one string, used both as the assertion message and
        // for the contains check.
        return texts(activity.findViewById(R.id.llErrorLayout)).toString();
    }

    @Test
    public void aQueryListsMatchingBucketsAndPagesAndNoMatchShowsTheEmptyState() {
        // With submit false, only the text changes, as typing would, so the search goes through
        // the typing pause rather than a submit.
        query.setQuery("polic", false);
        Wait.until(() -> texts(activity.findViewById(R.id.rlHeaderLayout)).contains("Policies"));
        assertTrue(texts(activity.findViewById(R.id.llFiles)).containsAll(Arrays.asList("Policies", "Leave policy")));

        // Lets the pause left by the previous query run out before the next query is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        query.setQuery("nothing like it", false);
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        // A query with no match hides the header layout and shows the empty state with
        // nothing_to_show.
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeaderLayout).getVisibility());
        assertTrue(message(), message().contains(activity.getString(R.string.nothing_to_show)));
    }

    @Test
    public void theLastQueryTypedQuicklyIsSearchedWhenTypingPauses() {
        // "x" matches nothing, so the empty state is showing before the next query.
        query.setQuery("x", false);
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        query.setQuery("trai", false);
        // 300 ms of virtual time covers the typing pause, so "trai" is searched. Once Training is
        // found, the empty state must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Wait.until(() -> texts(activity.findViewById(R.id.llFolders)).contains("Training"));
        assertEquals(View.GONE, activity.findViewById(R.id.llErrorLayout).getVisibility());
    }

    @Test
    public void aQueryClearedBeforeItsAnswerArrivesStaysClearedAndFocusingTheFieldKeepsTheScreen() throws Exception {
        synchronized (server) { // the backend answers only after the field is cleared
            // Both changes and the idle run while the monitor is held, so the request for "polic"
            // is still unanswered when the field becomes empty.
            query.setQuery("polic", false);
            query.setQuery("", false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 10_000;
        // The answer comes on another thread. The loop sleeps until something is queued on the
        // main looper, giving up after ten seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5); // until the late answer is queued for the main thread
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer for the cleared query must not fill the header.
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeaderLayout).getVisibility());

        View field = query.findViewById(R.id.search_src_text);
        // The field's focus listener is called directly with focus gained, and the screen must not
        // finish because of it.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        assertFalse(activity.isFinishing());
    }
}
