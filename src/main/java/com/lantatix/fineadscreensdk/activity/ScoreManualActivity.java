package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantatix.util.RManager;

/**
 * The guide to the weekly score: how study answers earn points and when the score starts again.
 */
public class ScoreManualActivity extends BaseBannerActivity {
    private static final String PARAM_TYPE = "PARAM_TYPE";

    /** type: the screen it is opened from (2: the word list). */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, ScoreManualActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayout(this, "fassdk_activity_score_manual"));
    }
}
