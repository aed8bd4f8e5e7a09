package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

/**
 * 잠금화면 Navigation Menu 항목 (ScreenMenuDrawer reads the fields).
 */
public class ScreenMenu {
    /**
     * drawable name of the icon, looked up at run time
     */
    public String icon_rcs_name;
    public String title;
    public View.OnClickListener onClickListener;
    /**
     * true shows a divider below this item
     */
    public boolean isShowBottomDivider;
    /**
     * true shows the "new" mark until the item is clicked
     */
    public boolean isNew;

    public ScreenMenu(String iconDrawableName, String title, View.OnClickListener onClickListener, boolean isShowBottomDivider) {
        this(iconDrawableName, title, onClickListener, isShowBottomDivider, false);
    }

    public ScreenMenu(String iconDrawableName, String title, View.OnClickListener onClickListener, boolean isShowBottomDivider, boolean isNew) {
        this.icon_rcs_name = iconDrawableName;
        this.title = title;
        this.onClickListener = onClickListener;
        this.isShowBottomDivider = isShowBottomDivider;
        this.isNew = isNew;
    }
}
