package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.util.RManager;

/**
 * The form in which a user sends in a commonsense item (or a mistake in one): the web form at
 * the string fassdk_commonsense_report_url.
 */
public class CommonsenseGoogleFormsActivity extends AppCompatActivity {
    private WebView webView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommonsenseGoogleFormsActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(RManager.getText(this, "fassdk_commonsense_report"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The form's pages open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(RManager.getText(this, "fassdk_commonsense_report_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
