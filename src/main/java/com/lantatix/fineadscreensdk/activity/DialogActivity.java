package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantatix.util.LogUtil;

/**
 * A prompt shown over other screens. Type 1 asks to turn the lock screen on (the screen-on
 * dialog, and the tap on the home widget while the lock screen is off).
 */
public class DialogActivity extends ScreenEnablePromotionActivity {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_DEBUG = "PARAM_DEBUG";
    public static final int TYPE_SCREEN_ON = 1;

    public static void startActivity(Context context, int type, boolean isDebug) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_DEBUG, isDebug);
        context.startActivity(intent);
    }

    /**
     * The screen-on prompt is the install prompt's screen and button, without opening the
     * settings afterwards.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(PARAM_TYPE, 0);
        if (type != TYPE_SCREEN_ON) {
            LogUtil.e("DialogActivity", "unknown type : " + type);
            finish();
        }
    }
}
