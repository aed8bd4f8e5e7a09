package com.pelrivik.chunjamun;

import android.content.Intent;
import android.os.Bundle;

import com.lantatix.util.CommonSplashScreen;

/**
 * The app's launcher: the splash, then the main screen.
 */
public class SplashActivity extends CommonSplashScreen {
    // ChunjamunMainActivity joins the build with the main screen; until then it is named here.
    public static final String MAIN_ACTIVITY = "com.pelrivik.chunjamun.activity.ChunjamunMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void startNextActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        startActivity(intent);
    }
}
