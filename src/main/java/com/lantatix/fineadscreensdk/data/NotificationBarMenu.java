/*
 * Describes one notification bar button by its menu id and an on/off flag, and fills in its look
 * and action on demand. The constructor only records the id and flag; icon, title and action stay
 * 0 or null until setupResource is called with a Context, which picks all three from the menu id.
 */
package com.lantatix.fineadscreensdk.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;

/**
 * One button of the notification bar (UserDatabase.NOTIBAR_MENU_*): whether it is in use, and
 * its icon, title and the action it sends (NotificationActionHandler) once setupResource has run.
 */
public class NotificationBarMenu {
    public final int menuId;
    /**
     * Mutable, unlike menuId, so the on/off state can be switched on an existing object.
     */
    public boolean isUse;
    public int menuIcon;
    public String menuTitle;
    public String menuAction;

    public NotificationBarMenu(int menuId, boolean isUse) {
        this.menuId = menuId;
        this.isUse = isUse;
    }

    /**
     * The Context is needed only to read the localized title string; each call overwrites all
     * three fields for a known id.
     */
    public void setupResource(Context context) {
        // An id matching none of the five cases leaves menuIcon, menuTitle and menuAction as they
        // were, which on a fresh object is 0, null and null.
        switch (menuId) {
            case UserDatabase.NOTIBAR_MENU_FLASH:
                menuIcon = R.drawable.fassdk_notibar_menu_flash;
                menuTitle = context.getString(R.string.fassdk_notibar_menu_flash);
                menuAction = "com.lantatix.fineadscreensdk.tab_flash";
                break;
            case UserDatabase.NOTIBAR_MENU_NEWS:
                menuIcon = R.drawable.fassdk_notibar_menu_news;
                menuTitle = context.getString(R.string.fassdk_notibar_menu_news);
                menuAction = "com.lantatix.fineadscreensdk.tab_news";
                break;
            case UserDatabase.NOTIBAR_MENU_GAME:
                menuIcon = R.drawable.fassdk_notibar_menu_game;
                menuTitle = context.getString(R.string.fassdk_notibar_menu_game);
                menuAction = "com.lantatix.fineadscreensdk.tab_game";
                break;
            case UserDatabase.NOTIBAR_MENU_SHOPPING:
                menuIcon = R.drawable.fassdk_notibar_menu_shopping;
                menuTitle = context.getString(R.string.fassdk_notibar_menu_shopping);
                menuAction = "com.lantatix.fineadscreensdk.tab_shopping";
                break;
            case UserDatabase.NOTIBAR_MENU_WEATHER:
                menuIcon = R.drawable.fassdk_notibar_menu_weather;
                menuTitle = context.getString(R.string.fassdk_notibar_menu_weather);
                menuAction = "com.lantatix.fineadscreensdk.tab_weather";
                break;
        }
    }
}
