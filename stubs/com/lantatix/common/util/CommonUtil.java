// Stand-in for the maker's common library (com.lantatix.common.util), which is not served: the
// helpers the ad SDK's HTML ad view calls (open a landing URL, tear down a WebView).
package com.lantatix.common.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Common helpers of the common library.
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Opens the URI with ACTION_VIEW (a new task when the context is not an activity). A null URI
     * or a missing handler does nothing.
     */
    public static void goLandingURL(Context context, Uri uri) {
        com.lantatix.core.util.CommonUtil.goLandingURL(context, uri);
    }

    /**
     * Stops the WebView and drops its page, clients and views before it is destroyed.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setWebChromeClient(null);
            webView.removeAllViews();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
