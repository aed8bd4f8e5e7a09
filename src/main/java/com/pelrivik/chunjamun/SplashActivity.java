package com.pelrivik.chunjamun;

import android.content.Intent;
import android.os.Bundle;

import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.util.CommonSplashScreen;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;

/**
 * The app's launcher: the splash, then the main screen, with the manual over it on the first run.
 */
public class SplashActivity extends CommonSplashScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The app's start initialises the lock-screen SDK, as ScreenMainActivity does: before the
        // manual, which a device creates ahead of the main screen, can show the lock screen.
        ScreenAPI.getInstance(this).doInitSDK(null);
    }

    @Override
    protected void startNextActivity() {
        Intent main = new Intent(this, ChunjamunMainActivity.class);
        if (MenualActivity.isShown(this)) {
            startActivity(main);
        } else {
            startActivities(new Intent[]{main, MenualActivity.getIntent(this)});
        }
    }
}
