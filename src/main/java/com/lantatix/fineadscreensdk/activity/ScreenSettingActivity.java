package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.fragment.BaseSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.NotiBarEditFragment;
import com.lantatix.fineadscreensdk.activity.fragment.ScreenSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.SettingFragmentOwner;

/**
 * 잠금화면 설정: the settings pages. Page 0 (ScreenSettingFragment) holds the lock screen and
 * notification switches, contents, theme and lock method, with the app's own items from its
 * configurator (header: purchase full version; normal: evaluate, opinion, share); pages 1 and 3
 * list the current contents' own settings and its display settings; page 6 is the notification
 * bar editor (NotiBarEditFragment). Pages this app does not have show page 0.
 */
public class ScreenSettingActivity extends FineCommonActivity implements SettingFragmentOwner {
    /**
     * The settings page to open (e.g. 3 from the to-do display settings); 0 is the first.
     */
    public static final String PARAM_PAGE = "PARAM_PAGE";
    /**
     * True when opened from the app's main screen rather than from the lock screen or a
     * notification.
     */
    public static final String PARAM_VIA_MAIN = "PARAM_VIA_MAIN";

    public static final int PAGE_MAIN = 0;
    public static final int PAGE_CONTENTS_SETTING = 1;
    public static final int PAGE_CONTENTS_DISPLAY = 3;
    public static final int PAGE_NOTIBAR_EDIT = 6;

    private BaseSettingFragment currentFragment;
    private int currentPage = -1;
    private int backPage = -1;

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int page) {
        Intent intent = new Intent(context, ScreenSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_PAGE, page);
        context.startActivity(intent);
    }

    /**
     * From the app's main screen (or a dialog over it): the settings open in the app's task.
     */
    public static void startActivityViaMain(Context context) {
        Intent intent = new Intent(context, ScreenSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PARAM_VIA_MAIN, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fassdk_activity_screen_setting);
        showPage(getIntent().getIntExtra(PARAM_PAGE, PAGE_MAIN), -1);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void replaceFragment(int page) {
        replaceFragment(page, currentPage);
    }

    @Override
    public void replaceFragment(int page, int backPage) {
        showPage(page, backPage);
    }

    private void showPage(int page, int backPage) {
        BaseSettingFragment fragment;
        if (page == PAGE_NOTIBAR_EDIT) {
            fragment = new NotiBarEditFragment();
        } else {
            if (page != PAGE_CONTENTS_SETTING && page != PAGE_CONTENTS_DISPLAY) {
                page = PAGE_MAIN;
            }
            ScreenSettingFragment settingFragment = new ScreenSettingFragment();
            settingFragment.setPage(page);
            fragment = settingFragment;
        }
        fragment.setOwner(this);
        currentFragment = fragment;
        currentPage = page;
        this.backPage = backPage;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_setting_container, fragment)
                .commitNow();
        fragment.setHeaderView(findViewById(R.id.ll_setting_header));
    }

    /**
     * The page decides first (the editor asks to save its changes); then back goes to the page
     * this one was opened from, or closes the settings.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackButtonClick()) {
            return;
        }
        if (backPage >= 0 && backPage != currentPage) {
            showPage(backPage, -1);
        } else {
            super.onBackPressed();
        }
    }
}
