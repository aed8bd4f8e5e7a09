/*
 * Base for these activities: it holds a shared loading indicator and a resource loader created in
 * onCreate, and it makes the Up button act like Back.
 */
package com.lantatix.fineadscreensdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Activity Base class
 */
public class BaseActivity extends FineCommonActivity {
    /**
     * Null until a subclass finds its progress bar. showLoading and hideLoading do nothing while
     * it is null.
     */
    protected ProgressBar loadingBar = null;
    protected ResourceLoader resourceLoader;

    /**
     * Created with the activity on the main thread, so the runnables it posts run on the UI
     * thread.
     */
    protected Handler handler = new Handler();

    /**
     * Posts instead of touching the view directly, so it may be called from background callbacks.
     */
    protected void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceLoader = ResourceLoader.createInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar takes the same path as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
