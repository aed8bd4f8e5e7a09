package com.lantatix.finead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.loader.FineADLoader;
import com.lantatix.finead.loader.data.MezzoSSPV3Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The HTML ad WebView: a page asking for the next ad (passback) fails the ad once; a normal page loads. */
@RunWith(RobolectricTestRunner.class)
public class FineADWebviewTest {

    /** The HTML of a Mezzo SSP v3 answer (its adm), as an HTML ad loader gets it. */
    private static final String MEZZO_RESPONSE = "{\"id\":\"1\",\"adm\":\"<body style='margin:0px;'>"
            + "<div style='position:absolute;width:320px;'><a href='https://example.com/land'>ad</a></div></body>\","
            + "\"w\":320,\"h\":50,\"ext\":{\"bg_color\":\"#ffffff\",\"eventTrackers\":[{\"event\":6,\"url\":\"https://example.com/click\"}]}}";

    private final List<String> results = new ArrayList<>();
    private final FineADListener listener = new FineADListener.SimpleFineADListener() {
        @Override
        public void onADLoaded(FineADView adView) {
            results.add("loaded");
        }

        @Override
        public void onADFailed(FineADError error) {
            results.add(error.getErrorMessage());
        }
    };

    /** An HTML ad network's loader; only its settings are read by the WebView. */
    static class HtmlLoader extends FineADLoader {
        HtmlLoader(Context context, JsonObject config) {
            super(context, config, "banner");
        }

        @Override public void loadBanner() {}
        @Override public void loadClose() {}
        @Override public void loadInterstitial() {}
        @Override public void loadReward() {}
        @Override public void loadWide() {}
        @Override public void showBanner() {}
        @Override public void showClose() {}
        @Override public void showInterstitial() {}
        @Override public void showReward() {}
        @Override public void onPause() {}
        @Override public void onResume() {}
        @Override public void onDestroy() {}
        @Override public void updateCloseDialog() {}
    }

    private FineADWebview loadPage(FineADLoader loader, String html) {
        FineADWebview webview = new FineADWebview(RuntimeEnvironment.getApplication());
        // The page starts loading (onPageStarted), as a real WebView reports it.
        shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
        webview.loadAD(loader, html, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return webview;
    }

    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void normalPageReportsLoadedOnce() {
        MezzoSSPV3Data mezzo = new Gson().fromJson(MEZZO_RESPONSE, MezzoSSPV3Data.class);
        assertEquals("https://example.com/click", mezzo.getTrackingClickUrl());
        HtmlLoader loader = new HtmlLoader(RuntimeEnvironment.getApplication(),
                JsonParser.parseString("{\"platformCode\":\"mezzo\"}").getAsJsonObject());

        FineADWebview webview = loadPage(loader, mezzo.getAdm());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webview).getLastLoadDataWithBaseURL();
        assertEquals("https://localhost/", page.baseUrl);
        assertFalse(page.data.contains("width:320px;") || page.data.contains("position:absolute;"));
        assertTrue(page.data.contains("margin:0px;text-align:center;"));

        waitMillis(600);
        assertEquals(List.of("loaded"), results);

        // A passback after the ad was reported loaded is dropped: one outcome per load.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, FineADWebview.NO_AD_PASSBACK));
        assertEquals(List.of("loaded"), results);
    }

    @Test
    public void passbackPageReportsFailedOnce() {
        HtmlLoader loader = new HtmlLoader(RuntimeEnvironment.getApplication(),
                JsonParser.parseString("{\"platformCode\":\"adrop\"}").getAsJsonObject());
        String html = "<body style='margin:0px;'><script>location.href='fineapp://no-ad';</script></body>";

        // The page's script navigates to the passback URL (Robolectric runs no script: the
        // WebView's navigation callback is driven as the page would cause it).
        FineADWebview webview = loadPage(loader, html);
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "fineapp://no-ad"));
        waitMillis(600);
        assertEquals(List.of("adrop 1: passback"), results);

        // The other passback signal: the page logs "ad_failed" to the console.
        results.clear();
        FineADWebview second = loadPage(loader, "<script>console.log('ad_failed');</script>");
        shadowOf(second).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("ad_failed", "https://localhost/", 1, ConsoleMessage.MessageLevel.LOG));
        waitMillis(600);
        assertEquals(List.of("adrop 1: passback"), results);
        assertSame(loader, second.mLoader);
    }
}
