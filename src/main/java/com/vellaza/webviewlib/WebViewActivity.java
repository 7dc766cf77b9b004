/*
 * Shows a web page in a WebView inside an activity with a toolbar. onCreate reads a title and URL
 * from the intent extras, sets the toolbar title and calls loadPage. The toolbar menu either
 * reloads that URL or finishes the activity. PageWebViewClient keeps every followed link inside
 * the WebView and uses the shared progress bar to show loading: it is made visible when a link is
 * followed and hidden when a page finishes.
 */
package com.vellaza.webviewlib;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.AppLog;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = AppLog.tagOf(WebViewActivity.class);
    String targetName;
    String targetUrl;
    ProgressBar progressBar;

    public void loadPage() {
        WebView myWebView = (WebView) findViewById(R.id.webviewlib_webview);
        myWebView.setWebViewClient(new PageWebViewClient());
        // Each call installs a fresh client and loads targetUrl again, so a reload returns to the
        // starting URL rather than the page the user navigated to.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(targetUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get Bundles
        Bundle bundle = getIntent().getExtras();

        // Without extras both fields stay null, and the toolbar gets a null title.
        if (bundle != null) {
            targetName = bundle.getString("target_name");
            targetUrl = bundle.getString("target_url");
        }

        // toolbar is inherited from BaseActivity, which provides the layout through
        // getLayoutResId.
        toolbar.setTitle(targetName);
        setSupportActionBar(toolbar);

        // progressBar must be assigned before loadPage, because the client's callbacks use it.
        progressBar = (ProgressBar) findViewById(R.id.webviewlib_progressBar);
        loadPage();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_reload) {
            Toast.makeText(this, "Reloading page", Toast.LENGTH_SHORT).show();
            loadPage();
            return true;
        } else if (id == R.id.action_closed) {
            Toast.makeText(this, "Page Closed", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        // Items other than reload and close are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private class PageWebViewClient extends WebViewClient {

        /**
         * Notify the host application that a page has finished loading. This method
         * is called only for main frame.
         *
         * @param view The webview initiating the callback.
         * @param url  The url of the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hidden once the main frame finishes, whether the page came from loadPage or a
            // followed link.
            progressBar.setVisibility(android.view.View.GONE);
            AppLog.logInfo(TAG, "Finished Loading");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView;
            // the progress bar is shown again for the new page.
            progressBar.setVisibility(android.view.View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }
}
