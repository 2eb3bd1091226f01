/*
 * Stand-in for the FinestWebView library (see FinestWebView): a WebView filling the screen, with
 * back and forward entries in the menu when the builder asked for them.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_BACK = "back";
    static final String EXTRA_FORWARD = "forward";
    static final String EXTRA_ZOOM_CONTROLS = "zoomControls";
    static final String EXTRA_SUPPORT_ZOOM = "supportZoom";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(getIntent().getBooleanExtra(EXTRA_ZOOM_CONTROLS, false));
        webView.getSettings().setSupportZoom(getIntent().getBooleanExtra(EXTRA_SUPPORT_ZOOM, false));
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(url);
        webView.loadUrl(url);
    }

    /**
     * Back and forward appear here as plain text menu entries; the library shows them as icons in
     * its toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_BACK, false)) {
            menu.add(0, 1, 0, "<");
        }
        if (getIntent().getBooleanExtra(EXTRA_FORWARD, false)) {
            menu.add(0, 2, 0, ">");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1 && webView.canGoBack()) {
            webView.goBack();
        } else if (item.getItemId() == 2 && webView.canGoForward()) {
            webView.goForward();
        }
        return true;
    }
}
