package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/**
 * Base of the ranking screens (achievements, unlock, game login): the activity as context for
 * their listeners, and a loading spinner named loadingBar or progressBar.
 */
public class BaseGameActivity extends BaseActivity {
    protected Context context;
    protected ProgressBar progressBar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    private void setLoadingVisibility(final int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressBar bar = loadingBar != null ? loadingBar : progressBar;
                if (bar != null) {
                    bar.setVisibility(visibility);
                }
            }
        });
    }
}
