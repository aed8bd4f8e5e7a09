/*
 * Finds the views of one settings row once, in the constructor. It keeps them with the row's id
 * and data, so the settings page can change the row later without searching again. A view the
 * layout does not contain is stored as null.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantatix.fineadscreensdk.R;

/**
 * The views of one settings row (fassdk_view_setting_main_item), kept as the row's tag.
 */
public class SettingItemHolder {
    /**
     * ScreenSettingFragment.update compares this field to decide which kind of row it is
     * refreshing.
     */
    public final int settingItemID;
    /**
     * This is the same object the page reads and writes in update, such as its bCheckValue.
     */
    public final SettingItemData settingItem;
    public final View itemView;
    public final View ll_item;
    public final ImageView iv_icon;
    public final TextView tv_title;
    public final TextView tv_desc;
    public final TextView tv_otpion;
    public final ImageView iv_new;
    public final SwitchCompat cb_option;
    public final ImageView iv_arrow;
    public final View ll_divider;
    public final FrameLayout flBellowViewContainer;

    public SettingItemHolder(int settingItemID, SettingItemData settingItem, View itemView) {
        this.settingItemID = settingItemID;
        this.settingItem = settingItem;
        this.itemView = itemView;
        ll_item = itemView.findViewById(R.id.ll_item);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_otpion = itemView.findViewById(R.id.tv_option);
        iv_new = itemView.findViewById(R.id.iv_new);
        // The page sets this switch's checked value and listener; update detaches the listener
        // while it sets the value.
        cb_option = itemView.findViewById(R.id.cb_option);
        iv_arrow = itemView.findViewById(R.id.iv_arrow);
        ll_divider = itemView.findViewById(R.id.ll_divider);
        flBellowViewContainer = itemView.findViewById(R.id.flBellowViewContainer);
    }
}
