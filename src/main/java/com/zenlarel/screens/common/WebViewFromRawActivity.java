/*
 * Reads the raw disclaimer HTML into one string and loads it into the layout's WebView under the
 * disclaimer title.
 */
package com.zenlarel.screens.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenlarel.R;
import com.zenlarel.screens.SuperActivity;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the disclaimer page that ships as a raw HTML resource.
 */
public class WebViewFromRawActivity extends SuperActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WebViewFromRawActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setToolbar(getString(R.string.txt_disclaimer));
        InputStream stream = getResources().openRawResource(R.raw.disclaimer);
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. An empty resource makes next() throw NoSuchElementException.
        String html = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
        ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
