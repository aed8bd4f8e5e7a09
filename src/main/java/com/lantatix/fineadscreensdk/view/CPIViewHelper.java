package com.lantatix.fineadscreensdk.view;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The ad SDK's install-promotion (CPI) view in the lock screen's side menu.
 */
public class CPIViewHelper {

    private CPIViewHelper() {
    }

    /**
     * No ad network is reached, so there is no CPI ad to add: the menu shows without it.
     */
    public static void addFineCPIViewOnDrawerLayout(Context context, DrawerLayout drawerLayout, boolean isLockScreen) {
    }
}
