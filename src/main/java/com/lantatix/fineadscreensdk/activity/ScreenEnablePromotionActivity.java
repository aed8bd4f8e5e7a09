/*
 * Shows a promotion screen whose enable button turns the lock screen on and whose other button
 * closes it unchanged. Enabling goes through doEnable, which first initialises the SDK when needed
 * and then hands to onEnable. onEnable sets the first-screen flag, opens the settings only when
 * the launching intent asked for it, and finishes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.api.ScreenSDKInitListener;

/**
 * 잠금화면 설치 안내: a short text and a button that turns the lock screen on.
 */
public class ScreenEnablePromotionActivity extends FineCommonActivity {
    /**
     * True to open the settings once the lock screen is on.
     */
    public static final String PARAM_SHOW_SETTING = "PARAM_SHOW_SETTING";

    public static void startActivity(Context context, boolean isShowSetting) {
        Intent intent = new Intent(context, ScreenEnablePromotionActivity.class);
        // NEW_TASK lets a non-activity context, such as a service or the application context,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_SHOW_SETTING, isShowSetting);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            onEnable(api);
            return;
        }
        // When the SDK is not yet initialised, enabling waits for the init callback, and a failed
        // init closes the screen without turning anything on.
        api.doInitSDK(new ScreenSDKInitListener() {
            @Override
            public void onInitialized(final boolean isOK) {
                // The callback's result is moved to the main thread so that onEnable and finish,
                // which touch the activity, run there whatever thread reports it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOK) {
                            onEnable(api);
                        } else {
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void onEnable(ScreenAPI api) {
        api.setFirstScreenEnable(true);
        // The extra defaults to false, so an intent built without startActivity opens no settings.
        if (getIntent().getBooleanExtra(PARAM_SHOW_SETTING, false)) {
            ScreenSettingActivity.startActivity(this);
        }
        finish();
    }
}
