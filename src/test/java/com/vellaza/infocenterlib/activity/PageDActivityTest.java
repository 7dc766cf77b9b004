/*
 * Tests the information-centre detail screen opened for bucket 1, page 1, with a signed-in stub
 * backend. The shared setup waits for the two document rows, and the tests then check the page's
 * text, cover image, URL button and an interlink that resolves to the gallery screen. They also
 * drive the two document paths: a PDF that is downloaded and opened through a content URI once
 * both storage permissions are held, and a spreadsheet that goes to DownloadManager after the
 * write and read prompts are answered.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.choose;
import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellaza.infocenterlib.R;
import com.vellaza.webviewlib.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.util.Arrays;

import stub.backend.BackendServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PageDActivityTest {
    /**
     * The grant-result array passed to onRequestPermissionsResult, saying the one requested
     * permission was granted.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private PageDActivity activity;
    private RecyclerView documents;

    /** The detail page "Leave policy" as its row in the page list opens it. */
    @Before
    public void open() {
        // The returned server is kept so the PDF test can compare the downloaded bytes with the
        // file the server holds.
        server = InfoCenterScreens.signIn();
        Intent intent = new Intent(app, PageDActivity.class).putExtra("bucket_id", 1).putExtra("id", 1);
        activity = Robolectric.buildActivity(PageDActivity.class, intent).setup().get();
        documents = activity.findViewById(R.id.infocenterlib_page_d_list_view);
        // The two document rows load asynchronously, and each test relies on them being bound
        // before it starts.
        Wait.until(() -> texts(documents).size() == 2);
    }

    @Test
    public void detailPageShowsItsContentAndOpensItsLink() {
        // The toolbar title is the page's title from the server, not an intent extra.
        assertEquals("Leave policy", activity.toolbar.getTitle().toString());
        View content = activity.findViewById(R.id.infocenterlib_page_d_scroll_view);
        assertTrue(texts(content).containsAll(Arrays.asList("Leave policy",
                "Everyone gets 24 days of paid leave a year.", "Leave portal", "handbook.pdf", "holidays.xlsx", "Annual day")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infocenterlib_cover_image).getVisibility());

        activity.findViewById(R.id.infocenterlib_url_button).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/leave", web.getStringExtra("target_url"));
        assertEquals("Leave portal", web.getStringExtra("target_name"));

        // an interlink to a gallery page opens it by its deep link
        RecyclerView interlinks = activity.findViewById(R.id.deeplinkRecycler);
        // findViewById returns the first interlink row. Its intent is resolved through the package
        // manager, so the check covers the manifest's deep-link filter as well as the id extra 3.
        interlinks.findViewById(R.id.llParentLayout).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(PageGActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(3, link.getIntExtra("id", 0));
    }

    @Test
    public void aPdfIsDownloadedAndOpened() throws Exception {
        // as on a device, the public Downloads folder lies in the external storage the FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the first document shows a choice dialog. choose(0) picks its first item, which
        // must be the pdf_download_yes string.
        documents.getChildAt(0).findViewById(R.id.llFileLinearLayout).performClick();
        assertEquals(app.getString(R.string.pdf_download_yes), choose(0).getListView().getAdapter().getItem(0));
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets a content URI with FLAG_GRANT_READ_URI_PERMISSION rather than a file
        // path.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back through the content resolver and comparing it with the server's
        // bytes checks that the provider serves the downloaded file itself.
        try (InputStream pdf = app.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(server.file("/uploads/seed/handbook.pdf"), pdf.readAllBytes());
        }
    }

    @Test
    public void afterThePermissionPromptsASpreadsheetGoesToTheDownloadManager() {
        // No storage permission is held here, so picking the option triggers the prompts.
        documents.getChildAt(1).findViewById(R.id.llFileLinearLayout).performClick();
        choose(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 answers the write prompt and request code 2 the read prompt. Each
        // permission is granted on the shadow before its callback so that the screen's own
        // permission check agrees.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GRANTED);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Exactly one request reaches DownloadManager, and its title is the spreadsheet's file
        // name.
        assertEquals("holidays.xlsx", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }
}
