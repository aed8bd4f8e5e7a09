package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.api.ScreenSDKInitListener;
import com.lantatix.util.LogUtil;

/**
 * A prompt shown over other screens. Type 1 asks to turn the lock screen on (the screen-on
 * dialog, and the tap on the home widget while the lock screen is off).
 */
public class DialogActivity extends FineCommonActivity {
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(PARAM_TYPE, 0);
        if (type != TYPE_SCREEN_ON) {
            LogUtil.e("DialogActivity", "unknown type : " + type);
            finish();
            return;
        }
        setContentView(R.layout.fassdk_activity_screen_enable_promotion);

        findViewById(R.id.btn_promotion_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEnable();
            }
        });
        findViewById(R.id.btn_promotion_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The lock screen can be turned on only once the SDK is initialised, so that comes first.
     */
    private void doEnable() {
        final ScreenAPI api = ScreenAPI.getInstance(this);
        if (api.isInitializedSDK()) {
            api.setFirstScreenEnable(true);
            finish();
            return;
        }
        api.doInitSDK(new ScreenSDKInitListener() {
            @Override
            public void onInitialized(final boolean isOK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOK) {
                            api.setFirstScreenEnable(true);
                        }
                        finish();
                    }
                });
            }
        });
    }
}
