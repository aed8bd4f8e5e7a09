package com.lantatix.fineadscreensdk.activity.fragment;

import android.view.View;
import android.widget.CompoundButton;

/**
 * One row of a settings page: its id (BaseSettingFragment.ITEM_*), texts, icon, and either a
 * click listener or a switch with its value.
 */
public class SettingItemData {
    public int id;
    public String title;
    public String description;
    public String option;
    public int resIcon;
    public boolean bShowRightArrow;
    public boolean isNew;
    public boolean bCheckValue;
    public View.OnClickListener onClickListener;
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * a view shown under the row, or null
     */
    public View optionView;

    public SettingItemData(int id, String title, String description, String option, int resIcon, View.OnClickListener onClickListener) {
        this(id, title, description, option, resIcon, false, onClickListener);
    }

    public SettingItemData(int id, String title, String description, String option, int resIcon, boolean bShowRightArrow, View.OnClickListener onClickListener) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.option = option;
        this.resIcon = resIcon;
        this.bShowRightArrow = bShowRightArrow;
        this.onClickListener = onClickListener;
    }

    /**
     * The row shows a switch at the given value.
     */
    public void setCheckOption(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        this.bCheckValue = checked;
        this.onCheckedChangeListener = listener;
    }
}
