/*
 * Builds a list of theme-kind titles from the launch intent's mode. MODE_SEARCH shows one title
 * formatted with the keyword and type extras. Any other mode adds the still title unless it is
 * MODE_VIDEO and the video title unless it is MODE_STILL, so MODE_ALL or an unknown value gets
 * both. Each title is a plain TextView appended by addMode.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;

/**
 * 잠금화면 배경 테마 선택. Lists the theme kinds of the mode it was opened with; the themes
 * themselves are not part of this app.
 */
public class ScreenThemeSelectActivityV2 extends FineCommonActivity {
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_KEYWORD = "PARAM_KEYWORD";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    public static final int MODE_ALL = 0;
    public static final int MODE_STILL = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_SEARCH = 3;

    /**
     * @param mode MODE_ALL, MODE_STILL or MODE_VIDEO
     */
    public static Intent getIntent(Context context, int mode) {
        Intent intent = new Intent(context, ScreenThemeSelectActivityV2.class);
        // Notice clicks start it from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_MODE, mode);
        return intent;
    }

    /**
     * MODE_SEARCH: the themes found by the keyword, of the given type (e.g. "still", "video").
     */
    public static Intent getIntent(Context context, int mode, String keyword, String type) {
        // Reuses the mode-only builder so the search intent carries the same NEW_TASK flag and
        // mode extra, then adds keyword and type.
        Intent intent = getIntent(context, mode);
        intent.putExtra(PARAM_KEYWORD, keyword);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(getIntent(activity, MODE_ALL));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fassdk_activity_theme_select);

        LinearLayout llModes = findViewById(R.id.ll_theme_modes);
        int mode = getIntent().getIntExtra(PARAM_MODE, MODE_ALL);
        if (mode == MODE_SEARCH) {
            addMode(llModes, getString(R.string.fassdk_theme_mode_search,
                    getIntent().getStringExtra(PARAM_KEYWORD), getIntent().getStringExtra(PARAM_TYPE)));
        } else {
            // For example, MODE_STILL passes this check and fails the next, giving only the still
            // title, while MODE_ALL passes both.
            if (mode != MODE_VIDEO) {
                addMode(llModes, getString(R.string.fassdk_theme_mode_still));
            }
            if (mode != MODE_STILL) {
                addMode(llModes, getString(R.string.fassdk_theme_mode_video));
            }
        }
    }

    private void addMode(LinearLayout llModes, String title) {
        TextView tvMode = new TextView(this);
        tvMode.setText(title);
        // Size 16 is in scaled pixels, the unit setTextSize uses by default.
        tvMode.setTextSize(16);
        // The 12 dp padding is converted to pixels: at a density of 2.0 it is 24 px, and the int
        // cast drops any fraction, so 12 × 1.33 = 15.96 gives 15.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tvMode.setPadding(0, padding, 0, padding);
        llModes.addView(tvMode);
    }
}
