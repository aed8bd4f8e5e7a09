package com.lantatix.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the apps' splash screens: shows the subclass's screen for a moment, then hands over to
 * startNextActivity() and closes itself.
 */
public abstract class FineCommonSplashScreen extends AppCompatActivity {
    public static final long SPLASH_DELAY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                startNextActivity();
                finish();
            }
        }
    };

    /**
     * Opens the screen that follows the splash.
     */
    protected abstract void startNextActivity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(nextRunnable, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextRunnable);
        super.onDestroy();
    }
}
