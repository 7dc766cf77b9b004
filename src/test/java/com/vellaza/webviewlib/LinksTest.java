/*
 * Robolectric tests for the web-view library: the browser screen and the adapters that show link
 * items and form answers. Link items are parsed from JSON with Gson, put into a plain RecyclerView
 * that show() measures and lays out by hand so the rows exist, and then clicked to see which
 * activity each one starts. The browser test drives the shadow WebView directly and checks the
 * loaded URL, reload and close.
 */
package com.vellaza.webviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;
import com.vellaza.webviewlib.adapter.SubmissionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private final Gson gson = new Gson();

    /**
     * Gson parses a string leniently, which lets the tests write single-quoted, unquoted-key JSON.
     */
    private List<Item> items(String json) {
        return gson.fromJson(json, new TypeToken<List<Item>>() { }.getType());
    }

    /**
     * measure(0, 0) is an unspecified measure, and the fixed 480 by 2000 layout is tall enough
     * that every row of these short lists is created. Without this, getChildAt would find no rows.
     */
    private static RecyclerView show(AppCompatActivity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView recycler = new RecyclerView(host);
        recycler.setLayoutManager(new LinearLayoutManager(host));
        recycler.setAdapter(adapter);
        host.setContentView(recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        return recycler;
    }

    /**
     * A bare activity to host the adapters; their startActivity calls are recorded on its shadow.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void webViewLoadsTheLinkAndReloadsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("target_url", "https://example.com/a").putExtra("target_name", "Plan");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webviewlib_webview);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("Plan", a.toolbar.getTitle());

        // A link followed inside the page is loaded in place. Reload goes back to the target_url
        // extra, not to the last page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        shadowOf(a).clickMenuItem(R.id.action_reload);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("Reloading page", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.action_closed);
        assertTrue(a.isFinishing());
    }

    @Test
    public void webLinkFallsBackToWebViewAndDeadLinksToNotFound() {
        AppCompatActivity host = host();
        // Three items: a live one with URL and title data, one that is not live, and a live one
        // with no data.
        RecyclerView recycler = show(host, new InterlinkAdapter2(host, items("["
                + "{name:'Site',host:'page_w',is_live:true,data:[{key:'URL',value:'https://example.com/w'},{key:'title',value:'Site'}]},"
                + "{name:'Old',host:'page_l',is_live:false,data:[{key:'id',value:'3',type:'integer'}]},"
                + "{name:'Empty',host:'page_g',is_live:true,data:[]}]"), false));

        recycler.getChildAt(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/w", web.getStringExtra("target_url"));
        assertEquals("Site", web.getStringExtra("target_name"));

        recycler.getChildAt(1).performClick();
        assertEquals(NotFoundActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        recycler.getChildAt(2).performClick();
        // A live item with empty data starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void taskFormShowsAnswersOfItsSubmissionsAndOpensForResult() {
        AppCompatActivity host = host();
        List<TaskPrapatra> submissions = gson.fromJson("[{id:1,answers:[{question:'Site?',answer:'Pune',field_type:'text'}]},"
                + "{id:2,answers:[{question:'Site?',answer:'Goa',field_type:'text'}]}]", new TypeToken<List<TaskPrapatra>>() { }.getType());
        // Submissions are keyed by the form id as text, while the id list passed in holds it as an
        // integer.
        Map<String, List<TaskPrapatra>> byForm = Collections.singletonMap("5", submissions);
        RecyclerView recycler = show(host, new InterlinkAdapter(host, items("[{name:'Inspection',host:'render_form',is_live:true,"
                + "data:[{key:'id',value:'5',type:'integer'}]}]"), Arrays.asList(5), byForm, true, false,
                host.getSupportFragmentManager(), true));
        View row = recycler.getChildAt(0);
        // Existing submissions change the row's label to submit-again, and the mandatory star
        // shows.
        assertEquals(host.getString(R.string.submit_again), ((TextView) row.findViewById(R.id.txtSubmitAgain)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgMandatoryStar).getVisibility());
        RecyclerView answers = (RecyclerView) row.findViewById(R.id.recyclerSubmissionList);
        assertEquals(2, answers.getAdapter().getItemCount());
        // The nested answers list is laid out by hand so its second row exists.
        answers.measure(0, 0);
        answers.layout(0, 0, 480, 1000);
        assertEquals("Goa", ((TextView) answers.getChildAt(1).findViewById(R.id.txtFormText)).getText().toString());

        row.findViewById(R.id.llParentLayout).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult deep = shadowOf(host).getNextStartedActivityForResult();
        // The click opens the form as a deep link for result with code 101, and passes the form id
        // as an int and "task" as sourceScreen.
        assertEquals(101, deep.requestCode);
        assertEquals("forbinary_gooday://render_form", deep.intent.getDataString());
        assertEquals(5, deep.intent.getIntExtra("id", 0));
        assertEquals("task", deep.intent.getStringExtra("sourceScreen"));
    }

    @Test
    public void answerRowsKeepTheirContentOnRedraw() {
        // Permissions are granted before binding, so the rows are bound as for a user who allowed
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppCompatActivity host = host();
        ArrayList<Prapatra> answers = gson.fromJson("[{question:'Pick',answer:'http://x/a.png,http://x/b.png',field_type:'multiple_choice_image'},"
                + "{question:'Where',answer:'',field_type:'location'}]", new TypeToken<ArrayList<Prapatra>>() { }.getType());
        // The address keeps its trailing newline, and it must be shown unchanged.
        answers.get(1).setAddress("MG Road\n");
        SubmissionAdapter adapter = new SubmissionAdapter(host, answers, host.getSupportFragmentManager());
        RecyclerView recycler = show(host, adapter);
        // A second bind of the same holder imitates a redraw. The two comma-separated images must
        // give exactly two children, not four.
        adapter.onBindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 0);
        assertEquals(2, ((LinearLayout) recycler.getChildAt(0).findViewById(R.id.llChoiceImage)).getChildCount());
        assertEquals("MG Road\n", ((TextView) recycler.getChildAt(1).findViewById(R.id.txtFormText)).getText().toString());
    }
}
