package com.lantatix.fineadscreensdk.activity.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that shows the settings pages: a row opens another page through replaceFragment.
 */
public interface SettingFragmentOwner {
    FragmentActivity getActivity();

    /**
     * Shows the given page.
     */
    void replaceFragment(int page);

    /**
     * Shows the given page; back returns to backPage.
     */
    void replaceFragment(int page, int backPage);
}
