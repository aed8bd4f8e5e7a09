package com.lantatix.fineadscreensdk.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.util.RManager;

/**
 * Base of the web search screens: searches the extra "search_text" on the web in a WebView. The
 * search address is the string resource fassdk_web_search_url, the text appended.
 */
public class CommonWebSearchActivity extends FullVersionCheckActivity {
    private WebView wv_common_web_search;
    private ProgressBar pb_common_web_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_web_search"));
        Toolbar toolbar = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb_common_web_search = findViewById(RManager.getID(this, "pb_common_web_search"));
        wv_common_web_search = findViewById(RManager.getID(this, "wv_common_web_search"));
        wv_common_web_search.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        wv_common_web_search.setWebViewClient(new WebViewClient());
        wv_common_web_search.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_common_web_search.setProgress(newProgress);
                pb_common_web_search.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sets the drawable named drawableName as the toolbar's back icon.
     */
    public void setHomeAsUpIndicator(String drawableName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(RManager.getDrawable(this, drawableName));
        }
    }

    /**
     * Shows the search text as the title and loads its search page; with no text the screen
     * closes.
     */
    public void startSearch() {
        String text = getIntent().getStringExtra("search_text");
        if (TextUtils.isEmpty(text)) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(text);
        wv_common_web_search.loadUrl(RManager.getText(this, "fassdk_web_search_url") + Uri.encode(text));
    }

    @Override
    public void onBackPressed() {
        if (wv_common_web_search.canGoBack()) {
            wv_common_web_search.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        wv_common_web_search.destroy();
        super.onDestroy();
    }
}
