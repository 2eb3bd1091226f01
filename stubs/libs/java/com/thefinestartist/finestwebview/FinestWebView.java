/*
 * Stand-in for the FinestWebView library, which no registry serves here: the builder opens
 * FinestWebViewActivity, an in-app web view screen for the URL.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, FinestWebViewActivity.class);
        }

        public Builder showIconForward(boolean show) {
            intent.putExtra(FinestWebViewActivity.EXTRA_FORWARD, show);
            return this;
        }

        public Builder showIconBack(boolean show) {
            intent.putExtra(FinestWebViewActivity.EXTRA_BACK, show);
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            intent.putExtra(FinestWebViewActivity.EXTRA_ZOOM_CONTROLS, enabled);
            return this;
        }

        public Builder webViewSupportZoom(boolean enabled) {
            intent.putExtra(FinestWebViewActivity.EXTRA_SUPPORT_ZOOM, enabled);
            return this;
        }

        public void show(String url) {
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
