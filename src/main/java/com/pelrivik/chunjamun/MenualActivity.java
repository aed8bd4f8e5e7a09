package com.pelrivik.chunjamun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Class : MenualActivity
 * Comment : 첫 실행 때 한 번 보이는 메뉴얼 화면 (MenualPagerAdapter 의 페이지들)
 */
public class MenualActivity extends AppCompatActivity {
    private static final String PREF_NAME = "chunjamun_setting";
    private static final String KEY_MENUAL_SHOWN = "IsMenualShown";

    /**
     * True once the manual was shown; it shows on the first run only.
     */
    public static boolean isShown(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MENUAL_SHOWN, false);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, MenualActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menual);

        ViewPager viewPager = findViewById(R.id.vp_menual);
        viewPager.setAdapter(new MenualPagerAdapter(getSupportFragmentManager(), this));

        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_MENUAL_SHOWN, true).apply();
    }
}
