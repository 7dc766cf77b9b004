/*
 * Tests the information-centre gallery screen opened for bucket 2, page 3, whose setup waits until
 * three tiles are shown. One test taps a photo tile and checks that a slideshow fragment is shown
 * over both photos at that tile's position, then taps the video tile and checks the embed URL
 * loaded by the player dialog's WebView. The other test downloads a gallery document. It sees the
 * permission request surface as a started activity, answers it, and waits for a PDF viewer intent.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.choose;
import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.dialogs.YoutubeDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PageGActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PageGActivity activity;
    private ViewGroup tiles;

    /** The gallery page "Annual day" as its row in the page list opens it. */
    @Before
    public void open() {
        InfoCenterScreens.signIn();
        Intent intent = new Intent(app, PageGActivity.class).putExtra("bucket_id", 2).putExtra("id", 3);
        activity = Robolectric.buildActivity(PageGActivity.class, intent).setup().get();
        tiles = activity.findViewById(R.id.flVideoAndPhoto);
        // The three tiles are filled in asynchronously, and both tests index into them.
        Wait.until(() -> tiles.getChildCount() == 3);
    }

    @Test
    public void photosOpenInTheSlideshowAndAVideoPlays() {
        assertEquals("Annual day", activity.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHeaderMain).getVisibility());

        // The second tile opens the slideshow at position 1. The fragment's arguments carry the
        // two gallery photos.
        tiles.getChildAt(1).findViewById(R.id.llMainLayout).performClick();
        // Fragment commits are asynchronous, so pending transactions run before the fragment is
        // looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        SlideshowFragment slideshow = (SlideshowFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals(1, slideshow.getArguments().getInt("position"));
        assertEquals(2, slideshow.getArguments().getParcelableArrayList("galleryPhotos").size());

        tiles.getChildAt(2).findViewById(R.id.llMainLayout).performClick();
        // The video player is a dialog fragment on the framework FragmentManager, not the support
        // one, so that manager's transactions are the ones executed here.
        activity.getFragmentManager().executePendingTransactions();
        YoutubeDialogFragment player = (YoutubeDialogFragment) activity.getFragmentManager().findFragmentByTag("youtube_player");
        WebView web = player.getView().findViewById(R.id.webYoutubePlayer);
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aDocumentDownloadsOnceStorageIsGranted() {
        // as on a device, the public Downloads folder lies in the external storage the FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        RecyclerView files = activity.findViewById(R.id.recycler_file_gallery);
        // The file list fills separately from the tiles, so the test waits until the file name
        // shows.
        Wait.until(() -> texts(files).contains("handbook.pdf"));
        files.getChildAt(0).findViewById(R.id.llFileLinearLayout).performClick();
        choose(0);
        // Robolectric records requestPermissions as a started activity with this action. Taking it
        // off the queue also leaves only the viewer intent for the later peek.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the write result is reported with request code 1, although both permissions are
        // granted on the shadow, and that is enough for the PDF to open.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("handbook.pdf", viewer.getData().getLastPathSegment());
    }
}
